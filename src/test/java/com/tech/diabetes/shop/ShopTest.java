package com.tech.diabetes.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tech.diabetes.AppTest;
import com.tech.diabetes.R;
import com.tech.diabetes.pateint.navigationaldrawer.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

/** The patient's home and its drawer rows, the lists and dialogs of the shop screens, and doctors who have earned. */
abstract class ShopTest extends AppTest {

    /** A signed-in patient with that much money in the wallet. */
    static String patient(int money) throws Exception {
        String token = signUp("2", "Rina", "Das", uniqueEmail("shop"));
        if (money > 0) post("add_money", "token", token, "transaction_id", "T1", "amount", "" + money);
        signIn(token, "Rina", "2");
        return token;
    }

    static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the drawer, taps the row with that name and returns the screen it shows. */
    static View menu(MainActivity home, String name) {
        click(home, R.id.ivDrawer);
        RecyclerView rv = home.findViewById(R.id.rvMenu);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = row(rv, i);
            if (text(row, R.id.tvMenu).equals(name)) row.findViewById(R.id.llMenu).performClick();
        }
        return screen(home);
    }

    static View screen(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.framedrawer).getView();
    }

    /** The list's row at that position, scrolled into view. */
    static View row(RecyclerView rv, int position) {
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position);
        rv.scrollToPosition(position);
        waitFor(() -> rv.getLayoutManager().findViewByPosition(position) != null);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /** Taps a view of a list row and returns the row as drawn again. */
    static View tap(RecyclerView rv, int position, int id) {
        row(rv, position).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return row(rv, position);
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the newest dialog to show that message. */
    static void says(String message) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView tv = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
            return tv != null && tv.getText().toString().equals(message);
        });
    }

    /** Waits for that message, then taps the dialog's button (AlertDialog.BUTTON_...). */
    static void answer(String message, int button) {
        says(message);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no loader is up. */
    static void loaded() {
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return false;
            return true;
        });
    }

    static void offline() {
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static JSONObject details(String token) throws Exception {
        return post("user_details", "token", token).getJSONObject("data");
    }

    /** A doctor whose fee a patient paid by booking next Monday's 09:00 AM slot; returns the doctor's token. */
    static String doctorWhoEarned(String fee) throws Exception {
        String dr = signUp("1", "Asha", "Sen", uniqueEmail("dr"), "specialization", "1", "consultancy_fee", fee);
        post("update_opd_timing", "token", dr, "opd_days", "1,", "opd_timing", "09:00 AM - 10:00 AM@@");
        String pat = signUp("2", "Mitu", "Roy", uniqueEmail("pat"));
        post("add_money", "token", pat, "transaction_id", "T1", "amount", fee);
        String monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY)).toString();
        JSONObject booked = post("book_appointment", "token", pat, "doctor_token", dr, "appointment_date", monday, "day", "1",
                "appointment_time", "09:00 AM - 10:00 AM", "patient_name", "Mitu Roy", "desease", "Diabetes");
        if (!booked.getString("status").equals("1")) throw new AssertionError(booked);
        return dr;
    }
}
