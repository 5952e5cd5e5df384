package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play services' sign-in entry (a sign-in service that is not rebuilt here). The sign-in intent
 * (ACTION_SIGN_IN) asks for the sign-in screen's result; that result carries the account as the String extras named in
 * GoogleSignInAccount (EXTRA_ID, EXTRA_NAME, EXTRA_EMAIL, EXTRA_PHOTO_URL). No result or no id means no sign-in.
 */
public class Auth {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";
    public static final String EXTRA_SCOPES = "scopes", EXTRA_REQUEST_EMAIL = "requestEmail";
    public static final String GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        public Intent getSignInIntent(GoogleApiClient client) {
            GoogleSignInOptions options = client.getSignInOptions();
            return new Intent(ACTION_SIGN_IN).putExtra(EXTRA_SCOPES, options.scopes.toArray(new String[0]))
                    .putExtra(EXTRA_REQUEST_EMAIL, options.requestEmail);
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String id = data == null ? null : data.getStringExtra(GoogleSignInAccount.EXTRA_ID);
            return new GoogleSignInResult(id == null ? null : new GoogleSignInAccount(data));
        }
    }
}
