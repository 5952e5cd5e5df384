package com.facebook;

import android.content.Context;

/** Stand-in for the Facebook SDK entry point: Facebook sign-in is a sign-in service that is not rebuilt here. */
public class FacebookSdk {
    /** Nothing to set up: the stand-in talks to no Facebook server. */
    public static void sdkInitialize(Context applicationContext) {
    }

    /** The stand-in writes no SDK log, so there is nothing to switch on. */
    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }
}
