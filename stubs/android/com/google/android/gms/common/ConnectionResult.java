package com.google.android.gms.common;

/** Stand-in for Google Play services' connection failure (a sign-in service that is not rebuilt here); never raised. */
public class ConnectionResult {
}
