package com.facebook;

import org.json.JSONObject;

/** Stand-in for the Facebook SDK's Graph API response (a sign-in service that is not rebuilt here). */
public class GraphResponse {
    private final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }

    public JSONObject getJSONObject() {
        return object;
    }
}
