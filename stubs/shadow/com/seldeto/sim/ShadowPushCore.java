/*
 * Stand-in (tests only) for the native push library behind com.seldeto.api.PushCore: a Robolectric
 * shadow registered in src/test/resources/robolectric.properties. A started channel that reached
 * the panel's server (stubs/panel.properties) and registered its user gets the panel's pushes
 * (SimPanel.raiseAlarm, arm state changes) in PushService.XPCallBack.
 */
package com.seldeto.sim;

import com.seldeto.api.PushCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadow whose empty __staticInitializer__ stops PushCore's own static initializer
 * from running. Each call only reads or changes in-memory SimPanel channel records, and a
 * handle-taking call returns -1 when SimPanel yields no channel for the handle.
 */
@Implements(PushCore.class)
public class ShadowPushCore {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long XPOpenHandle() {
        return SimPanel.pushOpen();
    }

    @Implementation
    protected static long XPCloseHandle(long h) {
        synchronized (SimPanel.class) {
            return SimPanel.pushChannels.remove(h) == null ? -1 : 0;
        }
    }

    @Implementation
    protected static int XPSetCallBack(long h, Object caller) {
        SimPanel.PushChannel p = SimPanel.push(h);
        if (p == null) {
            return -1;
        }
        p.caller = caller;
        return 0;
    }

    @Implementation
    protected static int XPSetNetInfo(long h, byte[] pNetInfo, int nLength) {
        SimPanel.PushChannel p = SimPanel.push(h);
        if (p == null) {
            return -1;
        }
        Sim.NetInfo info = new Sim.NetInfo(pNetInfo, nLength);
        p.domain = info.domain;
        p.port = info.port;
        return 0;
    }

    @Implementation
    protected static int XPSetMeiInfo(long h, byte[] pMeiInfo, int nLength) {
        SimPanel.PushChannel p = SimPanel.push(h);
        if (p == null || pMeiInfo == null) {
            return -1;
        }
        SimPanel.pushRegister(p, pMeiInfo, nLength);
        return 0;
    }

    @Implementation
    protected static int XPStartRun(long h) {
        SimPanel.PushChannel p = SimPanel.push(h);
        if (p == null) {
            return -1;
        }
        p.running = true;
        return 0;
    }

    @Implementation
    protected static int XPStopRun(long h) {
        SimPanel.PushChannel p = SimPanel.push(h);
        if (p == null) {
            return -1;
        }
        p.running = false;
        return 0;
    }
}
