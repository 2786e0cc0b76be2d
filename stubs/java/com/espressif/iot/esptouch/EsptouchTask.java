/*
 * Stand-in for Espressif's Esptouch library (not served by a registry): the task that hands a
 * Wi-Fi SSID and password to a device listening for Esptouch. No device is rebuilt and nothing is
 * sent on the air: executeForResult plays the device's side, as the SmartConfig stand-in does. A
 * device can join only the access point the phone is on, named by its BSSID: with none (phone not
 * on Wi-Fi) it never answers and the task ends unsuccessful after TIMEOUT_MILLIS; a password that
 * WPA cannot take (1 to 7 or over 63 characters) fails after JOIN_MILLIS; otherwise the device
 * joins after JOIN_MILLIS and the task succeeds. The times run on SystemClock's uptime.
 * interrupt() ends the task cancelled.
 */
package com.espressif.iot.esptouch;

import android.os.SystemClock;

import java.nio.charset.StandardCharsets;

public class EsptouchTask {
    static final long JOIN_MILLIS = 3000;
    static final long TIMEOUT_MILLIS = 60000;

    private final String bssid;
    private final String password;
    private boolean cancelled;

    public EsptouchTask(String apSsid, String apBssid, String apPassword) {
        if (apSsid == null || apSsid.length() == 0 || apSsid.getBytes(StandardCharsets.UTF_8).length > 32) {
            throw new IllegalArgumentException("SSID must be 1 to 32 bytes");
        }
        this.bssid = apBssid;
        this.password = apPassword == null ? "" : apPassword;
    }

    /** Blocks until the device has answered, the time is out or the task is interrupted. */
    public synchronized IEsptouchResult executeForResult() {
        boolean reachable = bssid != null && bssid.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}")
                && !bssid.equals("00:00:00:00:00:00");
        boolean keyOk = password.length() == 0 || (password.length() >= 8 && password.length() <= 63);
        long end = SystemClock.uptimeMillis() + (reachable ? JOIN_MILLIS : TIMEOUT_MILLIS);
        while (!cancelled && SystemClock.uptimeMillis() < end) {
            try {
                // Short waits, so that the end is seen on whichever clock SystemClock keeps.
                wait(20);
            } catch (InterruptedException e) {
                cancelled = true;
            }
        }
        final boolean isCancelled = cancelled;
        final boolean isSuc = !isCancelled && reachable && keyOk;
        return new IEsptouchResult() {
            @Override
            public boolean isSuc() {
                return isSuc;
            }

            @Override
            public boolean isCancelled() {
                return isCancelled;
            }
        };
    }

    public synchronized void interrupt() {
        cancelled = true;
        notifyAll();
    }
}
