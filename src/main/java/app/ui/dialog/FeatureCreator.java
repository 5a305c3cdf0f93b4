/*
 * Rebuilds a Feature from a parcel of tagged fields. It first reads the object header to find
 * where the object ends, then reads one field header at a time and picks the reader by the
 * header's low 16 bits, skipping ids it does not know. Finally it checks that reading stopped
 * exactly at that end.
 */
package app.ui.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import support.parcel.ParcelFields;

/**
 * Reads what Feature.writeToParcel writes: fields 1 name, 2 legacyVersion, 3 version; other ids
 * are skipped.
 */
public class FeatureCreator implements Parcelable.Creator<Feature> {

    @Override
    public Feature createFromParcel(Parcel parcel) {
        int end = ParcelFields.readObjectHeader(parcel);
        String name = null;
        int legacyVersion = 0;
        // A field missing from the parcel keeps its default here, so a parcel without field 3
        // gives version -1.
        long version = -1;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (header & 0xFFFF) {
                case 1:
                    name = ParcelFields.readString(parcel, header);
                    break;
                case 2:
                    legacyVersion = ParcelFields.readInt(parcel, header);
                    break;
                case 3:
                    version = ParcelFields.readLong(parcel, header);
                    break;
                default:
                    ParcelFields.skipField(parcel, header);
                    break;
            }
        }
        ParcelFields.checkEnd(parcel, end);
        return new Feature(name, legacyVersion, version);
    }

    @Override
    public Feature[] newArray(int size) {
        return new Feature[size];
    }
}
