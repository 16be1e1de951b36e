/*
 * Immutable rollout record that compares, hashes, prints and parcels itself by name, effective
 * version and the full-rollout flag. The effective version is longVersion unless that is -1, in
 * which case the int version is used. Because equals and hashCode both use that resolved value,
 * they stay consistent whichever field held the number. writeToParcel writes four numbered fields,
 * putting the effective version in the long slot.
 */
package app.dialog;

import support.ToStringHelper;
import support.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import internal.Preconditions;
import io.ParcelWriter;
import parcel.ParcelableBase;

/**
 * Per-rollout state value object: rollout name, version, long version, and full-rollout flag.
 */
public final class RolloutState extends ParcelableBase {
    public static final Parcelable.Creator<RolloutState> CREATOR = new ParcelCreator(15);
    public final String name;
    public final int version;
    public final long longVersion;
    public final boolean fullyRolledOut;

    public RolloutState(String name, int version, long longVersion, boolean fullyRolledOut) {
        this.name = name;
        this.version = version;
        this.longVersion = longVersion;
        this.fullyRolledOut = fullyRolledOut;
    }

    public RolloutState(String name) {
        // Defaults are version -1, longVersion 1 and not fully rolled out, so getEffectiveVersion
        // returns 1 for an instance built this way.
        this(name, -1, 1L, false);
    }

    /** Returns {@link #version} or {@link #longVersion} depending on which one was set. */
    public long getEffectiveVersion() {
        long lv = longVersion;
        if (lv == -1) {
            return version;
        }
        return lv;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RolloutState) {
            RolloutState other = (RolloutState) obj;
            // Versions compare by effective value: (n, 5, -1, false) equals (n, 0, 5, false),
            // because both resolve to 5.
            return Preconditions.equal(name, other.name) && getEffectiveVersion() == other.getEffectiveVersion() && fullyRolledOut == other.fullyRolledOut;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{name, getEffectiveVersion(), fullyRolledOut ? Boolean.TRUE : Boolean.FALSE});
    }

    @Override
    public String toString() {
        ToStringHelper toStringHelper = new ToStringHelper(this);
        toStringHelper.add(name, "name");
        toStringHelper.add(getEffectiveVersion(), "version");
        toStringHelper.add(fullyRolledOut ? Boolean.TRUE : Boolean.FALSE, "is_fully_rolled_out");
        return toStringHelper.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeString(parcel, 1, this.name);
        // Each primitive field gets a header with its field number and the size of the value
        // written right after it: 4 before the ints and 8 before the long.
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.version);
        long effectiveVersion = getEffectiveVersion();
        ParcelWriter.writeHeader(parcel, 3, 8);
        parcel.writeLong(effectiveVersion);
        ParcelWriter.writeHeader(parcel, 4, 4);
        parcel.writeInt(this.fullyRolledOut ? 1 : 0);
        ParcelWriter.finishObject(parcel, start);
    }
}
