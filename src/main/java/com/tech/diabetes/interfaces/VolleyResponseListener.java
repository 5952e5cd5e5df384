/*
 * Declares the success and failure callbacks for a network request.
 */
package com.tech.diabetes.interfaces;

public interface VolleyResponseListener {

    void onResponse(Object response);

    void onError(String message);
}
