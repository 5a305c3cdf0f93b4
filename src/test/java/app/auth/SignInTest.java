/*
 * Robolectric tests for reading a GoogleSignInAccount from a tagged-field parcel and for loading
 * the default account from stored preferences. accountParcel writes the fields with ParcelFields
 * in shuffled order and adds one unknown field. One test reads that parcel back whole; the other
 * reads it with a corrupted object size. Before each test, the shared SignInPreferences instance
 * is cleared, and the preferences test checks a valid, a malformed and an absent default entry.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Parcel;

import app.auth.account.GoogleSignInAccountCreator;
import app.auth.storage.SignInPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import support.parcel.ParcelFields;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * An account parcel written field by field, out of order, with an unknown field 40.
     */
    public static Parcel accountParcel() {
        Parcel parcel = Parcel.obtain();
        // The outer header must carry id 20293, which readObjectHeader checks; endObject fills in
        // its size at the end.
        int start = ParcelFields.beginObject(parcel, 20293);
        ParcelFields.writeString(parcel, 4, "walker@mail.example", false);
        // A fixed-size field is a header with size 8 followed by the long; the size must equal the
        // 8 that readLong checks.
        ParcelFields.writeFieldHeader(parcel, 8, 8);
        parcel.writeLong(1790000000L);
        // The creator has no use for field 40, so it must pass over it using the size 4 given
        // here.
        ParcelFields.writeFieldHeader(parcel, 40, 4);
        parcel.writeInt(99);
        // The nested list and the photo uri are wrapped in beginObject and endObject, so their
        // recorded size covers whatever writeTypedList or writeToParcel wrote.
        int scopes = ParcelFields.beginObject(parcel, 10);
        parcel.writeTypedList(List.of(new Scope("profile"), new Scope("email")));
        ParcelFields.endObject(parcel, scopes);
        int photo = ParcelFields.beginObject(parcel, 6);
        Uri.parse("https://photos.example/walker.png").writeToParcel(parcel, 0);
        ParcelFields.endObject(parcel, photo);
        ParcelFields.writeFieldHeader(parcel, 1, 4);
        parcel.writeInt(3);
        ParcelFields.writeString(parcel, 12, "Walker", false);
        ParcelFields.endObject(parcel, start);
        // Rewinds the parcel so the reader starts at the outer header.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void theCreatorReadsFieldsInAnyOrderAndSkipsUnknownOnes() {
        Parcel parcel = accountParcel();
        GoogleSignInAccount account = (GoogleSignInAccount) new GoogleSignInAccountCreator().createFromParcel(parcel);
        // The version code 3 comes from field 1.
        assertEquals(3, account.versionCode);
        assertEquals("walker@mail.example", account.email);
        assertEquals(1790000000L, account.expirationTimeSecs);
        assertEquals(Uri.parse("https://photos.example/walker.png"), account.photoUrl);
        assertEquals(List.of(new Scope("profile"), new Scope("email")), account.grantedScopes);
        assertEquals("Walker", account.familyName);
        // No id field was written, so id keeps its null default.
        assertNull(account.id);
        parcel.recycle();
    }

    @Test
    public void theCreatorFailsOnAWrongObjectEnd() {
        Parcel parcel = accountParcel();
        // The object's size, after its header, made 2 bytes short of its last field.
        parcel.setDataPosition(4);
        // beginObject always writes the long header form, an id int then a size int, so the true
        // object size is dataSize - 8; subtracting 2 more puts the recorded end inside the last
        // field, and reading is expected to fail with BadParcelableException.
        parcel.writeInt(parcel.dataSize() - 8 - 2);
        parcel.setDataPosition(0);
        assertThrows(BadParcelableException.class, () -> new GoogleSignInAccountCreator().createFromParcel(parcel));
        parcel.recycle();
    }

    @Before
    public void forgetTheInstance() {
        // Resets the static singleton so getInstance builds a new one from this test's context
        // instead of reusing one left by another test.
        SignInPreferences.instance = null;
    }

    @Test
    public void theDefaultAccountIsReadFromTheStoredJson() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the entries exist before getInstance reads them; the
        // "broken" entry holds truncated JSON.
        context.getSharedPreferences("com.google.android.gms.signin", 0).edit()
                .putString("defaultGoogleSignInAccount", "walker")
                .putString("googleSignInAccount:walker",
                        "{\"email\":\"walker@mail.example\",\"expirationTime\":1790000000,"
                                + "\"obfuscatedIdentifier\":\"w1\",\"grantedScopes\":[\"profile\"]}")
                .putString("googleSignInAccount:broken", "{\"email\":")
                .commit();
        SignInPreferences preferences = SignInPreferences.getInstance(context);
        GoogleSignInAccount account = preferences.getDefaultAccount();
        assertEquals("walker@mail.example", account.email);
        assertEquals(List.of(new Scope("profile")), account.grantedScopes);

        // Pointing the default at the truncated JSON gives null rather than an exception.
        preferences.preferences.edit().putString("defaultGoogleSignInAccount", "broken").commit();
        assertNull(preferences.getDefaultAccount());
        // With no default key at all, the result is also null.
        preferences.preferences.edit().remove("defaultGoogleSignInAccount").commit();
        assertNull(preferences.getDefaultAccount());
    }
}
