/*
 * Least-recently-used cache of bitmaps keyed by string, with capacity counted in kilobytes.
 */
package app.map;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapCache extends LruCache<String, Bitmap> {
    public BitmapCache(int size) { super(size); }

    /**
     * Integer division means a bitmap under 1024 bytes counts as zero.
     */
    @Override public int sizeOf(String key, Bitmap value) { return value.getByteCount() / 1024; }
}
