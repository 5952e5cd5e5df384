// Stand-in for the Sinch calling SDK (not served here, its service unreachable): where a call stands.
package com.sinch.android.rtc.calling;

public enum CallState {
    INITIATING, PROGRESSING, ESTABLISHED, ENDED
}
