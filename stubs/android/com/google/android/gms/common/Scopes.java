package com.google.android.gms.common;

/** Stand-in for Google's OAuth scope names (a sign-in service that is not rebuilt here). */
public class Scopes {
    public static final String PROFILE = "profile";
    public static final String PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
}
