/*
 * Stand-in for the Play Services abstract SafeParcelable.
 */
package parcel;

import android.os.Parcelable;

public abstract class ParcelableBase implements Parcelable {
    @Override public int describeContents() { return 0; }
}
