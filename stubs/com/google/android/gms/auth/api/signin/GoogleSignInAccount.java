// Stand-in for Google Play services' GoogleSignInAccount, which no registry serves: the stored
// account of a signed-in user. l(String) reads it from JSON with this stand-in's own keys.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import com.google.android.gms.common.api.Scope;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class GoogleSignInAccount {

    public final int versionCode;
    public final String id;
    public final String idToken;
    public final String email;
    public final String displayName;
    public final Uri photoUrl;
    public final String serverAuthCode;
    public final long expirationTimeSecs;
    public final String obfuscatedIdentifier;
    public final ArrayList<Scope> grantedScopes;
    public final String givenName;
    public final String familyName;

    public GoogleSignInAccount(int versionCode, String id, String idToken, String email, String displayName,
                               Uri photoUrl, String serverAuthCode, long expirationTimeSecs,
                               String obfuscatedIdentifier, ArrayList grantedScopes, String givenName,
                               String familyName) {
        this.versionCode = versionCode;
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.serverAuthCode = serverAuthCode;
        this.expirationTimeSecs = expirationTimeSecs;
        this.obfuscatedIdentifier = obfuscatedIdentifier;
        this.grantedScopes = grantedScopes == null ? new ArrayList<Scope>() : grantedScopes;
        this.givenName = givenName;
        this.familyName = familyName;
    }

    /**
     * Reads an account from JSON: obfuscatedIdentifier and expirationTime are required; id,
     * tokenId, email, displayName, photoUrl, serverAuthCode, givenName and familyName are optional
     * strings, and grantedScopes an optional array of scope URIs.
     */
    public static GoogleSignInAccount l(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        String photoUrl = object.optString("photoUrl", null);
        ArrayList<Scope> scopes = new ArrayList<Scope>();
        JSONArray scopeArray = object.optJSONArray("grantedScopes");
        if (scopeArray != null) {
            for (int i = 0; i < scopeArray.length(); i++) {
                scopes.add(new Scope(scopeArray.getString(i)));
            }
        }
        return new GoogleSignInAccount(3, object.optString("id", null), object.optString("tokenId", null),
                object.optString("email", null), object.optString("displayName", null),
                photoUrl == null ? null : Uri.parse(photoUrl), object.optString("serverAuthCode", null),
                object.getLong("expirationTime"), object.getString("obfuscatedIdentifier"), scopes,
                object.optString("givenName", null), object.optString("familyName", null));
    }
}
