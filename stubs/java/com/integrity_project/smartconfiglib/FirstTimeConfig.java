/*
 * Stand-in for TI's SmartConfig FirstTimeConfig (smartconfiglib.jar, not served by a registry).
 * No device is rebuilt and nothing is sent on the air: transmitSettings plays the device's side on
 * a worker thread. A device can join only a network it can be told about: with no gateway address
 * (phone not on Wi-Fi) it never answers and FTC_TIMEOUT follows; a key that WPA cannot take (1 to
 * 7 or over 63 characters) gives FTC_ERROR; otherwise the device joins and FTC_SUCCESS follows.
 * stopTransmitting ends the attempt without an event.
 */
package com.integrity_project.smartconfiglib;

import java.net.Inet4Address;
import java.net.InetAddress;

public class FirstTimeConfig {
    static final long JOIN_MILLIS = 3000;
    static final long TIMEOUT_MILLIS = 60000;

    private final FirstTimeConfigListener listener;
    private final String key;
    private final String gatewayIp;
    private final String ssid;
    private Thread transmitter;

    public FirstTimeConfig(FirstTimeConfigListener listener, String key, byte[] encryptionKey,
            String gatewayIp, String ssid, String deviceName) throws Exception {
        if (listener == null) {
            throw new Exception("listener is null");
        }
        if (ssid == null || ssid.length() == 0 || ssid.getBytes("UTF-8").length > 32) {
            throw new Exception("SSID must be 1 to 32 bytes");
        }
        if (encryptionKey != null && encryptionKey.length != 16) {
            throw new Exception("encryption key must be 16 bytes");
        }
        this.listener = listener;
        this.key = key == null ? "" : key;
        this.gatewayIp = gatewayIp;
        this.ssid = ssid;
    }

    public synchronized void transmitSettings() throws Exception {
        if (transmitter != null) {
            throw new Exception("already transmitting");
        }
        final boolean reachable = isIpv4(gatewayIp);
        final boolean keyOk = key.length() == 0 || (key.length() >= 8 && key.length() <= 63);
        transmitter = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!reachable) {
                        Thread.sleep(TIMEOUT_MILLIS);
                        finish(FirstTimeConfigListener.FtcEvent.FTC_TIMEOUT, null);
                    } else {
                        Thread.sleep(JOIN_MILLIS);
                        if (keyOk) {
                            finish(FirstTimeConfigListener.FtcEvent.FTC_SUCCESS, null);
                        } else {
                            finish(FirstTimeConfigListener.FtcEvent.FTC_ERROR,
                                    new Exception("device could not join " + ssid));
                        }
                    }
                } catch (InterruptedException e) {
                    // stopped
                }
            }
        }, "FirstTimeConfig");
        transmitter.setDaemon(true);
        transmitter.start();
    }

    public synchronized void stopTransmitting() throws Exception {
        if (transmitter != null) {
            transmitter.interrupt();
            transmitter = null;
        }
    }

    private void finish(FirstTimeConfigListener.FtcEvent event, Exception ex) {
        synchronized (this) {
            if (transmitter != Thread.currentThread()) {
                return;
            }
            transmitter = null;
        }
        listener.onFirstTimeConfigEvent(event, ex);
    }

    private static boolean isIpv4(String address) {
        if (address == null || !address.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return false;
        }
        try {
            InetAddress inet = InetAddress.getByName(address);
            return inet instanceof Inet4Address && !inet.isAnyLocalAddress();
        } catch (Exception e) {
            return false;
        }
    }
}
