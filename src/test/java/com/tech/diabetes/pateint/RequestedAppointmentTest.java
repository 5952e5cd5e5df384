/*
 * Checks the patient's "My Requested Appointment" list against appointments booked and accepted on
 * the server. The booking is posted straight to the server for a doctor who works Wednesdays (day
 * "3"); the list opened from the drawer must then show it as pending. Accepting it with the
 * doctor's token and reopening the drawer entry must change the status. The offline test checks
 * that the list reports no connection and stays unbound.
 */
package com.tech.diabetes.pateint;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tech.diabetes.R;
import com.tech.diabetes.pateint.navigationaldrawer.MainActivity;

import org.junit.Test;

import java.util.Calendar;

public class RequestedAppointmentTest extends PatientBase {

    @Test
    public void requestedAppointmentShowsItsStatusOnceAccepted() throws Exception {
        String last = unique(), doc = doctor("Req", last, "300", "3", "09:00 AM - 10:00 AM@@", false);
        // 300 in the wallet matches the doctor's fee of 300.
        String pat = patient("Rina", 300);
        int[] d = next(Calendar.WEDNESDAY);
        // `next` returns a 0-based month, so it gets + 1; both month and day are zero-padded to
        // match the date string the list shows.
        String date = String.format("%d-%02d-%02d", d[0], d[1] + 1, d[2]);
        // The booking's "day" of "3" and the date's weekday must match the doctor's opd_days "3".
        post("book_appointment", "token", pat, "doctor_token", doc, "appointment_date", date, "day", "3",
                "appointment_time", "09:00 AM - 10:00 AM", "patient_name", "Rina Das", "desease", "Type 2", "description", "");
        MainActivity main = start(MainActivity.class, new Intent(context(), MainActivity.class));
        drawer(main, "My Requested Appointment");
        assertEquals("Requested Appointment", shown(main, R.id.tvTitle));
        // This row's `tvPateintName` view shows the doctor's name, which is how the new doctor's
        // booking is found.
        View request = row(main.findViewById(R.id.rvRequestApointment), R.id.tvPateintName, "Req " + last);
        assertEquals("Diabetologist", text(request, R.id.tvPatDesc));
        assertEquals(date, text(request, R.id.tvPatDate));
        assertEquals("09:00 AM - 10:00 AM", text(request, R.id.tvtPaTime));
        assertEquals("Pending", text(request, R.id.tvaccepted));

        // The doctor is new, so their first appointment is the one just booked.
        String id = post("doctor_appointments", "token", doc).getJSONArray("data").getJSONObject(0).getString("appointment_id");
        post("accept_decline", "token", doc, "appointment_id", id, "status", "1");
        // Tapping the drawer row again reloads the list from the server, which picks up the new
        // status.
        drawer(main, "My Requested Appointment");
        request = row(main.findViewById(R.id.rvRequestApointment), R.id.tvPateintName, "Req " + last);
        assertEquals("Accepted", text(request, R.id.tvaccepted));
    }

    @Test
    public void requestedAppointmentsSayNoInternetOffline() throws Exception {
        patient("Rina", 0);
        MainActivity main = start(MainActivity.class, new Intent(context(), MainActivity.class));
        offline();
        drawer(main, "My Requested Appointment");
        assertEquals(" No Internet", dialogMessage());
        assertEquals(null, ((RecyclerView) main.findViewById(R.id.rvRequestApointment)).getAdapter());
    }
}
