/*
 * Owns at most one SinchClient, created by startClient under a user name and dropped by
 * stopClient, by a failed start or when the service is destroyed. Bound screens use
 * SinchServiceInterface to place calls, look calls up by id and hear start results through the
 * single StartFailedListener set last. An incoming call opens CallScreenActivity marked "isDr"
 * "true", which makes that screen answer it.
 */
package com.tech.diabetes.video_activi;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.sinch.android.rtc.SinchClient;
import com.sinch.android.rtc.SinchClientListener;
import com.sinch.android.rtc.SinchError;
import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallClientListener;

/**
 * Bound service holding the signed-in user's calling client. A call that comes in opens
 * CallScreenActivity for the doctor.
 */
public class SinchService extends Service {

    /**
     * One binder for every bound screen; its methods read and change this service instance's
     * fields.
     */
    private final SinchServiceInterface mBinder = new SinchServiceInterface();
    private SinchClient mSinchClient;
    /**
     * Only the last listener set gets the start callbacks, so a later screen replaces an earlier
     * screen's listener.
     */
    private StartFailedListener mListener;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    private void start(String userName) {
        // A second start while a client exists is ignored, even under another user name.
        if (mSinchClient != null) {
            return;
        }
        mSinchClient = new SinchClient(userName);
        mSinchClient.setSinchClientListener(new SinchClientListener() {
            @Override
            public void onClientStarted(SinchClient client) {
                if (mListener != null) {
                    mListener.onStarted();
                }
            }

            @Override
            public void onClientFailed(SinchClient client, SinchError error) {
                // Clears the field only if the failing client is still the current one, so a newer
                // client made after a stop and restart is kept.
                if (mSinchClient == client) {
                    mSinchClient = null;
                }
                if (mListener != null) {
                    mListener.onStartFailed(error);
                }
            }
        });
        mSinchClient.setCallClientListener(new CallClientListener() {
            @Override
            public void onIncomingCall(Call call) {
                Intent intent = new Intent(SinchService.this, CallScreenActivity.class);
                intent.putExtra("CALL_ID", call.getCallId());
                intent.putExtra("isDr", "true");
                // The screen is launched from a service rather than an activity, which is why the
                // new-task flag is needed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        mSinchClient.start();
    }

    private void stop() {
        if (mSinchClient != null) {
            mSinchClient.terminate();
            mSinchClient = null;
        }
    }

    public class SinchServiceInterface extends Binder {

        public Call callUserVideo(String userId) {
            // true asks for video, while callUser passes false for an audio-only call; callers
            // check isStarted first, as PlaceCallActivity does.
            return mSinchClient.callUser(userId, true);
        }

        public Call callUser(String userId) {
            return mSinchClient.callUser(userId, false);
        }

        public boolean isStarted() {
            // True only when a client exists and reports itself started, so a client that is still
            // starting counts as not started.
            return mSinchClient != null && mSinchClient.isStarted();
        }

        public void startClient(String userName) {
            start(userName);
        }

        public void stopClient() {
            stop();
        }

        public void setStartListener(StartFailedListener listener) {
            mListener = listener;
        }

        public Call getCall(String callId) {
            // Null when there is no client, which CallScreenActivity handles like a call that is
            // gone and closes.
            return mSinchClient == null ? null : mSinchClient.getCall(callId);
        }
    }

    public interface StartFailedListener {

        void onStartFailed(SinchError error);

        void onStarted();
    }
}
