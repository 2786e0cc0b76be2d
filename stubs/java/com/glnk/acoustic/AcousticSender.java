/*
 * Stand-in for the camera vendor's sound-wave Wi-Fi set-up (its SDK is not served by a
 * registry): the sender that plays a Wi-Fi SSID and password as sound for a camera to hear. No
 * camera is rebuilt and no sound is played: start() checks what a camera can take (an SSID of 1
 * to 32 bytes, a password of none or 8 to 63 characters), then sends for SEND_MILLIS and tells the
 * listener on the main looper that it has finished. A sender cannot hear whether the camera
 * joined. stop() ends the sending with no call.
 */
package com.glnk.acoustic;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;

public class AcousticSender {
    static final long SEND_MILLIS = 5000;

    public interface Listener {
        void onSendFinished();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finished = new Runnable() {
        @Override
        public void run() {
            listener.onSendFinished();
        }
    };
    private final Listener listener;

    public AcousticSender(Listener listener) {
        this.listener = listener;
    }

    public void start(String ssid, String password) {
        if (ssid == null || ssid.length() == 0 || ssid.getBytes(StandardCharsets.UTF_8).length > 32) {
            throw new IllegalArgumentException("SSID must be 1 to 32 bytes");
        }
        int keyLength = password == null ? 0 : password.length();
        if (keyLength != 0 && (keyLength < 8 || keyLength > 63)) {
            throw new IllegalArgumentException("password must be none or 8 to 63 characters");
        }
        stop();
        handler.postDelayed(finished, SEND_MILLIS);
    }

    public void stop() {
        handler.removeCallbacks(finished);
    }
}
