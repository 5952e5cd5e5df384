package com.tech.diabetes.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved values (token, names, device id ...), all strings in one preference file.
 */
public class SharedPreferenceVariable {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("Diabetes", Context.MODE_PRIVATE);
    }

    public static void savePreferences(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Returns "" for a key never saved.
     */
    public static String loadSavedPreferences(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void deletePreferenceData(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static void ClearSharePref(Context context) {
        prefs(context).edit().clear().apply();
    }
}
