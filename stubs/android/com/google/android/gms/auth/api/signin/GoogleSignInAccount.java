package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

/** Stand-in for Google's signed-in account (a sign-in service that is not rebuilt here), read from the result extras. */
public class GoogleSignInAccount {
    public static final String EXTRA_ID = "id", EXTRA_NAME = "name", EXTRA_EMAIL = "email", EXTRA_PHOTO_URL = "photoUrl";
    private final String id, displayName, email, photoUrl;

    public GoogleSignInAccount(Intent data) {
        id = data.getStringExtra(EXTRA_ID);
        displayName = data.getStringExtra(EXTRA_NAME);
        email = data.getStringExtra(EXTRA_EMAIL);
        photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
