package com.facebook;

/** Stand-in for the Facebook SDK's error (a sign-in service that is not rebuilt here). */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
