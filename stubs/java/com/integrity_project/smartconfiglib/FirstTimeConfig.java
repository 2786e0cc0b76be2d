/*
 * Stand-in for TI's SmartConfig FirstTimeConfig (smartconfiglib.jar, not served by a registry).
 * No device is rebuilt and nothing is sent on the air: transmitSettings plays the device's side,
 * whose answer comes on the main looper. A device can join only a network it can be told about:
 * with no gateway address (phone not on Wi-Fi) it never answers and FTC_TIMEOUT follows after
 * TIMEOUT_MILLIS; a key that WPA cannot take (1 to 7 or over 63 characters) gives FTC_ERROR after
 * JOIN_MILLIS; otherwise the device joins and FTC_SUCCESS follows after JOIN_MILLIS.
 * stopTransmitting ends the attempt without an event.
 */
package com.integrity_project.smartconfiglib;

import android.os.Handler;
import android.os.Looper;

public class FirstTimeConfig {
    static final long JOIN_MILLIS = 3000;
    static final long TIMEOUT_MILLIS = 60000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FirstTimeConfigListener listener;
    private final String key;
    private final String gatewayIp;
    private final String ssid;
    private Runnable answer;

    public FirstTimeConfig(FirstTimeConfigListener listener, String key, byte[] encryptionKey,
            String gatewayIp, String ssid, String deviceName) throws Exception {
        if (ssid == null || ssid.length() == 0 || ssid.getBytes("UTF-8").length > 32) {
            throw new Exception("SSID must be 1 to 32 bytes");
        }
        this.listener = listener;
        this.key = key == null ? "" : key;
        this.gatewayIp = gatewayIp;
        this.ssid = ssid;
    }

    public void transmitSettings() throws Exception {
        final FirstTimeConfigListener.FtcEvent event;
        if (!isIpv4(gatewayIp)) {
            event = FirstTimeConfigListener.FtcEvent.FTC_TIMEOUT;
        } else if (key.length() == 0 || (key.length() >= 8 && key.length() <= 63)) {
            event = FirstTimeConfigListener.FtcEvent.FTC_SUCCESS;
        } else {
            event = FirstTimeConfigListener.FtcEvent.FTC_ERROR;
        }
        answer = new Runnable() {
            @Override
            public void run() {
                listener.onFirstTimeConfigEvent(event, event == FirstTimeConfigListener.FtcEvent.FTC_ERROR
                        ? new Exception("device could not join " + ssid) : null);
            }
        };
        handler.postDelayed(answer, event == FirstTimeConfigListener.FtcEvent.FTC_TIMEOUT ? TIMEOUT_MILLIS : JOIN_MILLIS);
    }

    public void stopTransmitting() throws Exception {
        handler.removeCallbacks(answer);
    }

    private static boolean isIpv4(String address) {
        return address != null && address.matches("\\d{1,3}(\\.\\d{1,3}){3}") && !address.equals("0.0.0.0");
    }
}
