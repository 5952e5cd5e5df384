/*
 * Tests the doctor's side of appointments under Robolectric against the stub server. booked()
 * builds the fixture through the server API and opens the doctor's home screen: a doctor with
 * Monday hours, a patient with wallet money, and a booking for next Monday. It sets the fields
 * that request() and confirm() rely on, so it must run first in the tests that use them. From the
 * request list the tests go into ConfirmApointmnet to accept or decline, or on to the patient
 * profile and rating screen. Each result is checked against the server through details().
 */
package com.tech.diabetes.dr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RatingBar;

import com.tech.diabetes.R;
import com.tech.diabetes.dr.activity.ConfirmApointmnet;
import com.tech.diabetes.dr.activity.DoctortoPateintProfile;
import com.tech.diabetes.dr.activity.FeedbacktoPateint;
import com.tech.diabetes.dr.activity.OthersPateintProfile;
import com.tech.diabetes.dr.navigationaldrawer.MainActivityDr;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;

public class AppointmentTest extends DrTest {

    /**
     * Server tokens returned by doctor() and signUp(). They identify each user in post calls and
     * are shared by the helpers below.
     */
    String dr, pat, patEmail;
    MainActivityDr home;

    /** A doctor with Monday hours and a patient who booked the first of them next Monday. */
    void booked() throws Exception {
        dr = doctor("Faisal", "Kabir", uniqueEmail("dr"));
        patEmail = uniqueEmail("pat");
        pat = signUp("2", "Rina", "Das", patEmail);
        // Day "1" is used both for the doctor's OPD days and for the booking's day, and the
        // booking takes the same time slot as the opening hours. The 1000 top-up matters later:
        // decline expects 500 left after booking and 1000 again after the refund.
        post("update_opd_timing", "token", dr, "opd_days", "1", "opd_timing", "09:00 AM - 10:00 AM");
        post("add_money", "token", pat, "transaction_id", "T1", "amount", "1000");
        post("book_appointment", "token", pat, "doctor_token", dr, "appointment_date", nextMonday(), "day", "1",
                "appointment_time", "09:00 AM - 10:00 AM", "patient_name", "Rina Das", "desease", "Type 2", "description", "Sugar high");
        home = home(dr, "Faisal Kabir");
    }

    static String nextMonday() {
        // TemporalAdjusters.next always moves strictly forward: from a Wednesday it adds five
        // days, and from a Monday it adds seven, never returning today.
        return LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY)).toString();
    }

    /** Opens the appointment requests and returns the first request's row. */
    View request() {
        // Reopens the request screen from the drawer on each call, so the row reflects what the
        // server returns at that moment.
        return row(open(home, R.id.llApoinRequest), R.id.rv, 0);
    }

    /**
     * Clicking the row only records a started intent, so the test builds ConfirmApointmnet from
     * that intent itself.
     */
    ConfirmApointmnet confirm() {
        request().findViewById(R.id.llDrList).performClick();
        return Robolectric.buildActivity(ConfirmApointmnet.class, nextStarted(home)).setup().get();
    }

    /**
     * Presses the positive button of the latest dialog, which must be a support AlertDialog or the
     * cast fails.
     */
    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static JSONObject details(String token) throws Exception {
        return post("user_details", "token", token).getJSONObject("data");
    }

    @Test
    public void doctorAcceptsRequest() throws Exception {
        booked();
        View row = request();
        assertEquals("Rina Das", text(row, R.id.tvPateintName));
        assertEquals("Pending", text(row, R.id.tvaccepted));
        ConfirmApointmnet confirm = confirm();
        assertEquals(nextMonday() + " 09:00 AM - 10:00 AM", text(confirm, R.id.tvPatDateTime));
        assertEquals("Type 2", text(confirm, R.id.tvPatDisease));
        click(confirm, R.id.btnAccepted);
        assertEquals("Appointment accepted", dialogMessage());
        ok();
        waitFor(confirm::isFinishing);
        View again = request();
        waitFor(() -> text(again, R.id.tvaccepted).equals("Accepted"));
    }

    @Test
    public void doctorSeesPatientProfileWithReviewsAndRatesPatient() throws Exception {
        booked();
        String other = doctor("Hasan", "Ali", uniqueEmail("dr"));
        post("rate_patient", "token", other, "patient_token", pat, "rating", "4", "description", "On time");
        ConfirmApointmnet confirm = confirm();
        click(confirm, R.id.btnProfile);
        DoctortoPateintProfile profile = Robolectric.buildActivity(DoctortoPateintProfile.class, nextStarted(confirm)).setup().get();
        waitFor(() -> text(profile, R.id.tvemail).equals(patEmail));
        assertEquals("Rina Das", text(profile, R.id.tvName));
        View review = row(profile.getWindow().getDecorView(), R.id.rvRatings, 0);
        assertEquals("Hasan Ali", text(review, R.id.tvName));
        assertEquals("On time", text(review, R.id.tvDesc));
        click(profile, R.id.llRatings);
        FeedbacktoPateint rate = Robolectric.buildActivity(FeedbacktoPateint.class, nextStarted(profile)).setup().get();
        assertEquals("Rina Das", text(rate, R.id.tvPateintName));
        ((RatingBar) rate.findViewById(R.id.rb)).setRating(5);
        type(rate.getWindow().getDecorView(), R.id.preComplaints, "Came prepared");
        click(rate, R.id.btnSend);
        assertEquals("Thank you for your feedback", dialogMessage());
        ok();
        waitFor(rate::isFinishing);
        assertEquals("4.5", details(pat).getString("total_reviews"));
        assertEquals("Came prepared", details(pat).getJSONArray("review_data").getJSONObject(1).getString("description"));
    }

    @Test
    public void unknownPatientsProfileSaysSoWithoutLoader() throws Exception {
        signIn(doctor("Faisal", "Kabir", uniqueEmail("dr")), "Faisal Kabir", "1");
        for (Class<? extends Activity> screen : Arrays.asList(DoctortoPateintProfile.class, OthersPateintProfile.class)) {
            Robolectric.buildActivity(screen, new Intent(context(), screen).putExtra("token", "gone")).setup();
            assertEquals("User not found", saidAlone());
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void declineRefundsPatientAndClosesRequest() throws Exception {
        booked();
        assertEquals("500", details(pat).getString("wallet_amount"));
        ConfirmApointmnet confirm = confirm();
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.btnDeclined).getVisibility());
        click(confirm, R.id.btnDeclined);
        assertEquals("Appointment declined", dialogMessage());
        ok();
        waitFor(confirm::isFinishing);
        assertEquals("1000", details(pat).getString("wallet_amount"));
        assertEquals("0", details(dr).getString("wallet_amount"));
        assertEquals("Rejected", text(request(), R.id.tvaccepted));
        ConfirmApointmnet again = confirm();
        assertEquals(View.GONE, again.findViewById(R.id.btnDeclined).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.btnAccepted).getVisibility());
    }

    @Test
    public void ratingWithoutStarsIsRefused() throws Exception {
        dr = doctor("Faisal", "Kabir", uniqueEmail("dr"));
        pat = signUp("2", "Rina", "Das", uniqueEmail("pat"));
        signIn(dr, "Faisal Kabir", "1");
        Intent i = new Intent(context(), FeedbacktoPateint.class).putExtra("id", pat).putExtra("name", "Rina Das");
        FeedbacktoPateint rate = Robolectric.buildActivity(FeedbacktoPateint.class, i).setup().get();
        click(rate, R.id.btnSend);
        assertEquals("Please give a rating", dialogMessage());
        ok();
        waitFor(rate::isFinishing);
        assertEquals("0", details(pat).getString("total_reviews"));

        for (int way : new int[]{R.id.tvNoThanks, R.id.ivClose}) {
            FeedbacktoPateint left = Robolectric.buildActivity(FeedbacktoPateint.class, i).setup().get();
            click(left, way);
            assertTrue(left.isFinishing());
            assertNull(shadowOf(left).getNextStartedActivity());
        }
    }
}
