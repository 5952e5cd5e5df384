package com.tech.diabetes.dr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tech.diabetes.AppTest;
import com.tech.diabetes.R;
import com.tech.diabetes.dr.navigationaldrawer.MainActivityDr;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the doctor's tests share: a signed-up doctor, the doctor's home and the drawer's screens. */
abstract class DrTest extends AppTest {

    static String doctor(String first, String last, String email) throws Exception {
        return signUp("1", first, last, email, "experience", "5", "degree", "MBBS", "specialization", "1",
                "location", "Dhaka", "consultancy_fee", "500", "description", "Diabetes care");
    }

    static MainActivityDr home(String token, String name) {
        signIn(token, name, "1");
        return Robolectric.buildActivity(MainActivityDr.class).setup().get();
    }

    /** Taps a drawer row and returns the view of the screen it loads. */
    static View open(MainActivityDr home, int row) {
        click(home, row);
        return home.getSupportFragmentManager().findFragmentById(R.id.framedrawer).getView();
    }

    static View row(View screen, int list, int position) {
        RecyclerView rv = screen.findViewById(list);
        waitFor(() -> rv.getLayoutManager() != null && rv.getLayoutManager().findViewByPosition(position) != null);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /** Taps a time field and sets the picker to h:m. */
    static void pick(View row, int field, int h, int m) {
        row.findViewById(field).performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.updateTime(h, m);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** A name part no other test uses, so look-ups by name find this test's user. */
    static String unique(String name) {
        return name + Long.toString(System.nanoTime(), 36);
    }

    /** The newest dialog's message, once it shows with no loader left up. */
    static String saidAlone() {
        String m = dialogMessage();
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof ProgressDialog && d.isShowing());
        return m;
    }

    /** The newest dialog's message, once that dialog is closed. */
    static String said() {
        String m = dialogMessage();
        ShadowDialog.getLatestDialog().dismiss();
        return m;
    }
}
