/*
 * Stand-in (tests only) for the IP cameras and the P2P layer of libNetCore.so: the NA channel
 * (device login, LAN search, recorded spans), the VP player (live, recorded and local .264 video,
 * audio, PTZ, snapshot, recording) and the TB talk-back. Cameras are listed in stubs/panel.properties
 * (camera.N = did;user;password;name;channels;zone) and record on the schedule "record".
 */
package com.seldeto.sim;

import com.seldeto.manage.NetManageAll;
import com.view.TalkBack;
import com.view.VideoSurface;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Simulates the cameras in static in-memory state: reset rebuilds the camera list from the
 * camera.N settings, and NA, VP and TB handles each map to their own record. A camera answers only
 * through a running NA channel that added it, and players and talk channels also need it logged in
 * (online) there. Replies reach NetManageAll.NACallBack as a 32-byte DID followed by the XML.
 * Video in this stub is only VPCallBack events posted to the main looper every 40 ms, and
 * snapshots and recordings hold SimMedia pictures drawn for the camera, second and channel.
 */
public final class SimCameras {
    static final String SEARCH_DID = "0000-000000-00000";
    static final int FRAME_MILLIS = 40;

    static final class Camera {
        String did;
        String user;
        String password;
        String name;
        int channels;
        int zone;
        int pan;
        int tilt;
        TalkChannel talker;
    }

    static final class NaChannel {
        Object caller;
        boolean running;
        final Set<String> added = new HashSet<String>();
        final Set<String> online = new HashSet<String>();
    }

    static final class Player {
        Object caller;
        long na;
        String did = "";
        int ch;
        boolean playing;
        boolean replay;
        boolean local;
        int localFrames;
        int localIndex;
        boolean paused;
        int second;
        boolean audio;
        SimMedia.H264 record;
        int frames;
        List<int[]> spans;
    }

    static final class TalkChannel {
        Object caller;
        long na;
        String did = "";
        boolean playing;
    }

    static final Map<Long, NaChannel> nas = new HashMap<Long, NaChannel>();
    static final Map<Long, Player> players = new HashMap<Long, Player>();
    static final Map<Long, TalkChannel> talks = new HashMap<Long, TalkChannel>();
    static final List<Camera> cameras = new ArrayList<Camera>();

    private SimCameras() {
    }

    static synchronized void reset() {
        nas.clear();
        players.clear();
        talks.clear();
        cameras.clear();
        for (int i = 1; SimPanel.settings.getProperty("camera." + i) != null; i++) {
            String[] p = SimPanel.setting("camera." + i).split(";");
            Camera c = new Camera();
            c.did = p[0];
            c.user = p[1];
            c.password = p[2];
            c.name = p[3];
            c.channels = Integer.parseInt(p[4]);
            c.zone = Integer.parseInt(p[5]);
            cameras.add(c);
        }
    }

    static Camera camera(int number) {
        return cameras.get(number - 1);
    }

    static synchronized Camera camera(String did) {
        for (Camera c : cameras) {
            if (c.did.equals(did)) {
                return c;
            }
        }
        return null;
    }

    /** A camera answers through a running NA channel that added it. */
    static synchronized Camera reachable(NaChannel na, String did) {
        return na != null && na.running && na.added.contains(did) ? camera(did) : null;
    }

    // ------------------------------------------------------------------ NA channel

    static synchronized long naOpen() {
        long h = SimPanel.newHandle();
        nas.put(h, new NaChannel());
        return h;
    }

    static synchronized NaChannel na(long h) {
        return nas.get(h);
    }

    static void login(long h, String did, byte[] data, int length) {
        NaChannel na = na(h);
        Camera c = reachable(na, did);
        Document doc = Sim.request(data, length);
        if (c == null || doc == null) {
            return;
        }
        LinkedHashMap<String, String> f = Sim.fields(Sim.firstChild(Sim.firstChild(doc.getDocumentElement())));
        String user = Sim.value(f.get("UserId"));
        String psw = Sim.value(f.get("UserPsw"));
        Sim.Reply r = new Sim.Reply("Root", "Client", "Login");
        boolean ok = (user == null || user.equals(c.user)) && c.password.equals(psw == null ? "" : psw);
        if (ok) {
            synchronized (SimCameras.class) {
                na.online.add(did);
            }
            r.field("DevStatus", Sim.s32(0, 3)).field("DevType", Sim.s32(1, 2)).field("Version", Sim.s32(1, 65535))
                    .field("Ch", Sim.s32(c.channels, 16)).field("VideoStatus", Sim.s32(0, 1))
                    .field("DevName", Sim.str(c.name)).field("UserNo", Sim.s32(1, 16));
        }
        deliver(na, did, r.field("Err", ok ? Sim.OK : Sim.BAD_PASSWORD).bytes());
    }

    static void request(long h, String did, byte[] data, int length) {
        NaChannel na = na(h);
        Camera c = reachable(na, did);
        Document doc = Sim.request(data, length);
        if (c == null || doc == null || !na.online.contains(did)) {
            return;
        }
        Element second = Sim.firstChild(doc.getDocumentElement());
        Element cmd = Sim.firstChild(second);
        if (cmd == null) {
            return; // <Root/>: the app's answer to a keep-alive
        }
        LinkedHashMap<String, String> f = Sim.fields(cmd);
        f.remove("Err");
        Sim.Reply r = new Sim.Reply("Root", second.getNodeName(), cmd.getNodeName());
        // This stub serves only GetPlaybackTime; any other command comes back with its own fields
        // and Err REFUSED.
        if (!cmd.getNodeName().equals("GetPlaybackTime")) {
            deliver(na, did, r.fields(f).field("Err", Sim.REFUSED).bytes());
            return;
        }
        List<int[]> spans = spans(Sim.value(f.get("Date")));
        int ch = Sim.intValue(f.get("Ch"), 0);
        if (spans == null || ch < 0 || ch > c.channels) {
            deliver(na, did, r.fields(f).field("Err", Sim.REFUSED).bytes());
            return;
        }
        int page = SimPanel.pageSize();
        int offset = Math.max(0, Sim.intValue(f.get("Offset"), 0));
        int n = Math.max(0, Math.min(page, spans.size() - offset));
        r.field("Date", f.get("Date")).field("Ch", f.get("Ch")).field("RecordType", f.get("RecordType"))
                .field("Total", Sim.s32(spans.size(), 65535)).field("Offset", Sim.s32(offset, 65535))
                .field("Ln", Sim.s32(n, page));
        for (int i = 0; i < n; i++) {
            int[] s = spans.get(offset + i);
            r.open("L" + i).field("Ts", Sim.s32(s[0], 86399)).field("Te", Sim.s32(s[1], 86399)).close("L" + i);
        }
        deliver(na, did, r.field("Err", Sim.OK).bytes());
    }

    /** Recorded spans (seconds of day) of a date "yyyy.MM.dd": the schedule, nothing ahead of now. */
    static List<int[]> spans(String date) {
        Calendar day = Calendar.getInstance();
        try {
            day.setTime(new SimpleDateFormat("yyyy.MM.dd", Locale.US).parse(date));
        } catch (Exception e) {
            return null;
        }
        Calendar now = Calendar.getInstance();
        long start = day.getTimeInMillis();
        int limit = start > now.getTimeInMillis() ? -1
                : now.getTimeInMillis() - start >= 86400000L ? 86399 : secondOfDay(now);
        List<int[]> spans = new ArrayList<int[]>();
        // Every camera and channel reports the same recorded spans, taken from the shared "record"
        // setting and cut off at the current time.
        for (String s : SimPanel.setting("record").split(",")) {
            String[] ab = s.trim().split("-");
            int a = seconds(ab[0]);
            int b = Math.min(seconds(ab[1]), limit);
            if (a < b) {
                spans.add(new int[] { a, b });
            }
        }
        return spans;
    }

    private static int seconds(String hhmm) {
        String[] p = hhmm.trim().split(":");
        return Math.min(86399, Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60);
    }

    static int secondOfDay(Calendar c) {
        return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
    }

    /**
     * LAN search: every camera answers, as Ndk/SdOnlineDev from the search DID, but the -KNLG ones:
     * they answer their own vendor's search and are added by their QR code.
     */
    static void search(long h) {
        NaChannel na = na(h);
        if (na == null || !na.running) {
            return;
        }
        Sim.Reply r = new Sim.Reply("Root", "Ndk", "SdOnlineDev");
        List<Camera> all = new ArrayList<Camera>();
        synchronized (SimCameras.class) {
            for (Camera c : cameras) {
                if (!c.did.endsWith("-KNLG")) {
                    all.add(c);
                }
            }
        }
        r.field("Total", Sim.s32(all.size(), 65535)).field("Offset", Sim.s32(0, 65535)).field("Ln", Sim.s32(all.size(), 65535));
        for (int i = 0; i < all.size(); i++) {
            Camera c = all.get(i);
            r.open("L" + i).field("Did", "STR,32|" + c.did).field("DevType", Sim.s32(1, 2))
                    .field("Ip", Sim.str(SimPanel.setting("address"))).field("Port", Sim.s32(8800 + i, 65535))
                    .field("Mac", String.format(Locale.US, "MAC|00:1F:54:00:%02X:%02X", i / 256, i % 256)).close("L" + i);
        }
        deliver(na, SEARCH_DID, r.field("Err", Sim.OK).bytes());
    }

    /** NACallBack data: the 32-byte GBK DID, NUL padded, then the XML. */
    private static void deliver(NaChannel na, String did, byte[] xml) {
        byte[] id = did.getBytes(Charset.forName("GBK"));
        byte[] data = new byte[32 + xml.length];
        System.arraycopy(id, 0, data, 0, Math.min(32, id.length));
        System.arraycopy(xml, 0, data, 32, xml.length);
        if (na.caller instanceof NetManageAll) {
            ((NetManageAll) na.caller).NACallBack(data);
        }
    }

    // ------------------------------------------------------------------ VP player

    static synchronized long vpOpen() {
        long h = SimPanel.newHandle();
        players.put(h, new Player());
        return h;
    }

    static synchronized Player player(long h) {
        return players.get(h);
    }

    /** The camera a player shows, while it is online on the player's NA channel. */
    static synchronized Camera source(Player p) {
        return p == null ? null : reachableOnline(p.na, p.did);
    }

    private static Camera reachableOnline(long na, String did) {
        NaChannel n = nas.get(na);
        Camera c = reachable(n, did);
        return c != null && n.online.contains(did) ? c : null;
    }

    /** Live video: frame events every 40 ms with the second of the day, until stopped. */
    static int startReal(long h) {
        final Player p = player(h);
        Camera c = source(p);
        if (c == null) {
            return -1;
        }
        synchronized (SimCameras.class) {
            boolean wasPlaying = p.playing;
            p.playing = true;
            p.replay = false;
            p.local = false;
            p.paused = false;
            if (!wasPlaying) {
                event(p, 0, 0);
                schedule(p);
            }
        }
        return 0;
    }

    /** A local .264 file: 25 frames a second, with length, position and progress events, then the end. */
    static int playLocal(long h, String path) {
        Player p = player(h);
        int frames = path == null ? -1 : SimMedia.countFrames(new File(path));
        if (p == null || frames <= 0) {
            return -1;
        }
        synchronized (SimCameras.class) {
            boolean wasPlaying = p.playing;
            p.playing = true;
            p.replay = false;
            p.local = true;
            p.paused = false;
            p.localFrames = frames;
            p.localIndex = 0;
            event(p, 4, frames * FRAME_MILLIS / 1000);
            event(p, 3, 0);
            if (!wasPlaying) {
                schedule(p);
            }
        }
        return 0;
    }

    /** Recorded video from DateTime (Ctrl 0) or stop (Ctrl 1), from /Root/Client/PlaybackTime. */
    static int playback(long h, byte[] data, int length, boolean open) {
        Player p = player(h);
        Document doc = Sim.request(data, length);
        Camera c = source(p);
        if (c == null || doc == null) {
            return -1;
        }
        LinkedHashMap<String, String> f = Sim.fields(Sim.firstChild(Sim.firstChild(doc.getDocumentElement())));
        synchronized (SimCameras.class) {
            if (!open || Sim.intValue(f.get("Ctrl"), 0) == 1) {
                stop(p);
                return 0;
            }
            String dateTime = Sim.value(f.get("DateTime"));
            if (dateTime == null || dateTime.length() < 19) {
                return -1;
            }
            List<int[]> spans = spans(dateTime.substring(0, 10));
            String[] t = dateTime.substring(11).split("\\.");
            int at = Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60 + Integer.parseInt(t[2]);
            boolean wasPlaying = p.playing;
            p.replay = true;
            p.local = false;
            p.playing = true;
            p.paused = false;
            p.second = next(spans, at);
            p.ch = Sim.intValue(f.get("Ch"), p.ch);
            if (p.second < 0) {
                p.playing = false;
                event(p, 7, 0);
            } else if (!wasPlaying) {
                event(p, 0, 0);
                schedule(p);
            }
            p.frames = 0;
            p.spans = spans;
        }
        return 0;
    }

    /** The recorded second at or after at, or -1 when the day has nothing more. */
    static int next(List<int[]> spans, int at) {
        for (int[] s : spans == null ? new ArrayList<int[]>() : spans) {
            if (at < s[1]) {
                return Math.max(at, s[0]);
            }
        }
        return -1;
    }

    static synchronized void stop(Player p) {
        if (p == null) {
            return;
        }
        p.playing = false;
        p.replay = false;
        p.local = false;
        p.paused = false;
        p.audio = false;
        stopRecord(p);
    }

    static synchronized void stopRecord(Player p) {
        if (p != null && p.record != null) {
            p.record.close();
            p.record = null;
        }
    }

    private static void schedule(final Player p) {
        Sim.post(new Runnable() {
            @Override
            public void run() {
                frame(p, this);
            }
        }, FRAME_MILLIS);
    }

    private static void frame(Player p, Runnable again) {
        int second;
        synchronized (SimCameras.class) {
            if (!p.playing || !players.containsValue(p)) {
                return;
            }
            Sim.post(again, FRAME_MILLIS);
            if (p.paused) {
                return;
            }
            p.frames++;
            if (p.local) {
                second = ++p.localIndex * FRAME_MILLIS / 1000;
                if (p.localIndex >= p.localFrames) {
                    stop(p);
                    event(p, 7, 0);
                    return;
                }
                if (p.localIndex % (1000 / FRAME_MILLIS) == 0) {
                    event(p, 3, second);
                    event(p, 6, p.localIndex * 100 / p.localFrames);
                }
            } else if (p.replay) {
                if (p.frames % (1000 / FRAME_MILLIS) == 0) {
                    p.second = next(p.spans, p.second + 1);
                }
                if (p.second < 0) {
                    stop(p);
                    event(p, 7, 0);
                    return;
                }
                second = p.second;
            } else {
                second = secondOfDay(Calendar.getInstance());
            }
            if (p.record != null) {
                Camera c = camera(p.did);
                try {
                    p.record.frame(SimMedia.picture(c, second, p.ch), p.frames % (1000 / FRAME_MILLIS) == 1);
                } catch (IOException e) {
                    stopRecord(p);
                }
            }
        }
        event(p, 1, second);
    }

    private static void event(final Player p, final int type, final int param) {
        Sim.post(new Runnable() {
            @Override
            public void run() {
                if (p.caller instanceof VideoSurface) {
                    ((VideoSurface) p.caller).VPCallBack(type, param);
                }
            }
        }, 0);
    }

    static int shot(long h, String path) {
        Player p = player(h);
        Camera c = source(p);
        if (c == null || !p.playing || path == null) {
            return -1;
        }
        try {
            SimMedia.writePng(SimMedia.picture(c, p.replay ? p.second : secondOfDay(Calendar.getInstance()), p.ch), new File(path));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    static int startRecord(long h, String dir) {
        Player p = player(h);
        Camera c = source(p);
        synchronized (SimCameras.class) {
            if (c == null || !p.playing || p.record != null || dir == null) {
                return -1;
            }
            String name = c.did + "_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new java.util.Date()) + ".264";
            try {
                p.record = new SimMedia.H264(new File(dir, name));
                p.record.frame(SimMedia.picture(c, secondOfDay(Calendar.getInstance()), p.ch), true);
            } catch (IOException e) {
                p.record = null;
                return -1;
            }
        }
        return 0;
    }

    /** PTZ: direction 0..3 (left, right, up, down) moves the camera by step, within its range. */
    static int ptz(long h, int direction, int step) {
        Camera c = source(player(h));
        if (c == null || direction < 0 || direction > 3) {
            return -1;
        }
        synchronized (SimCameras.class) {
            int d = Math.max(0, Math.min(step, 5000));
            if (direction < 2) {
                c.pan = Math.max(-18000, Math.min(18000, c.pan + (direction == 0 ? -d : d)));
            } else {
                c.tilt = Math.max(-9000, Math.min(9000, c.tilt + (direction == 2 ? d : -d)));
            }
        }
        return 0;
    }

    // ------------------------------------------------------------------ TB talk-back

    static synchronized long tbOpen() {
        long h = SimPanel.newHandle();
        talks.put(h, new TalkChannel());
        return h;
    }

    static synchronized TalkChannel talk(long h) {
        return talks.get(h);
    }

    /** Open: 10 when the camera takes the talk, 1 when another client holds it, 11 when it cannot. */
    static int talkStart(long h) {
        final TalkChannel t = talk(h);
        if (t == null) {
            return -1;
        }
        final int cmd;
        synchronized (SimCameras.class) {
            Camera c = reachableOnline(t.na, t.did);
            if (c == null) {
                cmd = 11;
            } else if (c.talker != null && c.talker != t && c.talker.playing) {
                cmd = 1;
            } else {
                c.talker = t;
                t.playing = true;
                cmd = 10;
            }
        }
        Sim.post(new Runnable() {
            @Override
            public void run() {
                if (t.caller instanceof TalkBack) {
                    ((TalkBack) t.caller).TBCallBack(cmd, 0);
                }
            }
        }, 0);
        return cmd == 10 ? 0 : -1;
    }

    static synchronized void talkStop(TalkChannel t) {
        if (t == null) {
            return;
        }
        t.playing = false;
        Camera c = camera(t.did);
        if (c != null && c.talker == t) {
            c.talker = null;
        }
    }
}
