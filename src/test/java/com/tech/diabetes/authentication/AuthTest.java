/*
 * Adds to AppTest what the sign-in screen tests need: the decor view as the root for lookups,
 * tapping Ok on the newest message dialog, reading a field's error text, and signing up a doctor
 * with the extra profile fields.
 */
package com.tech.diabetes.authentication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.tech.diabetes.AppTest;

import org.robolectric.shadows.ShadowDialog;

/** What the sign-in tests share. */
abstract class AuthTest extends AppTest {

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Waits for the newest message dialog and taps its Ok; returns its message. */
    static String ok() {
        // dialogMessage waits for the dialog first, so the Ok button exists when it is pressed.
        String message = dialogMessage();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles so that whatever the Ok click posts, such as starting the next screen, runs before
        // the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    static String error(View root, int id) {
        CharSequence e = ((TextView) root.findViewById(id)).getError();
        // Null when the field shows no error.
        return e == null ? null : e.toString();
    }

    static String doctor(String first, String email) throws Exception {
        return signUp("1", first, "Sen", email, "experience", "5", "degree", "MBBS", "specialization", "1",
                "location", "Dhaka", "consultancy_fee", "500", "description", "Diabetes care");
    }
}
