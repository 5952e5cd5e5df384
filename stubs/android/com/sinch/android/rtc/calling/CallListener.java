// Stand-in for the Sinch calling SDK (not served here, its service unreachable): hears a call's state change.
package com.sinch.android.rtc.calling;

public interface CallListener {
    void onCallProgressing(Call call);

    void onCallEstablished(Call call);

    void onCallEnded(Call call);
}
