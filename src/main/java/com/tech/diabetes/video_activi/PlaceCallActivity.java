/*
 * On a click, checks that the bound SinchService has a started client, asks it for a video call to
 * the trimmed name typed in, and opens CallScreenActivity with that call's id and "isDr" "false",
 * so this side ends the call at the doctor's feedback rather than a prescription. Once the service
 * connects, the screen registers itself for start results and starts the client under the saved
 * "firstName" if it is not running yet.
 */
package com.tech.diabetes.video_activi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sinch.android.rtc.SinchError;
import com.sinch.android.rtc.calling.Call;
import com.tech.diabetes.R;
import com.tech.diabetes.helper.SharedPreferenceVariable;

/**
 * Places a video call to the user name typed in and opens CallScreenActivity for it.
 */
public class PlaceCallActivity extends BaseActivity implements SinchService.StartFailedListener {

    EditText exCallName;
    Button btnCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.placecall);
        exCallName = (EditText) findViewById(R.id.exCallName);
        btnCall = (Button) findViewById(R.id.btnCall);
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service may not be bound yet, or its client may still be starting; in either
                // case no call is placed and only a toast shows.
                if (getSinchServiceInterface() == null || !getSinchServiceInterface().isStarted()) {
                    Toast.makeText(PlaceCallActivity.this, "Not connected yet", Toast.LENGTH_SHORT).show();
                    return;
                }
                Call call = getSinchServiceInterface().callUserVideo(exCallName.getText().toString().trim());
                Intent callScreen = new Intent(PlaceCallActivity.this, CallScreenActivity.class);
                callScreen.putExtra("CALL_ID", call.getCallId());
                callScreen.putExtra("isDr", "false");
                startActivity(callScreen);
            }
        });
    }

    @Override
    protected void onServiceConnected() {
        // Registered before startClient so that the result of this start reaches this screen.
        getSinchServiceInterface().setStartListener(this);
        // A client already started by an earlier screen is kept, and SinchService.start also
        // ignores a second start while its client exists.
        if (!getSinchServiceInterface().isStarted()) {
            getSinchServiceInterface().startClient(SharedPreferenceVariable.loadSavedPreferences(this, "firstName"));
        }
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onStartFailed(SinchError error) {
        Toast.makeText(this, error.toString(), Toast.LENGTH_LONG).show();
    }
}
