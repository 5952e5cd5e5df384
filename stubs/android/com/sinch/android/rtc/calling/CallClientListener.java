// Stand-in for the Sinch calling SDK (not served here, its service unreachable): hears a call coming in.
package com.sinch.android.rtc.calling;

public interface CallClientListener {
    void onIncomingCall(Call call);
}
