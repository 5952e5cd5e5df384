package com.tech.diabetes.video_activi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallListener;
import com.sinch.android.rtc.calling.CallState;
import com.tech.diabetes.R;
import com.tech.diabetes.dr.activity.Precription;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.pateint.navigationaldrawer.activity.Feedback;

/**
 * The call named by "CALL_ID": whom it is with, its state and a hang-up. "isDr" "true" is the
 * doctor taking a call that came in; when the call ends the doctor writes that patient's
 * prescription, and a patient rates the doctor.
 */
public class CallScreenActivity extends BaseActivity implements CallListener {

    TextView tvRemoteUser, tvCallState;
    Button btnHangup;
    String mCallId, isDr;
    Call call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callscreen);
        tvRemoteUser = (TextView) findViewById(R.id.tvRemoteUser);
        tvCallState = (TextView) findViewById(R.id.tvCallState);
        btnHangup = (Button) findViewById(R.id.btnHangup);
        mCallId = getIntent().getStringExtra("CALL_ID");
        isDr = getIntent().getStringExtra("isDr");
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
        call = getSinchServiceInterface().getCall(mCallId);
        if (call == null) {
            finish();
            return;
        }
        call.addCallListener(this);
        tvRemoteUser.setText(call.getRemoteUserId());
        // The doctor takes the call that opened this screen.
        if ("true".equals(isDr)) {
            call.answer();
        }
        showState();
        // A call that ended before this screen saw it (the callee was not online) ends here too.
        if (call.getState() == CallState.ENDED) {
            onCallEnded(call);
        }
    }

    private void showState() {
        tvCallState.setText((call.isVideo() ? "Video call: " : "Audio call: ") + call.getState());
    }

    @Override
    public void onCallProgressing(Call call) {
        showState();
    }

    @Override
    public void onCallEstablished(Call call) {
        showState();
    }

    @Override
    public void onCallEnded(Call call) {
        showState();
        if ("true".equals(isDr)) {
            startActivity(new Intent(this, Precription.class).putExtra("name", call.getRemoteUserId()));
        } else {
            startActivity(new Intent(this, Feedback.class).putExtra("id", SharedPreferenceVariable.loadSavedPreferences(this, "DrId")));
        }
        finish();
    }
}
