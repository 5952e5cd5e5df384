package com.tech.diabetes.calling;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sinch.android.rtc.SinchError;
import com.tech.diabetes.R;
import com.tech.diabetes.dr.navigationaldrawer.MainActivityDr;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.video_activi.BaseActivity;
import com.tech.diabetes.video_activi.SinchService;

/**
 * After a doctor signs in: starts the calling client under the doctor's saved name, so patients
 * can reach the doctor, then opens the doctor's home.
 */
public class LoginDrToSinch extends BaseActivity implements SinchService.StartFailedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logindrtosinch);
    }

    @Override
    protected void onServiceConnected() {
        getSinchServiceInterface().setStartListener(this);
        if (getSinchServiceInterface().isStarted()) {
            onStarted();
        } else {
            getSinchServiceInterface().startClient(SharedPreferenceVariable.loadSavedPreferences(this, "firstName"));
        }
    }

    @Override
    public void onStarted() {
        startActivity(new Intent(this, MainActivityDr.class));
        finish();
    }

    /** The doctor still reaches the home screen, which tries to start the client again. */
    @Override
    public void onStartFailed(SinchError error) {
        Toast.makeText(this, error.toString(), Toast.LENGTH_LONG).show();
        onStarted();
    }
}
