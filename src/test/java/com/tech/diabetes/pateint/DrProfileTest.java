/*
 * Tests of a doctor's profile as a patient sees it, opened from the doctor list the way a row tap
 * does. They check the name, specialization, fee, hours for each weekday, rating and online mark.
 * They also check the wallet and availability checks that book and call taps make before leaving
 * the screen. A server that does not know the user, or no network, makes the profile show a
 * message and close.
 */
package com.tech.diabetes.pateint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import com.tech.diabetes.R;
import com.tech.diabetes.pateint.navigationaldrawer.activity.ActivityDrList;
import com.tech.diabetes.pateint.navigationaldrawer.activity.BookApointment;
import com.tech.diabetes.pateint.navigationaldrawer.activity.DrProfile;

import org.junit.Test;

public class DrProfileTest extends PatientBase {

    /** Opens the doctor's profile from the doctors of specialization 1, as the list's row tap does. */
    static DrProfile profile(String name) {
        // The list of doctors of specialization 1, unfiltered.
        ActivityDrList list = start(ActivityDrList.class, new Intent(context(), ActivityDrList.class)
                .putExtra("isFilter", "No").putExtra("category_id", "1").putExtra("title", "Diabetologist"));
        // The doctor is found by name, so a unique last name keeps other tests' doctors out.
        row(list.findViewById(R.id.rvDrLsit), R.id.tvDrName, name).findViewById(R.id.llDrList).performClick();
        // The profile starts from the intent the list's row tap produced.
        DrProfile profile = start(DrProfile.class, nextStarted(list));
        loaded();
        return profile;
    }

    @Test
    public void profileShowsTheDoctorAndChecksTheWalletBeforeBookingAndCalling() throws Exception {
        // Fee 500, hours on Monday (1) and Wednesday (3), and the doctor marked online.
        String last = unique(), doc = doctor("Nila", last, "500", "1,3",
                "09:00 AM - 10:00 AM,05:00 PM - 06:00 PM@@11:00 AM - 12:00 PM@@", true);
        // The 400 wallet is below the 500 fee.
        String pat = patient("Rina", 400);
        // A single rating of 4 makes the shown rating 4.
        post("rate_doctor", "token", pat, "doctor_token", doc, "rating", "4", "description", "Kind");
        grantCallPermissions();
        DrProfile profile = profile("Nila " + last);
        assertEquals("Nila " + last, shown(profile, R.id.tvDrName));
        assertEquals("Diabetologist", shown(profile, R.id.tvSpcialistName));
        assertEquals("\u09F3 500", shown(profile, R.id.tvDrFee));
        // A day's ranges are joined with "," and written without spaces around "-".
        assertEquals("09:00 AM-10:00 AM,05:00 PM-06:00 PM", shown(profile, R.id.tvMondayTiming));
        // A day without hours shows "Closed".
        assertEquals("Closed", shown(profile, R.id.tvTuedayTiming));
        assertEquals("11:00 AM-12:00 PM", shown(profile, R.id.tvWednesdayTiming));
        assertEquals("Closed", shown(profile, R.id.tvSundayTiming));
        assertEquals(4f, ((RatingBar) profile.findViewById(R.id.rbDr)).getRating(), 0.01);
        // The online mark shows for this doctor and is hidden for the offline one below.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.llGreen).getVisibility());

        click(profile, R.id.btnbook);
        ok("Wallet amount is less for book apointment Please add money to your wallet");
        click(profile, R.id.ivVideoCall);
        ok("Wallet amount is less for call Please add money to your wallet");
        click(profile, R.id.ivCall);
        // Booking and both calls are all stopped by the wallet check.
        ok("Wallet amount is less for call Please add money to your wallet");
        assertTrue(shadowOf(profile).getNextStartedActivity() == null);

        // 100.50 raises the wallet to 500.50, at least the fee; the nanoTime suffix keeps the
        // transaction id unique.
        post("add_money", "token", pat, "transaction_id", "T" + System.nanoTime(), "amount", "100.50");
        // The profile is reopened so the new wallet amount is loaded.
        profile = profile("Nila " + last);
        click(profile, R.id.btnbook);
        assertEquals(BookApointment.class.getName(), nextStarted(profile).getComponent().getClassName());
    }

    @Test
    public void anOfflineDoctorCannotBeCalled() throws Exception {
        // The doctor is created with the online flag false.
        String last = unique(), doc = doctor("Omar", last, "200", "1", "09:00 AM - 10:00 AM@@", false);
        patient("Rina", 1000);
        grantCallPermissions();
        DrProfile profile = profile("Omar " + last);
        assertEquals(View.GONE, profile.findViewById(R.id.llGreen).getVisibility());
        click(profile, R.id.ivVideoCall);
        ok("Dr is not availbale for call.Please try after some time");
        click(profile, R.id.ivCall);
        ok("Dr is not availbale for call.Please try after some time");

        // Job command 1 is in force while the profile loads and is set back to 0 before the taps.
        post("job_command", "token", doc, "job_command", "1");
        profile = profile("Omar " + last);
        post("job_command", "token", doc, "job_command", "0");
        click(profile, R.id.ivVideoCall);
        // This differs from the earlier message, so the taps see the doctor's state after the
        // profile loaded.
        ok("Dr is offline. Please try after some time");
        click(profile, R.id.ivCall);
        ok("Dr is offline. Please try after some time");
        assertTrue(shadowOf(profile).getNextStartedActivity() == null);
    }

    @Test
    public void profileClosesWhenTheServerDoesNotKnowTheUser() throws Exception {
        String last = unique();
        doctor("Ria", last, "200", "1", "09:00 AM - 10:00 AM@@", false);
        // A token the server has no user for, signed in as user type "2" instead of the doctor's
        // "1".
        signIn("nobody", "Rina", "2");
        DrProfile profile = profile("Ria " + last);
        ok("User not found");
        // After the message the profile closes.
        assertTrue(profile.isFinishing());
    }

    @Test
    public void profileSaysNoInternetAndCloses() throws Exception {
        String last = unique();
        doctor("Pia", last, "200", "1", "09:00 AM - 10:00 AM@@", false);
        patient("Rina", 0);
        ActivityDrList list = start(ActivityDrList.class, new Intent(context(), ActivityDrList.class)
                .putExtra("isFilter", "No").putExtra("category_id", "1").putExtra("title", "Diabetologist"));
        row(list.findViewById(R.id.rvDrLsit), R.id.tvDrName, "Pia " + last).findViewById(R.id.llDrList).performClick();
        // The network goes down after the list tap but before the profile starts, so only the
        // profile's own load fails.
        offline();
        DrProfile profile = start(DrProfile.class, nextStarted(list));
        ok(" No Internet");
        assertTrue(profile.isFinishing());
    }
}
