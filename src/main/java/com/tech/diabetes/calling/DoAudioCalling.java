/*
 * Places an outgoing audio call once the bound Sinch service is ready. onServiceConnected
 * registers this activity for start results and then either calls onStarted at once or starts the
 * client. onStarted calls the user named in the "id" extra and listens to the call. The state text
 * follows the call's progress; when the call ends, the activity opens Feedback and closes.
 */
package com.tech.diabetes.calling;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sinch.android.rtc.SinchError;
import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallListener;
import com.tech.diabetes.R;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.pateint.navigationaldrawer.activity.Feedback;
import com.tech.diabetes.video_activi.BaseActivity;
import com.tech.diabetes.video_activi.SinchService;

/**
 * A patient's audio call to the doctor named by the "id" extra. The calling client is started
 * under the patient's name first if it is not running; when the call ends the patient rates the
 * doctor.
 */
public class DoAudioCalling extends BaseActivity implements SinchService.StartFailedListener, CallListener {

    TextView tvRemoteUser, tvCallState;
    Button btnHangup;
    /**
     * Stays null until onStarted runs; the hang-up button uses this to choose between ending the
     * call and just closing the screen.
     */
    Call call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callscreen);
        tvRemoteUser = (TextView) findViewById(R.id.tvRemoteUser);
        tvCallState = (TextView) findViewById(R.id.tvCallState);
        btnHangup = (Button) findViewById(R.id.btnHangup);
        tvRemoteUser.setText(getIntent().getStringExtra("id"));
        btnHangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (call != null) {
                    call.hangup();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onServiceConnected() {
        // The listener is set before startClient, so the start result reaches onStarted or
        // onStartFailed.
        getSinchServiceInterface().setStartListener(this);
        if (getSinchServiceInterface().isStarted()) {
            onStarted();
        } else {
            // The caller is identified by the saved firstName, the same key LoginDrToSinch uses to
            // register doctors.
            getSinchServiceInterface().startClient(SharedPreferenceVariable.loadSavedPreferences(this, "firstName"));
        }
    }

    @Override
    public void onStarted() {
        call = getSinchServiceInterface().callUser(getIntent().getStringExtra("id"));
        call.addCallListener(this);
        tvCallState.setText("Audio call: " + call.getState());
    }

    @Override
    public void onStartFailed(SinchError error) {
        // A failed start closes the screen, since no call can be placed.
        Toast.makeText(this, error.toString(), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onCallProgressing(Call call) {
        tvCallState.setText("Audio call: " + call.getState());
    }

    @Override
    public void onCallEstablished(Call call) {
        tvCallState.setText("Audio call: " + call.getState());
    }

    @Override
    public void onCallEnded(Call call) {
        // The doctor to be rated comes from the saved DrId, not from the "id" extra that was used
        // to place the call.
        startActivity(new Intent(this, Feedback.class).putExtra("id", SharedPreferenceVariable.loadSavedPreferences(this, "DrId")));
        finish();
    }
}
