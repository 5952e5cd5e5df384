package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's CallbackManager (a sign-in service that is not rebuilt here): turns the sign-in
 * screen's result (LoginManager's extras) into the current AccessToken and hands it to the registered callback.
 */
public class CallbackManager {
    private FacebookCallback<LoginResult> callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * In the Facebook SDK a login callback is registered through LoginManager with the manager
     * passed in; this stub takes it here and keeps only the latest one.
     */
    public void registerCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE) return false;
        if (callback == null) return true;
        String id = data == null ? null : data.getStringExtra(LoginManager.EXTRA_ID);
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode != Activity.RESULT_OK || id == null) {
            callback.onError(new FacebookException("The sign-in result carries no account"));
        } else {
            Map<String, String> account = new HashMap<>();
            for (String key : new String[]{LoginManager.EXTRA_ID, LoginManager.EXTRA_NAME, LoginManager.EXTRA_EMAIL}) {
                if (data.getStringExtra(key) != null) account.put(key, data.getStringExtra(key));
            }
            String token = data.getStringExtra(LoginManager.EXTRA_TOKEN);
            AccessToken.setCurrentAccessToken(new AccessToken(token != null ? token : id, account));
            callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
        }
        return true;
    }
}
