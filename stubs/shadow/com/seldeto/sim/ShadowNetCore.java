/*
 * Stand-in (tests only) for libNetCore.so: a Robolectric shadow of com.seldeto.api.NetCore,
 * registered in src/test/resources/robolectric.properties. It skips System.loadLibrary and
 * implements the natives the app calls on SimPanel (control channel CM) and SimCameras (P2P
 * channel NA, player VP, talk-back TB); natives the app never calls are left out and return 0.
 * Replies reach CtrlManage.XPCallBack and NetManageAll.NACallBack inside the request call; video
 * and talk-back events reach VideoSurface.VPCallBack and TalkBack.TBCallBack on the main looper.
 */
package com.seldeto.sim;

import com.seldeto.api.NetCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

@Implements(NetCore.class)
public class ShadowNetCore {

    /**
     * Robolectric runs this in place of NetCore's static initializer, so with the empty body none
     * of NetCore's static setup runs, unlike the real class.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** Writes the IPv4 address of a name (a literal stays as it is), NUL terminated. */
    @Implementation
    protected static int SIDomainToIp(byte[] outszBuf, String strDomainName) {
        String ip;
        try {
            ip = strDomainName.matches("\\d{1,3}(\\.\\d{1,3}){3}") ? strDomainName
                    : InetAddress.getByName(strDomainName).getHostAddress();
        } catch (Exception e) {
            return -1;
        }
        byte[] b = ip.getBytes(StandardCharsets.US_ASCII);
        if (b.length >= outszBuf.length) {
            return -1;
        }
        System.arraycopy(b, 0, outszBuf, 0, b.length);
        outszBuf[b.length] = 0;
        return 0;
    }

    // ------------------------------------------------------------------ CM

    @Implementation
    protected static long CMOpenHandle() {
        return SimPanel.open();
    }

    @Implementation
    protected static int CMCloseHandle(long h) {
        synchronized (SimPanel.class) {
            return SimPanel.channels.remove(h) == null ? -1 : 0;
        }
    }

    @Implementation
    protected static int CMSetCallBack(long h, Object caller) {
        SimPanel.Channel ch = SimPanel.channel(h);
        if (ch == null) {
            return -1;
        }
        ch.caller = caller;
        return 0;
    }

    @Implementation
    protected static int CMSetNetInfo(long h, byte[] pNetInfo, int nLength) {
        SimPanel.Channel ch = SimPanel.channel(h);
        if (ch == null) {
            return -1;
        }
        Sim.NetInfo info = new Sim.NetInfo(pNetInfo, nLength);
        ch.domain = info.domain;
        ch.port = info.port;
        return 0;
    }

    @Implementation
    protected static int CMStartRun(long h) {
        SimPanel.Channel ch = SimPanel.channel(h);
        if (ch == null) {
            return -1;
        }
        ch.running = true;
        return 0;
    }

    @Implementation
    protected static int CMStopRun(long h) {
        SimPanel.Channel ch = SimPanel.channel(h);
        if (ch == null) {
            return -1;
        }
        ch.running = false;
        return 0;
    }

    @Implementation
    protected static boolean CMIsRunning(long h) {
        SimPanel.Channel ch = SimPanel.channel(h);
        return ch != null && ch.running;
    }

    @Implementation
    protected static int CMKeepAlive(long h, boolean bEnable) {
        return SimPanel.channel(h) == null ? -1 : 0;
    }

    @Implementation
    protected static int CMReqXmlLogin(long h, byte[] pReqCmReqXml, int nLength) {
        if (pReqCmReqXml == null) {
            return -1;
        }
        SimPanel.login(h, pReqCmReqXml, nLength);
        return 0;
    }

    @Implementation
    protected static int CMReqXml(long h, byte[] pReqCmReqXml, int nLength) {
        if (pReqCmReqXml == null) {
            return -1;
        }
        SimPanel.request(h, pReqCmReqXml, nLength);
        return 0;
    }

    @Implementation
    protected static int CMReqXmlUnLogin(long h) {
        SimPanel.unLogin(h);
        return 0;
    }

    // ------------------------------------------------------------------ NA

    @Implementation
    protected static long NAOpenHandle(int nType) {
        return SimCameras.naOpen();
    }

    @Implementation
    protected static long NACloseHandle(long h) {
        synchronized (SimCameras.class) {
            return SimCameras.nas.remove(h) == null ? -1 : 0;
        }
    }

    @Implementation
    protected static int NASetCallBack(long h, Object caller) {
        SimCameras.NaChannel na = SimCameras.na(h);
        if (na == null) {
            return -1;
        }
        na.caller = caller;
        return 0;
    }

    @Implementation
    protected static int NAInit(long h) {
        return SimCameras.na(h) == null ? -1 : 0;
    }

    @Implementation
    protected static int NASetServer(long h, String szServer) {
        return SimCameras.na(h) == null || szServer == null ? -1 : 0;
    }

    @Implementation
    protected static int NAStartRun(long h) {
        SimCameras.NaChannel na = SimCameras.na(h);
        if (na == null) {
            return -1;
        }
        na.running = true;
        return 0;
    }

    @Implementation
    protected static int NAStopRun(long h) {
        SimCameras.NaChannel na = SimCameras.na(h);
        if (na == null) {
            return -1;
        }
        synchronized (SimCameras.class) {
            na.running = false;
            na.online.clear();
        }
        return 0;
    }

    @Implementation
    protected static int NAAddDev(long h, byte[] szDevID, int nCodeType) {
        SimCameras.NaChannel na = SimCameras.na(h);
        if (na == null) {
            return -1;
        }
        synchronized (SimCameras.class) {
            na.added.add(new Sim.NetInfo(szDevID, szDevID.length).did);
        }
        return 0;
    }

    @Implementation
    protected static int NADelDev(long h, String szDevID) {
        SimCameras.NaChannel na = SimCameras.na(h);
        if (na == null) {
            return -1;
        }
        synchronized (SimCameras.class) {
            na.added.remove(szDevID);
            na.online.remove(szDevID);
        }
        return 0;
    }

    @Implementation
    protected static int NAKeepAlive(long h, String szDevID, boolean bEnable) {
        return SimCameras.reachable(SimCameras.na(h), szDevID) == null ? -1 : 0;
    }

    @Implementation
    protected static int NASearchOnce(long h) {
        SimCameras.search(h);
        return 0;
    }

    @Implementation
    protected static int NAReqDeviceXmlLogin(long h, String szDevID, byte[] pReq, int nLength) {
        SimCameras.login(h, szDevID, pReq, nLength);
        return 0;
    }

    @Implementation
    protected static int NAReqDeviceXml(long h, String szDevID, byte[] pReq, int nLength) {
        SimCameras.request(h, szDevID, pReq, nLength);
        return 0;
    }

    // ------------------------------------------------------------------ VP

    @Implementation
    protected static long VPOpenHandle(int nType) {
        return SimCameras.vpOpen();
    }

    @Implementation
    protected static int VPCloseHandle(long h) {
        SimCameras.Player p;
        synchronized (SimCameras.class) {
            p = SimCameras.players.remove(h);
        }
        SimCameras.stop(p);
        return p == null ? -1 : 0;
    }

    @Implementation
    protected static int VPSetNetManageAll(long h, long na) {
        SimCameras.Player p = SimCameras.player(h);
        if (p == null) {
            return -1;
        }
        p.na = na;
        return 0;
    }

    @Implementation
    protected static int VPSetCallBack(long h, Object caller) {
        SimCameras.Player p = SimCameras.player(h);
        if (p == null) {
            return -1;
        }
        p.caller = caller;
        return 0;
    }

    @Implementation
    protected static int VPSetNetInfo(long h, byte[] pNetInfo, int nLength) {
        SimCameras.Player p = SimCameras.player(h);
        if (p == null) {
            return -1;
        }
        Sim.NetInfo info = new Sim.NetInfo(pNetInfo, nLength);
        p.did = info.did;
        p.ch = info.ch;
        return 0;
    }

    @Implementation
    protected static int VPStartPlayReal(long h) {
        return SimCameras.startReal(h);
    }

    @Implementation
    protected static int VPStopPlayReal(long h) {
        SimCameras.Player p = SimCameras.player(h);
        SimCameras.stop(p);
        return p == null ? -1 : 0;
    }

    @Implementation
    protected static boolean VPIsPlay(long h) {
        SimCameras.Player p = SimCameras.player(h);
        return p != null && p.playing;
    }

    @Implementation
    protected static boolean VPIsAudio(long h) {
        SimCameras.Player p = SimCameras.player(h);
        return p != null && p.audio;
    }

    @Implementation
    protected static int VPStartAudio(long h) {
        SimCameras.Player p = SimCameras.player(h);
        if (p == null || !p.playing) {
            return -1;
        }
        p.audio = true;
        return 0;
    }

    @Implementation
    protected static int VPStopAudio(long h) {
        SimCameras.Player p = SimCameras.player(h);
        if (p == null) {
            return -1;
        }
        p.audio = false;
        return 0;
    }

    @Implementation
    protected static boolean VPIsRecord(long h) {
        SimCameras.Player p = SimCameras.player(h);
        return p != null && p.record != null;
    }

    @Implementation
    protected static int VPStartRecordVideo(long h, String szPath) {
        return SimCameras.startRecord(h, szPath);
    }

    @Implementation
    protected static int VPStopRecordVideo(long h) {
        SimCameras.Player p = SimCameras.player(h);
        SimCameras.stopRecord(p);
        return p == null ? -1 : 0;
    }

    @Implementation
    protected static int VPShotScreen(long h, String szFile) {
        return SimCameras.shot(h, szFile);
    }

    @Implementation
    protected static int VPSetPtzEx(long h, int nType, int nValue) {
        return SimCameras.ptz(h, nType, nValue);
    }

    @Implementation
    protected static int VPReqXmlStartPlayback(long h, byte[] szFileName, int nLength) {
        return SimCameras.playback(h, szFileName, nLength, true);
    }

    @Implementation
    protected static int VPReqXmlStopPlayback(long h, byte[] szFileName, int nLength) {
        return SimCameras.playback(h, szFileName, nLength, false);
    }

    /** Pauses recorded or local video, or goes on from where it paused. */
    @Implementation
    protected static int VPReqXmlPausePlayback(long h) {
        SimCameras.Player p = SimCameras.player(h);
        if (p == null || !(p.replay || p.local)) {
            return -1;
        }
        p.paused = !p.paused;
        return 0;
    }

    @Implementation
    protected static int VPStartPlayLocalFile(long h, String szFileName) {
        return SimCameras.playLocal(h, szFileName);
    }

    @Implementation
    protected static int VPStopPlayLocalFile(long h) {
        SimCameras.Player p = SimCameras.player(h);
        if (p == null) {
            return -1;
        }
        if (p.local) {
            SimCameras.stop(p);
        }
        return 0;
    }

    @Implementation
    protected static int VPPausePlay(long h) {
        SimCameras.Player p = SimCameras.player(h);
        if (p == null || !p.playing) {
            return -1;
        }
        p.paused = true;
        return 0;
    }

    @Implementation
    protected static int VPContinuePlay(long h) {
        SimCameras.Player p = SimCameras.player(h);
        if (p == null || !p.playing) {
            return -1;
        }
        p.paused = false;
        return 0;
    }

    @Implementation
    protected static boolean VPIsPause(long h) {
        SimCameras.Player p = SimCameras.player(h);
        return p != null && p.paused;
    }

    // ------------------------------------------------------------------ TB

    @Implementation
    protected static long TBOpenHandle(int nType) {
        return SimCameras.tbOpen();
    }

    @Implementation
    protected static int TBCloseHandle(long h) {
        SimCameras.TalkChannel t;
        synchronized (SimCameras.class) {
            t = SimCameras.talks.remove(h);
        }
        SimCameras.talkStop(t);
        return t == null ? -1 : 0;
    }

    @Implementation
    protected static int TBSetCallBack(long h, Object caller) {
        SimCameras.TalkChannel t = SimCameras.talk(h);
        if (t == null) {
            return -1;
        }
        t.caller = caller;
        return 0;
    }

    @Implementation
    protected static int TBSetFullDuplex(long h, boolean bEnable) {
        return SimCameras.talk(h) == null ? -1 : 0;
    }

    @Implementation
    protected static int TBSetNetManageAll(long h, long na) {
        SimCameras.TalkChannel t = SimCameras.talk(h);
        if (t == null) {
            return -1;
        }
        t.na = na;
        return 0;
    }

    @Implementation
    protected static int TBSetNetInfo(long h, byte[] pNetInfo, int nLength) {
        SimCameras.TalkChannel t = SimCameras.talk(h);
        if (t == null) {
            return -1;
        }
        t.did = new Sim.NetInfo(pNetInfo, nLength).did;
        return 0;
    }

    @Implementation
    protected static boolean TBIsPlay(long h) {
        SimCameras.TalkChannel t = SimCameras.talk(h);
        return t != null && t.playing;
    }

    @Implementation
    protected static int TBStartPlay(long h) {
        return SimCameras.talkStart(h);
    }

    @Implementation
    protected static int TBStopPlay(long h) {
        SimCameras.TalkChannel t = SimCameras.talk(h);
        SimCameras.talkStop(t);
        return t == null ? -1 : 0;
    }
}
