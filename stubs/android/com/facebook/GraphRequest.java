package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Graph API request (a sign-in service that is not rebuilt here): the "me" request
 * answers on the main thread with the signed-in account's fields, those named in the "fields" parameter.
 */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        String fields = parameters.getString("fields");
        List<String> asked = fields == null ? null : Arrays.asList(fields.split(","));
        Map<String, String> me = new HashMap<>();
        for (Map.Entry<String, String> field : accessToken.account.entrySet()) {
            if (asked == null || asked.contains(field.getKey())) me.put(field.getKey(), field.getValue());
        }
        final JSONObject object = new JSONObject(me);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onCompleted(object, new GraphResponse(object));
            }
        });
    }
}
