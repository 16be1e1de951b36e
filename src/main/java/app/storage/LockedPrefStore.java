/*
 * Reads strings from one fixed SharedPreferences file while holding a per-instance ReentrantLock,
 * so readValue calls on the same store run one at a time. A missing key returns null. The static
 * instance field has its own instanceLock, separate from each store's lock.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Wraps the sign-in {@link SharedPreferences} with explicit locking around reads; also holds a
 * shared instance slot guarded by its own lock.
 */
public final class LockedPrefStore {
    public static final ReentrantLock instanceLock = new ReentrantLock();
    public static LockedPrefStore instance;
    public final ReentrantLock lock = new ReentrantLock();
    public final SharedPreferences prefs;

    public LockedPrefStore(Context context) {
        this.prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    public String readValue(String key) {
        lock.lock();
        try {
            return prefs.getString(key, null);
        } finally {
            lock.unlock();
        }
    }
}
