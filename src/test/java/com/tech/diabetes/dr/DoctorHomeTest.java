/*
 * Checks the doctor's home screen, MainActivityDr, under Robolectric against the stub server: the
 * online switch, profile, prescription flow, drawer, incoming video call, logout and behaviour
 * without a network. Several checks read static views of MainActivityDr (tvTitle, llgreen,
 * drawer), which hold whichever instance was created last. Server-side effects are confirmed
 * through post calls, such as the call endpoint and user data, and through mails the stub server
 * records.
 */
package com.tech.diabetes.dr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.sinch.android.rtc.SinchClient;
import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallState;
import com.tech.diabetes.R;
import com.tech.diabetes.authentication.dr.Login;
import com.tech.diabetes.dr.activity.DoctortoPateintProfile;
import com.tech.diabetes.dr.activity.Precription;
import com.tech.diabetes.dr.navigationaldrawer.MainActivityDr;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.video_activi.CallScreenActivity;
import com.tech.diabetes.video_activi.SinchService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class DoctorHomeTest extends DrTest {

    @Test
    public void jobCommandPutsDoctorOnlineAndOffline() throws Exception {
        String dr = doctor("Karim", "Uddin", uniqueEmail("dr"));
        String pat = signUp("2", "Rina", "Das", uniqueEmail("pat"));
        MainActivityDr home = home(dr, "Karim Uddin");
        assertEquals("Job Command", MainActivityDr.tvTitle.getText().toString());
        assertEquals("Dr is offline. Please try after some time", post("call", "token", pat, "doctor_token", dr).getString("message"));
        click(home, R.id.swicth);
        waitFor(() -> MainActivityDr.llgreen.getVisibility() == View.VISIBLE);
        assertEquals("You are online now", ShadowToast.getTextOfLatestToast());
        assertEquals("1", post("call", "token", pat, "doctor_token", dr).getString("status"));
        click(home, R.id.swicth);
        waitFor(() -> MainActivityDr.llgreen.getVisibility() == View.GONE);
        assertEquals("0", post("call", "token", pat, "doctor_token", dr).getString("status"));
    }

    @Test
    public void profileShowsWhatSignUpStored() throws Exception {
        String email = uniqueEmail("dr");
        String dr = doctor("Nadia", "Rahman", email);
        View profile = open(home(dr, "Nadia Rahman"), R.id.llMyProfileDr);
        waitFor(() -> text(profile, R.id.tvDrName).equals("Nadia Rahman"));
        assertEquals("Diabetologist", text(profile, R.id.tvSpecialization));
        assertEquals("MBBS", text(profile, R.id.tvDegree));
        assertEquals("5", text(profile, R.id.tvExp));
        assertEquals("\u09F3 500", text(profile, R.id.tvFee));
        assertEquals("Dhaka", text(profile, R.id.tvLocation));
        assertEquals("Diabetes care", text(profile, R.id.tvDesc));
        assertEquals(email, text(profile, R.id.tvEmail));
        assertEquals("My Profile", MainActivityDr.tvTitle.getText().toString());
    }

    @Test
    public void prescriptionLooksUpPatientAndIsMailed() throws Exception {
        String dr = doctor("Jamal", "Hossain", uniqueEmail("dr"));
        String last = unique("Sen"), email = uniqueEmail("pat");
        signUp("2", "Mitu", last, email);
        MainActivityDr home = home(dr, "Jamal Hossain");
        click(home, R.id.llPre);
        Intent next = nextStarted(home);
        assertEquals(Precription.class.getName(), next.getComponent().getClassName());
        Precription rx = Robolectric.buildActivity(Precription.class, next.putExtra("name", "Mitu " + last)).setup().get();
        waitFor(() -> text(rx, R.id.preEmail).equals(email) && text(rx, R.id.tvDrName).equals("Jamal Hossain"));
        assertEquals("Mitu " + last, text(rx, R.id.preName));
        assertEquals("01711000000", text(rx, R.id.exMobile));
        assertEquals("Diabetologist", text(rx, R.id.drSPec));
        assertEquals("5 years Expereince", text(rx, R.id.drExpe));
        click(rx, R.id.btnSend);
        assertEquals("Enter Age", said());
        type(rx.getWindow().getDecorView(), R.id.preAge, "42");
        type(rx.getWindow().getDecorView(), R.id.preRX, "Metformin 500 mg");
        click(rx, R.id.btnSend);
        assertEquals("Prescription sent to " + email, dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(rx::isFinishing);
        String mail = server.lastTo(email);
        assertTrue(mail, mail.startsWith("Prescription from Dr Jamal Hossain (Diabetologist)"));
        assertTrue(mail, mail.contains("rx: Metformin 500 mg") && mail.contains("age: 42"));
    }

    @Test
    public void prescriptionOfUnknownDoctorSaysSoWithoutLoader() {
        signIn("gone", "Jamal", "1");
        Robolectric.buildActivity(Precription.class).setup();
        assertEquals("User not found", saidAlone());
    }

    @Test
    public void drawerButtonOpensAndClosesDrawer() throws Exception {
        MainActivityDr home = home(doctor("Rafiq", "Alam", uniqueEmail("dr")), "Rafiq Alam");
        // The drawer slides only while the window is drawn, so the test draws it frame by frame.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // The first pass expects the drawer open after the tap and the second pass expects it
        // closed; 50 frames of 20 ms give one second for each slide.
        for (boolean open : new boolean[]{true, false}) {
            click(home, R.id.ivDrawer);
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                home.getWindow().getDecorView().draw(canvas);
            }
            assertEquals(open, MainActivityDr.drawer.isDrawerOpen(GravityCompat.START));
        }
    }

    @Test
    public void incomingCallOpensCallScreenThenPrescriptionAndLogoutStopsCalls() throws Exception {
        SinchService service = Robolectric.buildService(SinchService.class).create().get();
        SinchService.SinchServiceInterface sinch = (SinchService.SinchServiceInterface) service.onBind(null);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context(), SinchService.class), sinch);
        String islam = unique("Islam"), akter = unique("Akter"), drName = "Sadia " + islam, patName = "Tania " + akter;
        String dr = doctor("Sadia", islam, uniqueEmail("dr")), email = uniqueEmail("pat");
        signUp("2", "Tania", akter, email);
        MainActivityDr home = home(dr, drName);
        waitFor(sinch::isStarted);

        SinchClient patient = new SinchClient(patName);
        patient.start();
        Call out = patient.callUser(drName, true);
        // A lambda cannot assign a local variable, so a one-element array carries the started
        // intent out of the wait.
        Intent[] ring = new Intent[1];
        waitFor(() -> (ring[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(CallScreenActivity.class.getName(), ring[0].getComponent().getClassName());
        CallScreenActivity screen = Robolectric.buildActivity(CallScreenActivity.class, ring[0]).setup().get();
        waitFor(() -> out.getState() == CallState.ESTABLISHED);
        assertEquals(patName, text(screen, R.id.tvRemoteUser));
        click(screen, R.id.btnHangup);
        Intent after = nextStarted(screen);
        assertEquals(CallState.ENDED, out.getState());
        assertEquals(Precription.class.getName(), after.getComponent().getClassName());
        Precription rx = Robolectric.buildActivity(Precription.class, after).setup().get();
        waitFor(() -> text(rx, R.id.preEmail).equals(email));
        assertEquals(patName, text(rx, R.id.preName));

        click(home, R.id.llDrLogout);
        assertEquals(Login.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals("", SharedPreferenceVariable.loadSavedPreferences(context(), "token"));
        assertFalse(sinch.isStarted());
        Call late = patient.callUser(drName, true);
        waitFor(() -> late.getState() == CallState.ENDED);
        patient.terminate();
    }

    @Test
    public void screensSayNoInternetWithoutNetwork() throws Exception {
        String dr = doctor("Rafiq", "Alam", uniqueEmail("dr"));
        MainActivityDr home = home(dr, "Rafiq Alam");
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open(home, R.id.llOPdTIming);
        assertEquals(" No Internet", said());
        open(home, R.id.llApoinRequest);
        assertEquals(" No Internet", said());
        open(home, R.id.llMyProfileDr);
        assertEquals(" No Internet", said());
        Robolectric.buildActivity(Precription.class).setup();
        assertEquals(" No Internet", said());
        Robolectric.buildActivity(DoctortoPateintProfile.class, new Intent(context(), DoctortoPateintProfile.class).putExtra("token", dr)).setup();
        assertEquals("No Internet", said());
    }
}
