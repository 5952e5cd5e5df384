package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager (a sign-in service that is not rebuilt here). Logging in asks for the
 * result of the sign-in screen (ACTION, REQUEST_CODE); that result carries the account as String extras EXTRA_ID,
 * EXTRA_NAME, EXTRA_EMAIL (and EXTRA_TOKEN, else the id is the token), read by CallbackManager.onActivityResult.
 */
public class LoginManager {
    public static final String ACTION = "com.facebook.login.SIGN_IN";
    public static final int REQUEST_CODE = 0xFB;
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ID = "id", EXTRA_NAME = "name", EXTRA_EMAIL = "email", EXTRA_TOKEN = "token";
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(ACTION)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions)), REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(callback);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
