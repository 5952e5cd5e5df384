// Stand-in for the Sinch calling SDK (not served here, its service unreachable): hears whether a client started.
package com.sinch.android.rtc;

public interface SinchClientListener {
    void onClientStarted(SinchClient client);

    void onClientFailed(SinchClient client, SinchError error);
}
