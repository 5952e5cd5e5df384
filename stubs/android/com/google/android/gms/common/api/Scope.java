package com.google.android.gms.common.api;

/** Stand-in for a Google OAuth scope (a sign-in service that is not rebuilt here). */
public class Scope {
    public final String name;

    public Scope(String name) {
        this.name = name;
    }
}
