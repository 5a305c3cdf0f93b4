/*
 * Holds one shared SharedPreferences store per process and reads the stored default sign-in
 * account from it. getInstance creates the single instance under staticLock from the application
 * context. readString reads one key under the instance lock. getDefaultAccount chains two such
 * reads: first the default account key, then the JSON stored under a key built from it.
 */
package app.auth.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

public class SignInPreferences {
    public static final Lock staticLock = new ReentrantLock();

    @GuardedBy("staticLock")
    public static SignInPreferences instance;

    public final Lock lock = new ReentrantLock();

    @GuardedBy("lock")
    public final SharedPreferences preferences;

    @RecentlyNonNull
    public static SignInPreferences getInstance(@RecentlyNonNull Context context) {
        Objects.requireNonNull(context, "null reference");
        staticLock.lock();
        try {
            if (instance == null) {
                // The application context is kept rather than the caller's, since this instance
                // outlives any single caller.
                instance = new SignInPreferences(context.getApplicationContext());
            }
            return instance;
        } finally {
            staticLock.unlock();
        }
    }

    public SignInPreferences(Context context) {
        this.preferences = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    public final String readString(String key) {
        this.lock.lock();
        try {
            return this.preferences.getString(key, null);
        } finally {
            this.lock.unlock();
        }
    }


    @RecentlyNullable
    public GoogleSignInAccount getDefaultAccount() {
        GoogleSignInAccount gsa = null;
        String accountKey = readString("defaultGoogleSignInAccount");
        // A null or empty default key ends the lookup with null before a second read. Example: key
        // "abc" leads to a read of "googleSignInAccount:abc".
        if (!TextUtils.isEmpty(accountKey)) {
            String accountJsonString = readString("googleSignInAccount" + ":" + accountKey);
            if (accountJsonString != null) {
                try {
                    // If this call throws JSONException, the empty catch leaves gsa null, so
                    // callers get the same null as when nothing is stored.
                    gsa = GoogleSignInAccount.l(accountJsonString);
                } catch (JSONException e) {
                }
            }
        }
        return gsa;
    }

}
