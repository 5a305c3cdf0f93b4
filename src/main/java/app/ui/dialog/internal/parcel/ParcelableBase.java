package app.ui.dialog.internal.parcel;

import android.os.Parcelable;

/**
 * Base of the parcelables written as tagged fields; none holds file descriptors.
 */
public abstract class ParcelableBase implements Parcelable {

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors; a subclass that writes one must override
        // this.
        return 0;
    }
}
