/*
 * Tests the whole string against Android's standard email address pattern.
 */
package com.tech.diabetes.helper;

import android.util.Patterns;

public class Validation {

    public static boolean checkEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
