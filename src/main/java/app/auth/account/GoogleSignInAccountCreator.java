/*
 * Rebuilds a GoogleSignInAccount from a parcel written as tagged fields. createFromParcel reads an
 * object header that gives the end position. It then loops over fields until dataPosition reaches
 * that end, putting each known field id into a local and handing any other id to
 * ParcelFields.skipField. After the loop the end is checked and every local goes to the account
 * constructor, so fields absent from the parcel stay null, 0 or 0L.
 */
package app.auth.account;

import support.parcel.ParcelFields;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

public final class GoogleSignInAccountCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String familyName = null;
        // end is the parcel position where this object's data stops; it bounds the loop below and
        // is checked again once the loop is done.
        int end = ParcelFields.readObjectHeader(parcel);
        String id = null;
        String idToken = null;
        String email = null;
        String displayName = null;
        Uri photoUrl = null;
        String serverAuthCode = null;
        String obfuscatedIdentifier = null;
        ArrayList grantedScopes = null;
        String givenName = null;
        int versionCode = 0;
        long expirationTimeSecs = 0;
        // Fields may come in any order, and a repeated id overwrites the earlier value, since each
        // case only assigns its local.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header are the field id.
            switch ((char) header) {
                case 1:
                    versionCode = ParcelFields.readInt(parcel, header);
                    break;
                case 2:
                    id = ParcelFields.readString(parcel, header);
                    break;
                case 3:
                    idToken = ParcelFields.readString(parcel, header);
                    break;
                case 4:
                    email = ParcelFields.readString(parcel, header);
                    break;
                case 5:
                    displayName = ParcelFields.readString(parcel, header);
                    break;
                case 6:
                    photoUrl = ParcelFields.readParcelable(parcel, header, Uri.CREATOR);
                    break;
                case 7:
                    serverAuthCode = ParcelFields.readString(parcel, header);
                    break;
                case 8:
                    expirationTimeSecs = ParcelFields.readLong(parcel, header);
                    break;
                case 9:
                    obfuscatedIdentifier = ParcelFields.readString(parcel, header);
                    break;
                case 10:
                    grantedScopes = ParcelFields.readTypedList(parcel, header, Scope.CREATOR);
                    break;
                case 11:
                    givenName = ParcelFields.readString(parcel, header);
                    break;
                case 12:
                    familyName = ParcelFields.readString(parcel, header);
                    break;
                // Unrecognised ids are not stored; skipField gets the header so the loop can move
                // past that field to the next one.
                default:
                    ParcelFields.skipField(parcel, header);
                    break;
            }
        }
        ParcelFields.checkEnd(parcel, end);
        return new GoogleSignInAccount(versionCode, id, idToken, email, displayName, photoUrl, serverAuthCode, expirationTimeSecs, obfuscatedIdentifier, grantedScopes, givenName, familyName);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a GoogleSignInAccount array rather than a plain Object[], so callers can cast
        // the result to the account array type.
        return new GoogleSignInAccount[size];
    }
}
