// Stand-in for the Sinch calling SDK's call (com.sinch.android.rtc.calling): the SDK is not served by the package
// registries here and its service cannot be reached, so a call joins two clients in this process and carries no media.
package com.sinch.android.rtc.calling;

import com.sinch.android.rtc.SinchClient;

import java.util.ArrayList;
import java.util.List;

/** One end of a call; the other end, if the callee was reached, is its peer with the same call id. */
public class Call {
    private final String callId;
    private final String remoteUserId;
    private final boolean video;
    private final List<CallListener> listeners = new ArrayList<>();
    private CallState state = CallState.INITIATING;
    private Call peer;

    public Call(String callId, String remoteUserId, boolean video) {
        this.callId = callId;
        this.remoteUserId = remoteUserId;
        this.video = video;
    }

    /** Joins the caller's end and the callee's end; both ring. */
    public static void link(Call caller, Call callee) {
        caller.peer = callee;
        callee.peer = caller;
        caller.change(CallState.PROGRESSING);
        callee.change(CallState.PROGRESSING);
    }

    public String getCallId() {
        return callId;
    }

    public String getRemoteUserId() {
        return remoteUserId;
    }

    public boolean isVideo() {
        return video;
    }

    public CallState getState() {
        return state;
    }

    public void addCallListener(CallListener listener) {
        listeners.add(listener);
    }

    public void answer() {
        change(CallState.ESTABLISHED);
        if (peer != null) peer.change(CallState.ESTABLISHED);
    }

    /** Ends both ends; each end's listeners hear onCallEnded once. */
    public void hangup() {
        change(CallState.ENDED);
        if (peer != null) peer.change(CallState.ENDED);
    }

    private void change(final CallState next) {
        if (state == CallState.ENDED || state == next) return;
        state = next;
        final List<CallListener> now = new ArrayList<>(listeners);
        SinchClient.post(() -> {
            for (CallListener l : now) {
                if (next == CallState.PROGRESSING) l.onCallProgressing(this);
                else if (next == CallState.ESTABLISHED) l.onCallEstablished(this);
                else l.onCallEnded(this);
            }
        });
    }
}
