/*
 * Tests of video and audio calls from a doctor's profile using Sinch. The test plays the doctor
 * with its own SinchClient, stores the call that reaches it in ringing[0], and lets the patient's
 * app bind a SinchService built here. A video call opens CallScreenActivity and an audio call
 * opens DoAudioCalling. Ending either call leads to Feedback carrying the doctor's token, and the
 * doctor's client is terminated after every test.
 */
package com.tech.diabetes.pateint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.sinch.android.rtc.SinchClient;
import com.sinch.android.rtc.calling.Call;
import com.tech.diabetes.R;
import com.tech.diabetes.calling.DoAudioCalling;
import com.tech.diabetes.pateint.navigationaldrawer.activity.DrProfile;
import com.tech.diabetes.pateint.navigationaldrawer.activity.Feedback;
import com.tech.diabetes.video_activi.CallScreenActivity;
import com.tech.diabetes.video_activi.SinchService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CallTest extends PatientBase {

    /**
     * Set only by onlineDoctor(), so it stays null in a test that never calls it.
     */
    private SinchClient doctorClient;
    /**
     * The call that last reached the doctor's client; null until one arrives.
     */
    private final Call[] ringing = new Call[1];

    /** An online doctor whose calling client is started here, and the patient's SinchService as the host binds it. */
    private String onlineDoctor(String first, String last) throws Exception {
        String doc = doctor(first, last, "500", "1", "09:00 AM - 10:00 AM@@", true);
        // The client's user id is the doctor's full name, which the call screens later show as the
        // remote user.
        doctorClient = new SinchClient(first + " " + last);
        doctorClient.setCallClientListener(call -> ringing[0] = call);
        doctorClient.start();
        // The patient's name becomes its calling id, and the wallet holds the 500 fee.
        patient("Rina" + last, 500);
        grantCallPermissions();
        SinchService service = Robolectric.buildService(SinchService.class).create().get();
        // Binding SinchService from the app's context now returns this service's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context(), SinchService.class), service.onBind(null));
        return doc;
    }

    @After
    public void hangUp() {
        // Skipped when onlineDoctor() was never reached, so no client is left running.
        if (doctorClient != null) doctorClient.terminate();
    }

    @Test
    public void videoCallRingsTheDoctorAndEndsInFeedback() throws Exception {
        String last = unique(), doc = onlineDoctor("Vid", last);
        DrProfile profile = DrProfileTest.profile("Vid " + last);
        click(profile, R.id.ivVideoCall);
        Intent screen = nextStarted(profile);
        assertEquals(CallScreenActivity.class.getName(), screen.getComponent().getClassName());
        // The patient side passes isDr as the string "false".
        assertEquals("false", screen.getStringExtra("isDr"));
        assertTrue(ringing[0].isVideo());
        assertEquals("Rina" + last, ringing[0].getRemoteUserId());

        CallScreenActivity call = start(CallScreenActivity.class, screen);
        waitFor(() -> shown(call, R.id.tvCallState).equals("Video call: PROGRESSING"));
        assertEquals("Vid " + last, shown(call, R.id.tvRemoteUser));
        // The doctor's side answers, which moves the screen to the established state.
        ringing[0].answer();
        waitFor(() -> shown(call, R.id.tvCallState).equals("Video call: ESTABLISHED"));
        click(call, R.id.btnHangup);
        Intent feedback = nextStarted(call);
        assertEquals(Feedback.class.getName(), feedback.getComponent().getClassName());
        // Feedback gets the doctor's token as its id, so the rating goes to that doctor.
        assertEquals(doc, feedback.getStringExtra("id"));
        assertTrue(call.isFinishing());
    }

    @Test
    public void audioCallRingsTheDoctorAndEndsInFeedback() throws Exception {
        String last = unique(), doc = onlineDoctor("Aud", last);
        DrProfile profile = DrProfileTest.profile("Aud " + last);
        click(profile, R.id.ivCall);
        Intent screen = nextStarted(profile);
        assertEquals(DoAudioCalling.class.getName(), screen.getComponent().getClassName());

        DoAudioCalling call = start(DoAudioCalling.class, screen);
        assertEquals("Aud " + last, shown(call, R.id.tvRemoteUser));
        waitFor(() -> shown(call, R.id.tvCallState).equals("Audio call: PROGRESSING"));
        assertTrue(!ringing[0].isVideo());
        // Here the doctor ends the call, and that alone must lead the patient to Feedback.
        ringing[0].hangup();
        Intent feedback = nextStarted(call);
        assertEquals(Feedback.class.getName(), feedback.getComponent().getClassName());
        assertEquals(doc, feedback.getStringExtra("id"));
    }
}
