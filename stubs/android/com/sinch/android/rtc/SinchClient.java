// Stand-in for the Sinch calling SDK's client (com.sinch.android.rtc): the SDK is not served by the package
// registries here and its calling service cannot be reached, so clients meet and calls run inside this process.
package com.sinch.android.rtc;

import android.os.Handler;
import android.os.Looper;

import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallClientListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** A user's connection to calling: started under a user name, it can place calls and receive them. */
public class SinchClient {
    /** Started clients in this process, by user name: the place a call is delivered to. */
    private static final Map<String, SinchClient> ONLINE = new HashMap<>();

    private final String userId;
    private final Map<String, Call> calls = new HashMap<>();
    private SinchClientListener listener;
    private CallClientListener callClientListener;
    private boolean started;

    public SinchClient(String userId) {
        this.userId = userId;
    }

    public void setSinchClientListener(SinchClientListener listener) {
        this.listener = listener;
    }

    public void setCallClientListener(CallClientListener callClientListener) {
        this.callClientListener = callClientListener;
    }

    /** Goes online under the user name; the listener hears of it on the main thread. */
    public void start() {
        final boolean ok = userId != null && !userId.trim().isEmpty();
        if (ok) {
            started = true;
            ONLINE.put(userId, this);
        }
        post(() -> {
            if (listener == null) return;
            if (ok) listener.onClientStarted(this);
            else listener.onClientFailed(this, new SinchError("A client needs a user name to start"));
        });
    }

    public boolean isStarted() {
        return started;
    }

    /** Goes offline and ends this client's calls. */
    public void terminate() {
        started = false;
        ONLINE.remove(userId, this);
        for (Call call : calls.values()) call.hangup();
    }

    /** Places a call to a user name; it rings there if that user's client is started, else it ends. */
    public Call callUser(String remoteUserId, boolean video) {
        Call call = new Call(UUID.randomUUID().toString(), remoteUserId, video);
        calls.put(call.getCallId(), call);
        final SinchClient callee = started ? ONLINE.get(remoteUserId) : null;
        if (callee == null) {
            post(() -> call.hangup());
            return call;
        }
        final Call incoming = new Call(call.getCallId(), userId, video);
        Call.link(call, incoming);
        callee.calls.put(incoming.getCallId(), incoming);
        post(() -> {
            if (callee.callClientListener != null) callee.callClientListener.onIncomingCall(incoming);
        });
        return call;
    }

    public Call getCall(String callId) {
        return calls.get(callId);
    }

    /** Runs on the main thread later, as the SDK's callbacks arrive. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
