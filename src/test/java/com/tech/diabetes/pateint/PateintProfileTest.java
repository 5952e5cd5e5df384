/*
 * Edits the patient's own profile and reads it back from the server, both on the patient's profile
 * screen and on the screen a doctor sees for that patient. `open` starts `PateintProfile` and
 * waits for the server to fill the first name, so later reads see loaded data. `choose` fills the
 * gender, marital and blood pickers. The date field uses a platform `DatePickerDialog`. Validation
 * and offline cases are covered separately.
 */
package com.tech.diabetes.pateint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.tech.diabetes.R;
import com.tech.diabetes.dr.activity.DoctortoPateintProfile;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.pateint.navigationaldrawer.activity.PateintProfile;

import org.junit.Test;

public class PateintProfileTest extends PatientBase {

    private static PateintProfile open(String firstName) {
        PateintProfile profile = start(PateintProfile.class, new Intent(context(), PateintProfile.class));
        // The first-name field is the signal that the profile request has come back.
        waitFor(() -> shown(profile, R.id.exFirstName).equals(firstName));
        return profile;
    }

    /** Opens the picker of that field and taps the row, then its Ok. */
    private static void choose(PateintProfile profile, int field, int row) {
        click(profile, field);
        Dialog d = latest();
        d.findViewById(row).performClick();
        d.findViewById(R.id.ok).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void editedProfileIsShownAgainAndToTheDoctor() throws Exception {
        String pat = patient("Rina", 0);
        PateintProfile profile = open("Rina");
        // A new patient starts as "Male".
        assertEquals("Male", shown(profile, R.id.exGender));
        choose(profile, R.id.exGender, R.id.llFemale);
        choose(profile, R.id.exMarital, R.id.llMarried);
        choose(profile, R.id.exBlood, R.id.llbPos);
        click(profile, R.id.exDob);
        DatePickerDialog dob = (DatePickerDialog) latest();
        // The month argument is 0-based, so 2 means March; the field later shows "05-03-1990"
        // (day-month-year).
        dob.updateDate(1990, 2, 5);
        dob.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the date listener write into `exDob` before the other fields are typed.
        shadowOf(Looper.getMainLooper()).idle();
        View root = profile.getWindow().getDecorView();
        type(root, R.id.exLastName, "Sen");
        type(root, R.id.exMobile, "01811000000");
        click(profile, R.id.btnSave);
        ok("Profile updated");
        assertEquals("Rina Sen", shown(profile, R.id.tvName));
        // After saving, the "firstName" preference holds first and last name together, not just
        // the first name.
        assertEquals("Rina Sen", SharedPreferenceVariable.loadSavedPreferences(context(), "firstName"));

        // Reopening forces a fresh load, so these values come from the server, not from the edited
        // views.
        profile = open("Rina");
        assertEquals("Sen", shown(profile, R.id.exLastName));
        assertEquals("01811000000", shown(profile, R.id.exMobile));
        assertEquals("Female", shown(profile, R.id.exGender));
        assertEquals("05-03-1990", shown(profile, R.id.exDob));
        assertEquals("Married", shown(profile, R.id.exMarital));
        // The `llbPos` row shows as "B +".
        assertEquals("B +", shown(profile, R.id.exBlood));

        // The doctor-side screen gets the patient by token; waiting on the date of birth shows its
        // request has finished.
        DoctortoPateintProfile doctorView = start(DoctortoPateintProfile.class,
                new Intent(context(), DoctortoPateintProfile.class).putExtra("token", pat));
        waitFor(() -> shown(doctorView, R.id.tvdob).equals("05-03-1990"));
        // Name and gender share one view, separated by three spaces.
        assertEquals("Rina Sen   Female", shown(doctorView, R.id.tvNames));
        assertEquals("01811000000", shown(doctorView, R.id.tvMobile));
        assertEquals("Married", shown(doctorView, R.id.tvMarital));
        assertEquals("B +", shown(doctorView, R.id.tvBlood));
    }

    @Test
    public void savingNeedsAFirstNameAndTheNetwork() throws Exception {
        patient("Rina", 0);
        PateintProfile profile = open("Rina");
        // An empty first name is refused with an error on the field before any network check; no
        // dialog is shown.
        type(profile.getWindow().getDecorView(), R.id.exFirstName, "");
        click(profile, R.id.btnSave);
        assertEquals("Enter Name", ((EditText) profile.findViewById(R.id.exFirstName)).getError().toString());
        type(profile.getWindow().getDecorView(), R.id.exFirstName, "Mita");
        offline();
        click(profile, R.id.btnSave);
        ok(" No Internet");
        // Opening the profile offline shows the same " No Internet" dialog as saving does.
        start(PateintProfile.class, new Intent(context(), PateintProfile.class));
        ok(" No Internet");
    }
}
