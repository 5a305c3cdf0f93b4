package app.auth.account;

import support.parcel.ParcelFields;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

/**
 * Rebuilds a GoogleSignInAccount from a parcel written as tagged fields, each a header int
 * followed by its payload, inside an object whose end position comes from the header.
 */
public final class GoogleSignInAccountCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String field12 = null;
        int end = ParcelFields.readObjectHeader(parcel);
        String field2 = null;
        String field3 = null;
        String field4 = null;
        String field5 = null;
        Uri field6 = null;
        String field7 = null;
        String field9 = null;
        ArrayList field10 = null;
        String field11 = null;
        int field1 = 0;
        long field8 = 0;
        // Fields may arrive in any order or be missing; a missing field keeps its null or zero
        // default.
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The low 16 bits of the header are the field id; '\b', '\t', '\n' and '\f' are ids 8,
            // 9, 10 and 12.
            switch ((char) readInt) {
                case 1:
                    field1 = ParcelFields.readInt(parcel, readInt);
                    break;
                case 2:
                    field2 = ParcelFields.readString(parcel, readInt);
                    break;
                case 3:
                    field3 = ParcelFields.readString(parcel, readInt);
                    break;
                case 4:
                    field4 = ParcelFields.readString(parcel, readInt);
                    break;
                case 5:
                    field5 = ParcelFields.readString(parcel, readInt);
                    break;
                case 6:
                    field6 = (Uri) ParcelFields.readParcelable(parcel, readInt, Uri.CREATOR);
                    break;
                case 7:
                    field7 = ParcelFields.readString(parcel, readInt);
                    break;
                case '\b':
                    field8 = ParcelFields.readLong(parcel, readInt);
                    break;
                case '\t':
                    field9 = ParcelFields.readString(parcel, readInt);
                    break;
                case '\n':
                    field10 = ParcelFields.readTypedList(parcel, readInt, Scope.CREATOR);
                    break;
                case 11:
                    field11 = ParcelFields.readString(parcel, readInt);
                    break;
                case '\f':
                    field12 = ParcelFields.readString(parcel, readInt);
                    break;
                // Unknown ids are skipped by their length, so parcels with extra fields still
                // read.
                default:
                    ParcelFields.skipField(parcel, readInt);
                    break;
            }
        }
        // Fails if reading did not stop exactly at the object's declared end.
        ParcelFields.checkEnd(parcel, end);
        return new GoogleSignInAccount(field1, field2, field3, field4, field5, field6, field7, field8, field9, field10, field11, field12);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GoogleSignInAccount[size];
    }
}
