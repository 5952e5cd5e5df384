/*
 * Rates a freshly made doctor from the patient's side and checks the rating through the doctor
 * list that other patients see. `feedback` opens the rating screen for a doctor token and waits
 * until the server has filled in that doctor's name. `reviews` opens the unfiltered list for
 * specialization 1 and reads the review label on the doctor's row. Each doctor gets a unique last
 * name, so rows left over from other runs can't be mistaken for it.
 */
package com.tech.diabetes.pateint;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.RatingBar;

import com.tech.diabetes.R;
import com.tech.diabetes.pateint.navigationaldrawer.MainActivity;
import com.tech.diabetes.pateint.navigationaldrawer.activity.ActivityDrList;
import com.tech.diabetes.pateint.navigationaldrawer.activity.Feedback;

import org.junit.Test;

public class FeedbackTest extends PatientBase {

    /**
     * The doctor token goes in the "id" extra. Waiting on the name shows the doctor's details have
     * come back before anything is tapped.
     */
    private static Feedback feedback(String doctorToken, String name) {
        Feedback feedback = start(Feedback.class, new Intent(context(), Feedback.class).putExtra("id", doctorToken));
        waitFor(() -> shown(feedback, R.id.tvDrName).equals(name));
        // `PatientBase.doctor` always uses specialization "1", which this screen shows as
        // "Diabetologist".
        assertEquals("Diabetologist", shown(feedback, R.id.tvSpcialistName));
        return feedback;
    }

    private static String reviews(String name) {
        ActivityDrList list = start(ActivityDrList.class, new Intent(context(), ActivityDrList.class)
                .putExtra("isFilter", "No").putExtra("category_id", "1").putExtra("title", "Diabetologist"));
        return text(row(list.findViewById(R.id.rvDrLsit), R.id.tvDrName, name), R.id.tvReviews);
    }

    @Test
    public void ratingADoctorShowsInItsReviews() throws Exception {
        String last = unique(), doc = doctor("Fee", last, "300", "1", "09:00 AM - 10:00 AM@@", false);
        patient("Rina", 0);
        // The doctor's timing string only needs to be valid for `update_opd_timing`; feedback does
        // not depend on it.
        Feedback feedback = feedback(doc, "Fee " + last);
        ((RatingBar) feedback.findViewById(R.id.rb)).setRating(4);
        type(feedback.getWindow().getDecorView(), R.id.preComplaints, "Listened well");
        click(feedback, R.id.btnSend);
        ok("Thank you for your feedback");
        Intent home = nextStarted(feedback);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // After a sent rating, the "const" extra is "false", so the home screen does not show the
        // reminder dialog the alarm path opens.
        assertEquals("false", home.getStringExtra("const"));
        // One rating of 4 stars makes the row's label read "4 Reviews".
        assertEquals("4 Reviews", reviews("Fee " + last));
    }

    @Test
    public void sendingWithoutStarsIsRefused() throws Exception {
        String last = unique(), doc = doctor("Gia", last, "300", "1", "09:00 AM - 10:00 AM@@", false);
        patient("Rina", 0);
        Feedback feedback = feedback(doc, "Gia " + last);
        // The rating bar is left at zero stars.
        click(feedback, R.id.btnSend);
        ok("Please give a rating");
        // Even after the refusal, tapping Ok still leads to `MainActivity`, and no review is
        // stored, so the label reads "0 Reviews".
        assertEquals(MainActivity.class.getName(), nextStarted(feedback).getComponent().getClassName());
        assertEquals("0 Reviews", reviews("Gia " + last));
    }
}
