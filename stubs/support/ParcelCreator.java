/*
 * Stand-in for the Play Services parcel creator; the object it serves is never unparcelled here.
 */
package support;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) { this.kind = kind; }

    @Override public Object createFromParcel(Parcel source) { throw new UnsupportedOperationException("kind " + kind); }

    @Override public Object[] newArray(int size) { return new Object[size]; }
}
