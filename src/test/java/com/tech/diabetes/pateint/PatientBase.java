package com.tech.diabetes.pateint;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tech.diabetes.AppTest;
import com.tech.diabetes.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Doctors and patients made through the server, and the taps the patient's screens need. */
public abstract class PatientBase extends AppTest {

    /** A doctor of specialization 1 with that fee and week (opd_days, opd_timing as FragmentOPDTIming sends them). */
    protected static String doctor(String first, String last, String fee, String days, String timing, boolean online) throws Exception {
        String token = signUp("1", first, last, uniqueEmail("doc"), "specialization", "1", "consultancy_fee", fee,
                "experience", "7", "degree", "MBBS", "location", "Dhaka", "description", "Sugar care");
        post("update_opd_timing", "token", token, "opd_days", days, "opd_timing", timing);
        if (online) post("job_command", "token", token, "job_command", "1");
        return token;
    }

    /** A signed-in patient with that much in the wallet. */
    protected static String patient(String first, int money) throws Exception {
        String token = signUp("2", first, "Das", uniqueEmail("pat"));
        if (money > 0) post("add_money", "token", token, "transaction_id", "T" + System.nanoTime(), "amount", "" + money);
        signIn(token, first, "2");
        return token;
    }

    /** A last name no other test uses. */
    protected static String unique() {
        return "K" + Long.toString(System.nanoTime() % 100000000000L, 36);
    }

    /** The rows of the list as its adapter binds them. */
    protected static List<View> rows(RecyclerView rv) {
        List<View> rows = new ArrayList<>();
        RecyclerView.Adapter a = rv.getAdapter();
        for (int i = 0; a != null && i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            rows.add(h.itemView);
        }
        return rows;
    }

    /** What view id shows in each row. */
    protected static List<String> texts(RecyclerView rv, int id) {
        List<String> texts = new ArrayList<>();
        for (View r : rows(rv)) texts.add(text(r, id));
        return texts;
    }

    /** Waits for the list to hold a row whose view id shows text, and returns that row. */
    protected static View row(RecyclerView rv, int id, String text) {
        View[] found = new View[1];
        waitFor(() -> {
            for (View r : rows(rv)) if (text(r, id).equals(text)) return (found[0] = r) != null;
            return false;
        });
        return found[0];
    }

    /** Taps the drawer row of MainActivity with that title. */
    protected static void drawer(Activity main, String title) {
        row(main.findViewById(R.id.rvMenu), R.id.tvMenu, title).findViewById(R.id.llMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until no loader is up. */
    protected static void loaded() {
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Waits for a dialog with that message and taps its Ok. */
    protected static void ok(String message) {
        waitFor(() -> {
            Dialog d = latest();
            TextView tv = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
            return tv != null && message.equals(tv.getText().toString());
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void grantCallPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    protected static void offline() {
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The next date after today that falls on that Calendar weekday, as {year, month (0-based), day}. */
    protected static int[] next(int weekday) {
        Calendar c = Calendar.getInstance();
        do c.add(Calendar.DATE, 1); while (c.get(Calendar.DAY_OF_WEEK) != weekday);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)};
    }

    protected static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
