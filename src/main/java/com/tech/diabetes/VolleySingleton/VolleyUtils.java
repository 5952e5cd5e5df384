/*
 * Wraps Volley string requests so callers get one plain callback interface. GET_METHOD and
 * POST_METHOD each build a StringRequest, attach the same two adapter listeners, and add it to the
 * app-wide VolleySingleton queue for the given context. The success adapter passes the reply body
 * through unchanged. The error adapter turns the VolleyError into one readable message, so a
 * listener sees either a body or a message.
 */
package com.tech.diabetes.VolleySingleton;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tech.diabetes.interfaces.VolleyResponseListener;
import com.tech.diabetes.volleymultipart.VolleySingleton;

import java.util.Map;

/**
 * GET and form POST requests: the reply body goes to onResponse, a failure's message to onError.
 */
public class VolleyUtils {

    public static void GET_METHOD(Context context, String url, final VolleyResponseListener listener) {
        // Nothing is sent here; the request only runs once it is added to the shared queue on the
        // next line.
        StringRequest request = new StringRequest(Request.Method.GET, url, responseListener(listener), errorListener(listener));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    public static void POST_METHOD(Context context, String url, final Map<String, String> params, final VolleyResponseListener listener) {
        // getParams hands back the caller's map as is, without copying it, and Volley form-encodes
        // it as the POST body when the request is sent.
        StringRequest request = new StringRequest(Request.Method.POST, url, responseListener(listener), errorListener(listener)) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    private static Response.Listener<String> responseListener(final VolleyResponseListener listener) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response);
            }
        };
    }

    /**
     * VolleyError often has no message of its own (a timeout, an HTTP error status), so one is made.
     */
    private static Response.ErrorListener errorListener(final VolleyResponseListener listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Checks run from most specific to most general: no connection, then timeout, then
                // any HTTP reply. For example, a 404 reply gives "Server error 404". Only when
                // none of these match is the error's own text or its toString used.
                String message;
                if (error instanceof NoConnectionError)
                    message = "Unable to connect to the server";
                else if (error instanceof TimeoutError)
                    message = "The server did not reply in time";
                else if (error.networkResponse != null)
                    message = "Server error " + error.networkResponse.statusCode;
                else
                    message = error.getMessage() != null ? error.getMessage() : error.toString();
                listener.onError(message);
            }
        };
    }
}
