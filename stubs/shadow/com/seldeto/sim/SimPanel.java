/*
 * Stand-in (tests only) for the alarm panel and its login/push server that libNetCore.so and
 * libPushCore.so reach. Address, port, account and cameras come from stubs/panel.properties; the
 * panel's parameters and lists start from stubs/panel-state.xml. Each reply is computed from the
 * request and this state: Get answers the fields it names, Set/Op/Ipc requests change the state and
 * echo it with ERR|00, lists are paged by Total/Offset/Ln.
 *
 * A run or a test raises an alarm with SimPanel.raiseAlarm(cid, zone, zoneName). Like arming and
 * SOS, it goes into the panel's log (GetLog) and reaches every started PushCore channel registered
 * for the panel's user, i.e. PushService.XPCallBack.
 */
package com.seldeto.sim;

import com.calneza.PushService;
import com.seldeto.manage.CtrlManage;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public final class SimPanel {
    static final String STATE = System.getProperty("panel.state", "stubs/panel-state.xml");
    private static final String[] ITEM_KEYS = { "Cid", "Num", "Did" };
    /** A parameter block (head fields) and, for a list, its items: a String or a field map each. */
    static final class Section {
        final LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();
        List<Object> items;
        /** Items in one page; lists the app reads in one request hold them all. */
        int page;
    }

    /** One control channel (CMOpenHandle). */
    static final class Channel {
        Object caller;
        String domain = "";
        int port;
        boolean running;
        boolean loggedIn;
    }

    /** One push channel (XPOpenHandle). */
    static final class PushChannel {
        Object caller;
        String domain = "";
        int port;
        String id;
        boolean running;
    }

    static Properties settings;
    static final Map<String, Section> sections = new HashMap<String, Section>();
    static final Map<Long, Channel> channels = new HashMap<Long, Channel>();
    static final Map<Long, PushChannel> pushChannels = new HashMap<Long, PushChannel>();
    static long nextHandle;
    static long clockOffset;
    static int alarmSeq;
    /** Parameters were set and not yet committed by ProgramFinish. */
    static boolean programming;
    /** The push token that the app last synced for the panel's user (Pair/Sync). */
    static String syncedToken;
    /** Wireless devices the panel has heard while learning; each brings a code of its own. */
    static int learned;

    private SimPanel() {
    }

    /** Back to the settings and the initial state: power-on of panel, server and cameras. */
    public static synchronized void reset() {
        settings = Sim.loadSettings();
        sections.clear();
        channels.clear();
        pushChannels.clear();
        nextHandle = 0x1000;
        clockOffset = 0;
        alarmSeq = 0;
        programming = false;
        syncedToken = null;
        learned = 0;
        loadState();
        SimCameras.reset();
        Section ipc = new Section();
        ipc.page = pageSize();
        ipc.items = new ArrayList<Object>();
        for (String n : setting("ipcList").split(",")) {
            SimCameras.Camera c = SimCameras.camera(Integer.parseInt(n.trim()));
            LinkedHashMap<String, String> item = new LinkedHashMap<String, String>();
            item.put("Did", "STR,32|" + c.did);
            item.put("UserId", Sim.str(c.user));
            item.put("UserPsw", "PWD,16|" + c.password);
            item.put("Zone", Sim.s32(c.zone, 256));
            item.put("Enable", "BOL|T");
            ipc.items.add(item);
        }
        sections.put("IpcList", ipc);
        // GetVersion tells a WiFi panel by a WIFI descriptor and a max host by 2.
        int devType = Integer.parseInt(setting("devType"));
        sections.get("GetVersion").fields.put("DevType", devType == 1 ? "TYP,WIFI|1" : Sim.s32(devType, 2));
        // A max panel lists its timed arming with a status and areas in place of the disarm time.
        if (devType == 2) {
            sections.get("GetDefense").fields.put("Mode", Sim.s32(1, 1));
        }
    }

    /** True from a parameter Set until the app commits the programming with ProgramFinish. */
    public static synchronized boolean isProgramming() {
        return programming;
    }

    /** The push token last synced for the panel's user, or null. */
    public static synchronized String syncedToken() {
        return syncedToken;
    }

    public static String setting(String key) {
        if (settings == null) {
            reset();
        }
        String v = settings.getProperty(key);
        if (v == null) {
            throw new IllegalStateException("panel setting '" + key + "' missing in " + Sim.SETTINGS);
        }
        return v.trim();
    }

    static int pageSize() {
        return Integer.parseInt(setting("pageSize"));
    }

    static synchronized long newHandle() {
        if (settings == null) {
            reset();
        }
        return ++nextHandle;
    }

    /**
     * Reads panel-state.xml: one element per Get command (attribute page: items per page), its
     * children are the parameters, L children the list items; L n="k" stands for k items.
     */
    private static void loadState() {
        String xml;
        try {
            xml = new String(Files.readAllBytes(new File(STATE).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("panel state " + STATE + ": " + e);
        }
        Document doc = Sim.parse(xml);
        for (Element sec = Sim.firstChild(doc.getDocumentElement()); sec != null; sec = Sim.next(sec)) {
            Section s = new Section();
            s.page = sec.hasAttribute("page") ? Integer.parseInt(sec.getAttribute("page")) : pageSize();
            for (Element f = Sim.firstChild(sec); f != null; f = Sim.next(f)) {
                if (!f.getNodeName().equals("L")) {
                    s.fields.put(f.getNodeName(), fill(f.getTextContent(), 0));
                    continue;
                }
                if (s.items == null) {
                    s.items = new ArrayList<Object>();
                }
                int count = f.hasAttribute("n") ? Integer.parseInt(f.getAttribute("n")) : 1;
                for (int i = 0; i < count; i++) {
                    int no = s.items.size();
                    if (Sim.firstChild(f) == null) {
                        s.items.add(fill(f.getTextContent(), no));
                    } else {
                        LinkedHashMap<String, String> item = new LinkedHashMap<String, String>();
                        for (Element g = Sim.firstChild(f); g != null; g = Sim.next(g)) {
                            item.put(g.getNodeName(), fill(g.getTextContent(), no));
                        }
                        s.items.add(item);
                    }
                }
            }
            sections.put(sec.getNodeName(), s);
        }
    }

    /** {i} is the item's index, {n} its number from 1, ${key} a setting. */
    private static String fill(String text, int index) {
        String t = text.replace("{i}", String.valueOf(index)).replace("{n}", String.valueOf(index + 1));
        int a;
        while ((a = t.indexOf("${")) >= 0) {
            int b = t.indexOf('}', a);
            t = t.substring(0, a) + setting(t.substring(a + 2, b)) + t.substring(b + 1);
        }
        return t;
    }

    // ------------------------------------------------------------------ control channel

    static synchronized Channel channel(long h) {
        return channels.get(h);
    }

    static synchronized long open() {
        long h = newHandle();
        channels.put(h, new Channel());
        return h;
    }

    /** The server answers only a channel pointed at its own address and port. */
    private static boolean reachable(String domain, int port) {
        String address = setting("address");
        boolean sameHost = domain.equals(address) || ("localhost".equals(domain) && "127.0.0.1".equals(address));
        return sameHost && port == Integer.parseInt(setting("port"));
    }

    static void login(long h, byte[] data, int length) {
        Channel ch = channel(h);
        Document doc = Sim.request(data, length);
        if (ch == null || !ch.running || doc == null || !reachable(ch.domain, ch.port)) {
            return;
        }
        Element cmd = Sim.firstChild(Sim.firstChild(doc.getDocumentElement()));
        LinkedHashMap<String, String> f = Sim.fields(cmd);
        Sim.Reply r = new Sim.Reply("Root", "Pair", "Client");
        synchronized (SimPanel.class) {
            String err = check(Sim.value(f.get("Id")), Sim.value(f.get("Pwd")));
            ch.loggedIn = err == Sim.OK;
            r.field("Id", f.get("Id")).field("Err", err);
            if (ch.loggedIn) {
                r.field("Mode", Sim.s32(Integer.parseInt(setting("mode")), 1))
                        .field("DevType", Sim.s32(Integer.parseInt(setting("devType")), 2))
                        .field("DevVersion", Sim.s32(Integer.parseInt(setting("devVersion")), 255))
                        .field("Version", Sim.str(setting("version")));
            }
        }
        deliver(ch, r.bytes());
    }

    private static String check(String id, String pwd) {
        if (!setting("userId").equals(id)) {
            return Sim.NO_USER;
        }
        return setting("password").equals(pwd) ? Sim.OK : Sim.BAD_PASSWORD;
    }

    static void unLogin(long h) {
        Channel ch = channel(h);
        if (ch == null || !ch.running || !ch.loggedIn) {
            return;
        }
        ch.loggedIn = false;
        deliver(ch, new Sim.Reply("HostUnLogin").field("Err", Sim.OK).bytes());
    }

    static void request(long h, byte[] data, int length) {
        Channel ch = channel(h);
        Document doc = Sim.request(data, length);
        if (ch == null || !ch.running || !ch.loggedIn || doc == null) {
            return;
        }
        Element second = Sim.firstChild(doc.getDocumentElement());
        Element cmd = Sim.firstChild(second);
        if (cmd == null) {
            return;
        }
        byte[] reply;
        synchronized (SimPanel.class) {
            reply = answer(second.getNodeName(), cmd.getNodeName(), Sim.fields(cmd));
        }
        deliver(ch, reply);
    }

    private static void deliver(Channel ch, byte[] reply) {
        if (ch.caller instanceof CtrlManage) {
            ((CtrlManage) ch.caller).XPCallBack(reply);
        }
    }

    private static byte[] answer(String second, String name, LinkedHashMap<String, String> f) {
        Sim.Reply r = new Sim.Reply("Root", second, name);
        f.remove("Err");
        if (second.equals("Pair")) {
            if (name.equals("P2p")) {
                return r.field("Addr", Sim.str(setting("p2pAddress"))).field("Flag", Sim.str(setting("p2pFlag")))
                        .field("Err", Sim.OK).bytes();
            }
            if (name.equals("Sync")) {
                String err = check(Sim.value(f.get("Id")), Sim.value(f.get("Pwd")));
                if (err == Sim.OK) {
                    syncedToken = Sim.value(f.get("Token"));
                }
                return r.fields(f).field("Err", err).bytes();
            }
            return r.fields(f).field("Err", Sim.REFUSED).bytes();
        }
        String err = Sim.OK;
        if (name.equals("ProgramFinish")) {
            programming = false;
        } else if (name.equals("Reset") || name.equals("ConfigWlWaring")) {
            // Reboot keeps the stored parameters; learning needs no state here.
        } else if (name.equals("EmergencyAlarm")) {
            raise("1120", 0, "", Sim.nowText(clockOffset));
        } else if (f.containsKey("Offset") && (f.containsKey("Total") || f.containsKey("Ln"))) {
            return page(r, name, f);
        } else if (name.startsWith("Get")) {
            err = get(name, f);
        } else if (name.equals("SetAlarmStatus")) {
            err = setAlarmStatus(f);
        } else if (name.equals("SetTime")) {
            err = set("GetTime", f);
            String time = Sim.value(f.get("Time"));
            if (err == Sim.OK && time != null) {
                try {
                    clockOffset = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss", Locale.US).parse(time).getTime()
                            - System.currentTimeMillis();
                } catch (Exception e) {
                    err = Sim.REFUSED;
                }
            }
        } else if (name.startsWith("Ipc")) {
            err = ipc(name, f);
        } else if (name.equals("WlsStudy") || name.equals("FskStudy")) {
            err = study(name, f);
        } else if (name.equals("WlsSave")) {
            err = wlsSave(f);
        } else if (name.equals("DelWlsDev")) {
            Object dev = item(sections.get("GetWlsList"), f);
            err = dev != null && sections.get("GetWlsList").items.remove(dev) ? Sim.OK : Sim.REFUSED;
        } else if (name.equals("SwScan")) {
            List<Object> items = sections.get("SwList").items;
            int no = items.size();
            LinkedHashMap<String, String> sw = new LinkedHashMap<String, String>();
            sw.put("Num", Sim.s32(no, 99));
            sw.put("Mac", String.format(Locale.US, "MAC|5C:CF:7F:00:%02X:%02X", no / 256, no % 256));
            items.add(sw);
        } else if (name.equals("SetTel")) {
            Section tel = sections.get("GetTel");
            if (Sim.intValue(f.get("Type"), 0) == 1) {
                err = setItem(tel, f);
            } else {
                for (Map.Entry<String, String> e : f.entrySet()) {
                    if (tel.fields.containsKey(e.getKey()) && e.getValue() != null) {
                        tel.fields.put(e.getKey(), Sim.merge(tel.fields.get(e.getKey()), e.getValue()));
                    }
                }
            }
        } else if (name.equals("SetByWay")) {
            Object item = item(sections.get("GetByWayEx"), f);
            if (item instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, String> m = (Map<String, String>) item;
                int flag = Sim.intValue(m.get("Flag"), 0);
                flag = "T".equals(Sim.value(f.get("En"))) ? flag | 4 : flag & ~4;
                m.put("Flag", Sim.merge(m.get("Flag"), "|" + flag));
            } else {
                err = Sim.REFUSED;
            }
        } else if (name.equals("OpSwitch")) {
            Object item = item(sections.get("GetSwitchInfo"), f);
            if (item instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, String> m = (Map<String, String>) item;
                m.put("Status", Sim.merge(m.get("Status"), "|" + ("T".equals(Sim.value(f.get("En"))) ? 1 : 0)));
                f.put("Status", m.get("Status"));
            } else {
                err = Sim.REFUSED;
            }
        } else if (name.startsWith("Set")) {
            err = set("Get" + name.substring(3), f);
        } else {
            err = Sim.REFUSED;
        }
        return r.fields(f).field("Err", err).bytes();
    }

    /**
     * Learning: a wireless device near the panel sends its code. WlsStudy reports it as a sensor
     * (Type 1: zone, 2: remote, 3: switch) with the number of the first free sensor slot, counted
     * from 1, for WlsSave to fill. FskStudy with Study T adds it to the panel's devices
     * (GetWlsList) under the first free number; Study F ends learning.
     */
    private static String study(String name, LinkedHashMap<String, String> f) {
        String code = String.format(Locale.US, "100200%03d", ++learned % 256);
        if (name.equals("WlsStudy")) {
            List<Object> sensors = sections.get("GetSensor").items;
            int free = 0;
            while (free < sensors.size() && !"000000000".equals(Sim.value((String) sensors.get(free)))) {
                free++;
            }
            if (free == sensors.size()) {
                return Sim.REFUSED;
            }
            f.put("Type", "TYP,NO|1");
            f.put("Num", Sim.s32(free + 1, 99));
            f.put("Code", Sim.str(code));
            return Sim.OK;
        }
        if (!"T".equals(Sim.value(f.get("Study")))) {
            f.put("Status", Sim.s32(0, 1));
            return Sim.OK;
        }
        List<Object> devices = sections.get("GetWlsList").items;
        List<Integer> used = new ArrayList<Integer>();
        for (Object o : devices) {
            used.add(Sim.intValue((String) ((Map<?, ?>) o).get("Num"), -1));
        }
        int num = 0;
        while (used.contains(num)) {
            num++;
        }
        if (num > 99) {
            return Sim.REFUSED;
        }
        LinkedHashMap<String, String> dev = new LinkedHashMap<String, String>();
        dev.put("Type", Sim.s32(1, 3));
        dev.put("Num", Sim.s32(num, 99));
        dev.put("Code", Sim.str(code));
        devices.add(dev);
        f.put("Status", Sim.s32(1, 1));
        f.putAll(dev);
        return Sim.OK;
    }

    /** Stores a learned code in the slot Num (from 1) of the sensors, remotes or switches by Type. */
    private static String wlsSave(LinkedHashMap<String, String> f) {
        int type = Sim.intValue(f.get("Type"), 0);
        int num = Sim.intValue(f.get("Num"), 0);
        Section s = sections.get(type == 1 ? "GetSensor" : type == 2 ? "GetRemote" : type == 3 ? "GetSwitch" : "");
        if (s == null || num < 1 || num > s.items.size() || Sim.value(f.get("Code")) == null) {
            return Sim.REFUSED;
        }
        s.items.set(num - 1, Sim.merge((String) s.items.get(num - 1), f.get("Code")));
        return Sim.OK;
    }

    /** Fills the requested fields from the block, or from the list item that a valued key names. */
    private static String get(String name, LinkedHashMap<String, String> f) {
        Section s = sections.get(name);
        if (s == null) {
            return Sim.REFUSED;
        }
        Map<String, String> source = s.fields;
        if (s.items != null) {
            Object item = item(s, f);
            if (!(item instanceof Map)) {
                return Sim.REFUSED;
            }
            @SuppressWarnings("unchecked")
            Map<String, String> m = (Map<String, String>) item;
            source = m;
        }
        for (Map.Entry<String, String> e : f.entrySet()) {
            if (name.equals("GetTime") && e.getKey().equals("Time")) {
                e.setValue("DTA,19|" + Sim.nowText(clockOffset));
            } else if (source.containsKey(e.getKey())) {
                e.setValue(source.get(e.getKey()));
            }
        }
        return Sim.OK;
    }

    /** Stores each valued field in the block, or in the item picked by Pos or a key, and echoes it. */
    private static String set(String target, LinkedHashMap<String, String> f) {
        Section s = sections.get(target);
        if (s == null) {
            return Sim.REFUSED;
        }
        programming = true;
        if (s.items != null) {
            return setItem(s, f);
        }
        for (Map.Entry<String, String> e : f.entrySet()) {
            if (e.getValue() != null) {
                s.fields.put(e.getKey(), Sim.merge(s.fields.get(e.getKey()), e.getValue()));
                e.setValue(s.fields.get(e.getKey()));
            } else if (s.fields.containsKey(e.getKey())) {
                e.setValue(s.fields.get(e.getKey()));
            }
        }
        return Sim.OK;
    }

    private static String setItem(Section s, LinkedHashMap<String, String> f) {
        if (f.isEmpty()) {
            return Sim.OK;
        }
        Object item = item(s, f);
        if (item == null) {
            return Sim.REFUSED;
        }
        if (item instanceof String) {
            // Equal values stand in several slots: the one Pos names is changed.
            int index = Sim.intValue(f.get("Pos"), s.items.indexOf(item));
            for (Map.Entry<String, String> e : f.entrySet()) {
                if (e.getValue() != null && !e.getKey().equals("Pos") && !e.getKey().equals("Type")) {
                    s.items.set(index, Sim.merge((String) item, e.getValue()));
                    e.setValue((String) s.items.get(index));
                    break;
                }
            }
            return Sim.OK;
        }
        @SuppressWarnings("unchecked")
        Map<String, String> m = (Map<String, String>) item;
        for (Map.Entry<String, String> e : f.entrySet()) {
            if (e.getKey().equals("Pos")) {
                continue;
            }
            if (e.getValue() != null) {
                m.put(e.getKey(), Sim.merge(m.get(e.getKey()), e.getValue()));
            }
            if (m.containsKey(e.getKey())) {
                e.setValue(m.get(e.getKey()));
            }
        }
        return Sim.OK;
    }

    /** The item that Pos (index from 0) or a valued key field (Cid, Num, Did) names, or null. */
    private static Object item(Section s, Map<String, String> f) {
        if (s == null || s.items == null) {
            return null;
        }
        if (f.get("Pos") != null) {
            int pos = Sim.intValue(f.get("Pos"), -1);
            return pos >= 0 && pos < s.items.size() ? s.items.get(pos) : null;
        }
        for (String key : ITEM_KEYS) {
            String wanted = Sim.value(f.get(key));
            if (wanted == null) {
                continue;
            }
            for (Object o : s.items) {
                if (o instanceof Map && wanted.equals(Sim.value((String) ((Map<?, ?>) o).get(key)))) {
                    return o;
                }
            }
            return null;
        }
        return null;
    }

    private static byte[] page(Sim.Reply r, String name, LinkedHashMap<String, String> f) {
        Section s = sections.get(name);
        if (s == null || s.items == null) {
            return r.fields(f).field("Err", Sim.REFUSED).bytes();
        }
        int total = s.items.size();
        int offset = Math.max(0, Sim.intValue(f.get("Offset"), 0));
        int n = Math.max(0, Math.min(s.page, total - offset));
        for (Map.Entry<String, String> e : f.entrySet()) {
            String k = e.getKey();
            if (!k.equals("Total") && !k.equals("Offset") && !k.equals("Ln")) {
                r.field(k, s.fields.containsKey(k) ? s.fields.get(k) : e.getValue());
            }
        }
        r.field("Total", Sim.s32(total, 65535)).field("Offset", Sim.s32(offset, 65535)).field("Ln", Sim.s32(n, s.page));
        for (int i = 0; i < n; i++) {
            Object item = s.items.get(offset + i);
            if (item instanceof String) {
                r.field("L" + i, (String) item);
            } else {
                @SuppressWarnings("unchecked")
                Map<String, String> m = (Map<String, String>) item;
                r.open("L" + i).fields(m).close("L" + i);
            }
        }
        return r.field("Err", Sim.OK).bytes();
    }

    private static String setAlarmStatus(LinkedHashMap<String, String> f) {
        int status = Sim.intValue(f.get("DevStatus"), -1);
        Map<String, String> state = sections.get("GetAlarmStatus").fields;
        if (status < 0 || status > 3) {
            return Sim.REFUSED;
        }
        if (status != 3) {
            // 3 (CLEAR) clears the alarm memory and keeps the arm state.
            state.put("DevStatus", Sim.merge(state.get("DevStatus"), "|" + status));
            raise(status == 0 ? "3401" : status == 1 ? "1401" : "3441", 0, "", Sim.nowText(clockOffset));
            if (Sim.value(f.get("Area")) != null) {
                // A DevType 2 panel sets the areas the request names; its log entry tells them.
                @SuppressWarnings("unchecked")
                Map<String, String> entry = (Map<String, String>) sections.get("GetLog").items.get(0);
                entry.put("Area", f.get("Area"));
            }
        }
        for (Map.Entry<String, String> e : f.entrySet()) {
            if (state.containsKey(e.getKey())) {
                e.setValue(state.get(e.getKey()));
            }
        }
        return Sim.OK;
    }

    private static String ipc(String name, LinkedHashMap<String, String> f) {
        List<Object> items = sections.get("IpcList").items;
        Object item = item(sections.get("IpcList"), f);
        if (name.equals("IpcAdd")) {
            if (item != null || Sim.value(f.get("Did")) == null) {
                return Sim.REFUSED;
            }
            LinkedHashMap<String, String> added = new LinkedHashMap<String, String>();
            for (Map.Entry<String, String> e : f.entrySet()) {
                added.put(e.getKey(), e.getValue() == null ? "STR,0|" : e.getValue());
            }
            items.add(added);
            return Sim.OK;
        }
        if (item == null) {
            return Sim.REFUSED;
        }
        if (name.equals("IpcDel")) {
            items.remove(item);
            return Sim.OK;
        }
        if (name.equals("IpcEdit")) {
            return setItem(sections.get("IpcList"), f);
        }
        return Sim.REFUSED;
    }

    // ------------------------------------------------------------------ push channel

    static synchronized long pushOpen() {
        long h = newHandle();
        pushChannels.put(h, new PushChannel());
        return h;
    }

    static synchronized PushChannel push(long h) {
        return pushChannels.get(h);
    }

    /** Registration: the Id of /Root/Pair/Push must be the panel's user. */
    static synchronized void pushRegister(PushChannel p, byte[] data, int length) {
        Document doc = Sim.request(data, length);
        if (doc != null) {
            Element cmd = Sim.firstChild(Sim.firstChild(doc.getDocumentElement()));
            p.id = Sim.value(Sim.fields(cmd).get("Id"));
        }
    }

    /**
     * Raises an alarm on the panel: a push with Aid, Cid, Zone, ZoneName and the panel's time goes
     * to every running push channel that reached the server and registered the panel's user.
     * Returns the alarm id (Aid).
     */
    public static String raiseAlarm(String cid, int zone, String zoneName) {
        synchronized (SimPanel.class) {
            if (settings == null) {
                reset();
            }
            return raise(cid, zone, zoneName, Sim.nowText(clockOffset));
        }
    }

    /** Every event goes to the front of the panel's log (GetLog) and out as a push. */
    private static String raise(String cid, int zone, String zoneName, String time) {
        Section log = sections.get("GetLog");
        if (log != null && log.items != null) {
            LinkedHashMap<String, String> entry = new LinkedHashMap<String, String>();
            entry.put("Time", "DTA,19|" + time);
            entry.put("Event", "STR,4|" + cid);
            entry.put("Zone", Sim.s32(zone, 999));
            entry.put("Area", "BIT,4|0001");
            log.items.add(0, entry);
        }
        String aid = String.valueOf(System.currentTimeMillis() / 1000 * 1000 + ++alarmSeq % 1000);
        String name;
        if (zoneName.matches("[\\x20-\\x7e]*")) {
            name = Sim.str(zoneName);
        } else {
            StringBuilder hex = new StringBuilder();
            for (byte b : zoneName.getBytes(StandardCharsets.UTF_8)) {
                hex.append(String.format("%02X", b & 0xff));
            }
            name = "UTF," + hex.length() / 2 + "|" + hex;
        }
        final byte[] push = new Sim.Reply("Root", "Host", "Alarm").field("Aid", Sim.str(aid)).field("Cid", "STR,4|" + cid)
                .field("Zone", Sim.s32(zone, 999)).field("ZoneName", name).field("Time", "DTA,19|" + time).bytes();
        List<PushChannel> targets = new ArrayList<PushChannel>();
        for (PushChannel p : pushChannels.values()) {
            if (p.running && reachable(p.domain, p.port) && setting("userId").equals(p.id)
                    && p.caller instanceof PushService) {
                targets.add(p);
            }
        }
        for (final PushChannel p : targets) {
            Sim.post(new Runnable() {
                @Override
                public void run() {
                    if (p.running) {
                        ((PushService) p.caller).XPCallBack(push);
                    }
                }
            }, 0);
        }
        return aid;
    }
}
