/*
 * Drives the login screen and the screens it leads to under Robolectric against a running stub
 * server, checking both what the user sees and what the server then holds. Each test registers its
 * own account under a uniqueEmail address, and then drives the screen by typing and clicking. It
 * asserts on the returned message, the field errors and the next started activity, and reads
 * server state back through post calls. login() builds and submits the form, and next() names the
 * activity started afterwards. me() needs a token that a login or signIn has already saved in
 * preferences. One test stops the shared server and must restart it on the same port before any
 * later test runs.
 */
package com.tech.diabetes.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.tech.diabetes.R;
import com.tech.diabetes.authentication.dr.DrSignUp;
import com.tech.diabetes.authentication.dr.Login;
import com.tech.diabetes.authentication.dr.PateintSignup;
import com.tech.diabetes.authentication.dr.VerifyEmailAddressOTP;
import com.tech.diabetes.calling.LoginDrToSinch;
import com.tech.diabetes.dr.navigationaldrawer.MainActivityDr;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.pateint.navigationaldrawer.MainActivity;
import com.tech.diabetes.service.RegistrationIntentService;
import com.tech.diabetes.stub.StubServer;
import com.tech.diabetes.video_activi.SinchService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;

public class LoginTest extends AuthTest {

    /**
     * Builds a fully set-up Login activity, fills both fields and presses the login button. It
     * returns the activity so the caller can inspect what it showed or started.
     */
    private static Login login(String email, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(root(login), R.id.exEmail, email);
        type(root(login), R.id.exPassword, password);
        click(login, R.id.btnLogin);
        return login;
    }

    /**
     * Returns the class name of the activity that the given activity started next, so assertions
     * can compare it with X.class.getName().
     */
    private static String next(Activity a) {
        return nextStarted(a).getComponent().getClassName();
    }

    /** The signed-in user as the server holds it, by the token Login kept. */
    private static JSONObject me() throws Exception {
        // Reads the token that Login saved under "token" and posts it to user_details. The result
        // reflects the server's record, not the screen, and it fails unless a login has stored a
        // token first.
        return post("user_details", "token", SharedPreferenceVariable.loadSavedPreferences(context(), "token")).getJSONObject("data");
    }

    @Test
    public void patientLogsInToHome() throws Exception {
        String email = uniqueEmail("pat");
        signUp("2", "Rina", "Das", email);
        Login login = login(email, "secret1");
        assertEquals("Login successful", ok());
        assertEquals(MainActivity.class.getName(), next(login));
        assertEquals("Rina Das", SharedPreferenceVariable.loadSavedPreferences(login, "firstName"));
        assertEquals(email, me().getString("email"));
    }

    @Test
    public void doctorLogsInThroughCallingToDoctorHome() throws Exception {
        String email = uniqueEmail("doc");
        doctor("Asha", email);
        Login login = login(email, "secret1");
        assertEquals("Login successful", ok());
        Intent next = nextStarted(login);
        assertEquals(LoginDrToSinch.class.getName(), next.getComponent().getClassName());
        // The binder comes from a directly created service. It is registered for the SinchService
        // component before LoginDrToSinch is built, so the bind made during setup receives it.
        IBinder binder = Robolectric.buildService(SinchService.class).create().get().onBind(null);
        shadowOf(login.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context(), SinchService.class), binder);
        LoginDrToSinch sinch = Robolectric.buildActivity(LoginDrToSinch.class, next).setup().get();
        assertEquals(MainActivityDr.class.getName(), next(sinch));
        SinchService.SinchServiceInterface calling = (SinchService.SinchServiceInterface) binder;
        assertTrue(calling.isStarted());
        calling.stopClient();
    }

    @Test
    public void forgotPasswordMailsANewOneToAKnownEmailOnly() throws Exception {
        String email = uniqueEmail("forgot");
        signUp("2", "Rina", "Das", email);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(login, R.id.tvForgot);
        Dialog forgot = ShadowDialog.getLatestDialog();
        EditText field = forgot.findViewById(R.id.exEmail);
        field.setText(uniqueEmail("nobody"));
        forgot.findViewById(R.id.ok).performClick();
        waitFor(() -> field.getError() != null);
        assertEquals("This email is not registered", field.getError().toString());
        assertTrue(forgot.isShowing());

        field.setText(email);
        forgot.findViewById(R.id.ok).performClick();
        assertEquals("A new password has been sent to " + email, ok());
        assertFalse(forgot.isShowing());
        String mail = server.lastTo(email);
        // The password is taken as everything after the last space in the mail body; for a body
        // ending "password is k9x2" it yields "k9x2".
        String password = mail.substring(mail.lastIndexOf(' ') + 1);
        assertEquals("1", post("login", "email", email, "password", password).getString("status"));
    }

    @Test
    public void forgotPasswordTellsWhenTheServerIsDown() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(login, R.id.tvForgot);
        Dialog forgot = ShadowDialog.getLatestDialog();
        ((EditText) forgot.findViewById(R.id.exEmail)).setText(uniqueEmail("down"));
        server.stop();
        try {
            forgot.findViewById(R.id.ok).performClick();
            assertEquals("Unable to connect to the server", ok());
        } finally {
            server = StubServer.start(new URL(System.getProperty("diabetes.server")).getPort());
        }
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse(d instanceof ProgressDialog && d.isShowing());
        assertTrue(forgot.isShowing());
    }

    @Test
    public void googleSignInLogsADoctorIn() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(login, R.id.ivDr);
        click(login, R.id.llGmail);
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.api.signin.SIGN_IN", signIn.getAction());
        String email = uniqueEmail("gita");
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("id", "g" + System.nanoTime())
                .putExtra("name", "Gita Roy").putExtra("email", email)
                .putExtra("photoUrl", System.getProperty("diabetes.server") + "img/default.png"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Login successful", ok());
        assertEquals(LoginDrToSinch.class.getName(), next(login));
        JSONObject me = me();
        assertEquals("1", me.getString("user_type"));
        assertEquals("Gita Roy", me.getString("first_name"));
        assertEquals(email, me.getString("email"));
        assertFalse(me.getString("profile_image").endsWith("default.png"));
    }

    @Test
    public void facebookSignInLogsAPatientIn() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(login, R.id.ivPateint);
        click(login, R.id.llFb);
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.login.SIGN_IN", signIn.getAction());
        String email = uniqueEmail("faruk");
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("id", "f" + System.nanoTime())
                .putExtra("name", "Faruk Ali").putExtra("email", email));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Login successful", ok());
        assertEquals(MainActivity.class.getName(), next(login));
        JSONObject me = me();
        assertEquals("2", me.getString("user_type"));
        assertEquals("Faruk Ali", me.getString("first_name"));
        assertEquals(email, me.getString("email"));
    }

    @Test
    public void emailCodeVerifiesTheEmailAndOpensHome() throws Exception {
        String email = uniqueEmail("code");
        String token = signUp("2", "Rina", "Das", email);
        String mail = server.lastTo(email);
        String code = mail.substring(mail.length() - 6);
        signIn(token, "Rina Das", "2");
        VerifyEmailAddressOTP verify = Robolectric.buildActivity(VerifyEmailAddressOTP.class).setup().get();
        type(root(verify), R.id.pinView, code.equals("000000") ? "111111" : "000000");
        click(verify, R.id.verifyOTP);
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", me().getString("is_email_verify"));

        type(root(verify), R.id.pinView, code);
        click(verify, R.id.verifyOTP);
        assertEquals("Email verified", ok());
        assertEquals(MainActivity.class.getName(), next(verify));
        assertEquals("1", me().getString("is_email_verify"));
    }

    @Test
    public void loginFormNamesMissingFieldsAndAsksForTheProfileType() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        View r = root(login);
        click(login, R.id.btnLogin);
        assertEquals("Enter Email id", error(r, R.id.exEmail));
        type(r, R.id.exEmail, "rina@mail");
        click(login, R.id.btnLogin);
        assertEquals("Enter Valid Email id", error(r, R.id.exEmail));
        type(r, R.id.exEmail, "rina@mail.test");
        click(login, R.id.btnLogin);
        assertEquals("Enter Password", error(r, R.id.exPassword));

        for (int id : new int[]{R.id.tvSignup, R.id.llGmail, R.id.llFb}) {
            click(login, id);
            assertEquals("Please choose your profile ie Patient or Doctor", ok());
        }
        assertNull(shadowOf(login).getNextStartedActivity());
        click(login, R.id.ivPateint);
        click(login, R.id.tvSignup);
        assertEquals(PateintSignup.class.getName(), next(login));
        click(login, R.id.ivDr);
        assertEquals("Hello Doctor", text(r, R.id.tvName));
        click(login, R.id.tvSignup);
        assertEquals(DrSignUp.class.getName(), next(login));
    }

    @Test
    public void noInternetStopsTheFormsBeforeTheServer() throws Exception {
        String email = uniqueEmail("offline");
        String token = signUp("2", "Rina", "Das", email);
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Login login = login(email, "secret1");
        assertEquals(" No Internet", ok());
        assertNull(shadowOf(login).getNextStartedActivity());

        signIn(token, "Rina Das", "2");
        VerifyEmailAddressOTP verify = Robolectric.buildActivity(VerifyEmailAddressOTP.class).setup().get();
        type(root(verify), R.id.pinView, "123456");
        click(verify, R.id.verifyOTP);
        assertEquals(" No Internet", ok());

        PateintSignup s = Robolectric.buildActivity(PateintSignup.class).setup().get();
        for (int id : new int[]{R.id.exFirstName, R.id.exEmail, R.id.exNumber, R.id.exGender, R.id.exPassword, R.id.exConfirm})
            type(root(s), id, id == R.id.exEmail ? uniqueEmail("off") : "12345678");
        click(s, R.id.btnSignup);
        assertEquals(" No Internet", ok());
        assertEquals("0", post("user_details", "token", token).getJSONObject("data").getString("is_email_verify"));
    }

    @Test
    public void loginAndSignUpSendTheDeviceIdOfTheRegistrationService() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Intent started = shadowOf(login).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);
        waitFor(() -> !SharedPreferenceVariable.loadSavedPreferences(context(), "Device Id").isEmpty());
        String id = SharedPreferenceVariable.loadSavedPreferences(context(), "Device Id");
        assertEquals(id, login.getParamss().get("device_id"));
        assertEquals(id, Robolectric.buildActivity(PateintSignup.class).setup().get().getParamss().get("device_id"));
        assertEquals(id, Robolectric.buildActivity(DrSignUp.class).setup().get().getParamss().get("device_id"));
    }
}
