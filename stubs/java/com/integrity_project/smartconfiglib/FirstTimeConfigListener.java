/*
 * Stand-in for TI's SmartConfig library (smartconfiglib.jar, not served by a registry): the
 * listener the app implements.
 */
package com.integrity_project.smartconfiglib;

public interface FirstTimeConfigListener {
    enum FtcEvent {
        FTC_SUCCESS, FTC_ERROR, FTC_TIMEOUT
    }

    void onFirstTimeConfigEvent(FtcEvent event, Exception ex);
}
