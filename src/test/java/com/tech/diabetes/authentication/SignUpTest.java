/*
 * Exercises the patient and doctor sign-up screens under Robolectric against the stub server. The
 * full runs pick gender from its dialog and a specialization from a server-loaded list. They then
 * confirm the result through the login, user_details, specialization_list and doctor_list
 * endpoints. The validation tests press Sign Up repeatedly, fixing one field each time, to show
 * the order in which errors appear and where each one is reported. A last test shows that the
 * server's refusal messages for a duplicate email and a wrong password are passed to the user.
 */
package com.tech.diabetes.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tech.diabetes.R;
import com.tech.diabetes.authentication.dr.DrSignUp;
import com.tech.diabetes.authentication.dr.Login;
import com.tech.diabetes.authentication.dr.PateintSignup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class SignUpTest extends AuthTest {

    /**
     * Fills every patient field except gender, which callers set through the dialog or by typing.
     * Password and confirmation are the same "pass12", so the form passes and the same password
     * can log in later.
     */
    private static void patientForm(View r, String email) {
        type(r, R.id.exFirstName, "Mina");
        type(r, R.id.exLastName, "Roy");
        type(r, R.id.exEmail, email);
        type(r, R.id.exNumber, "01712345678");
        type(r, R.id.exPassword, "pass12");
        type(r, R.id.exConfirm, "pass12");
    }

    @Test
    public void patientSignsUpWithTheGenderDialogThenLogsIn() throws Exception {
        PateintSignup s = Robolectric.buildActivity(PateintSignup.class).setup().get();
        String email = uniqueEmail("mina");
        patientForm(root(s), email);
        click(s, R.id.exGender);
        Dialog g = ShadowDialog.getLatestDialog();
        g.findViewById(R.id.llFemale).performClick();
        g.findViewById(R.id.ok).performClick();
        assertFalse(g.isShowing());
        assertEquals("Female", text(root(s), R.id.exGender));
        click(s, R.id.btnSignup);
        assertEquals("Registered successfully. Please login", ok());
        assertEquals(Login.class.getName(), nextStarted(s).getComponent().getClassName());
        JSONObject me = post("login", "email", email, "password", "pass12").getJSONObject("data");
        assertEquals("2", me.getString("user_type"));
        assertEquals("Female", post("user_details", "token", me.getString("token")).getJSONObject("data").getString("gender"));
    }

    @Test
    public void doctorSignsUpUnderTheTappedSpecialization() throws Exception {
        DrSignUp s = Robolectric.buildActivity(DrSignUp.class).setup().get();
        View r = root(s);
        waitFor(() -> !((List<?>) ReflectionHelpers.getField(s, "mList")).isEmpty());
        click(s, R.id.exSpecialization);
        Dialog list = ShadowDialog.getLatestDialog();
        RecyclerView rv = list.findViewById(R.id.rvSpecialist);
        waitFor(() -> rv.getChildCount() > 2);
        View row = rv.getChildAt(2);
        String name = text(row, R.id.SpecName);
        row.findViewById(R.id.ll).performClick();
        assertFalse(list.isShowing());
        assertEquals(name, text(r, R.id.exSpecialization));

        String email = uniqueEmail("drnew");
        type(r, R.id.drFName, "Nila");
        type(r, R.id.exDLastName, "Kar");
        type(r, R.id.exMobileNo, "01812345678");
        type(r, R.id.exEmailid, email);
        type(r, R.id.exPassword, "pass12");
        type(r, R.id.exDegree, "MBBS, MD");
        type(r, R.id.exExp, "7");
        type(r, R.id.exLocation, "Khulna");
        type(r, R.id.exFee, "600");
        click(s, R.id.exGender);
        Dialog g = ShadowDialog.getLatestDialog();
        g.findViewById(R.id.llmale).performClick();
        g.findViewById(R.id.ok).performClick();
        assertEquals("Male", text(r, R.id.exGender));
        click(s, R.id.btnSignup);
        assertEquals("Registered successfully. Please login", ok());
        assertEquals(Login.class.getName(), nextStarted(s).getComponent().getClassName());

        // Resolves the tapped name back to its server id; if no entry matches, id stays null, and
        // if several match, the last one wins.
        String id = null;
        JSONArray specs = post("specialization_list").getJSONArray("data");
        for (int i = 0; i < specs.length(); i++)
            if (specs.getJSONObject(i).getString("name").equals(name)) id = specs.getJSONObject(i).getString("id");
        String token = post("login", "email", email, "password", "pass12").getJSONObject("data").getString("token");
        // The new doctor must be the only one listed under that specialization, with the same
        // email and specialization name.
        JSONArray doctors = post("doctor_list", "token", token, "category_id", id).getJSONArray("data");
        assertEquals(1, doctors.length());
        assertEquals(email, doctors.getJSONObject(0).getString("email"));
        assertEquals(name, doctors.getJSONObject(0).getString("specialization"));
    }

    @Test
    public void patientFormNamesEachMissingOrWrongField() {
        PateintSignup s = Robolectric.buildActivity(PateintSignup.class).setup().get();
        View r = root(s);
        click(s, R.id.btnSignup);
        assertEquals("Enter Name", error(r, R.id.exFirstName));
        type(r, R.id.exFirstName, "Mina");
        type(r, R.id.exEmail, "mina@");
        click(s, R.id.btnSignup);
        assertEquals("Enter Valid Email id", error(r, R.id.exEmail));
        type(r, R.id.exEmail, uniqueEmail("mina"));
        type(r, R.id.exNumber, "1234567");
        click(s, R.id.btnSignup);
        assertEquals("Enter minimum 8 digits number", error(r, R.id.exNumber));
        type(r, R.id.exNumber, "12345678");
        click(s, R.id.btnSignup);
        assertEquals("Select Gender", error(r, R.id.exGender));
        type(r, R.id.exGender, "Male");
        type(r, R.id.exPassword, "ab");
        click(s, R.id.btnSignup);
        assertEquals("Enter minimum 3 digits password", error(r, R.id.exPassword));
        type(r, R.id.exPassword, "abc");
        type(r, R.id.exConfirm, "abd");
        click(s, R.id.btnSignup);
        assertEquals("Password and confirm password not matched", error(r, R.id.exConfirm));
        type(r, R.id.exConfirm, "ABC");
        click(s, R.id.btnSignup);
        assertEquals("Password and confirm password not matched", error(r, R.id.exConfirm));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void doctorFormNamesEachMissingOrWrongField() {
        DrSignUp s = Robolectric.buildActivity(DrSignUp.class).setup().get();
        View r = root(s);
        click(s, R.id.btnSignup);
        assertEquals("Enter Dr First Name", error(r, R.id.drFName));
        type(r, R.id.drFName, "Nila");
        type(r, R.id.exMobileNo, "1234567");
        click(s, R.id.btnSignup);
        assertEquals("Enter minimum 8 digits number", error(r, R.id.exMobileNo));
        type(r, R.id.exMobileNo, "12345678");
        type(r, R.id.exEmailid, "nila.mail.test");
        click(s, R.id.btnSignup);
        assertEquals("Enter Valid Email id", error(r, R.id.exEmailid));
        type(r, R.id.exEmailid, uniqueEmail("nila"));
        click(s, R.id.btnSignup);
        assertEquals("Select Gender", ok());
        type(r, R.id.exGender, "Female");
        type(r, R.id.exPassword, "ab");
        click(s, R.id.btnSignup);
        assertEquals("Password should be minimum 3 digits", error(r, R.id.exPassword));
        type(r, R.id.exPassword, "abc");
        type(r, R.id.exDegree, "MBBS");
        click(s, R.id.btnSignup);
        assertEquals("Select Specialization", error(r, R.id.exSpecialization));
        type(r, R.id.exSpecialization, "Diabetologist");
        type(r, R.id.exExp, "3");
        click(s, R.id.btnSignup);
        assertEquals("Select Location", ok());
        type(r, R.id.exLocation, "Dhaka");
        click(s, R.id.btnSignup);
        assertEquals("Enter Consultany Fee", error(r, R.id.exFee));
    }

    @Test
    public void serverRefusalsShowItsMessage() throws Exception {
        String email = uniqueEmail("twice");
        signUp("2", "Rina", "Das", email);
        PateintSignup s = Robolectric.buildActivity(PateintSignup.class).setup().get();
        patientForm(root(s), email);
        type(root(s), R.id.exGender, "Male");
        click(s, R.id.btnSignup);
        assertEquals("This email is already registered", ok());
        assertNull(shadowOf(s).getNextStartedActivity());

        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(root(login), R.id.exEmail, email);
        type(root(login), R.id.exPassword, "wrong");
        click(login, R.id.btnLogin);
        assertEquals("Invalid email or password", ok());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
