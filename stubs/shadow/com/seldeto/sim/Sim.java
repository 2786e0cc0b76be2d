/*
 * Stand-in part (tests only): shared helpers of the simulated alarm panel, login server and IP
 * cameras that stand behind ShadowNetCore and ShadowPushCore in place of libNetCore.so. Reads the
 * settings in stubs/panel.properties and speaks the XML the app builds with XmlDevice/XmlServer.
 */
package com.seldeto.sim;

import android.os.Handler;
import android.os.Looper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

final class Sim {
    static final String OK = "ERR|00";
    /** Error codes of the login layer (StructNetInfo.ERROR_PASSWORD / ERROR_USER) and of a refused request. */
    static final String BAD_PASSWORD = "ERR|112";
    static final String NO_USER = "ERR|117";
    static final String REFUSED = "ERR|01";

    static final String SETTINGS = System.getProperty("panel.settings", "stubs/panel.properties");

    private Sim() {
    }

    static Properties loadSettings() {
        Properties p = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(SETTINGS), StandardCharsets.UTF_8)) {
            p.load(in);
        } catch (Exception e) {
            throw new IllegalStateException("panel settings " + SETTINGS + ": " + e);
        }
        // A system property panel.<key> (a run's -D, or a test before its login) overrides the file.
        for (String key : p.stringPropertyNames()) {
            p.setProperty(key, System.getProperty("panel." + key, p.getProperty(key)));
        }
        return p;
    }

    static Document parse(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    /** The XML of a request, framed ("@ieM" + lengths + body + pack no.) or bare. */
    static Document request(byte[] data, int length) {
        String s = new String(data, 0, Math.min(length, data.length), StandardCharsets.UTF_8);
        int a = s.indexOf('<');
        int b = s.lastIndexOf('>');
        return a < 0 || b < a ? null : parse(s.substring(a, b + 1));
    }

    static Element firstChild(Node node) {
        for (Node n = node == null ? null : node.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    static Element next(Element e) {
        for (Node n = e.getNextSibling(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    /** Child fields of a command in request order; an empty field maps to null. */
    static LinkedHashMap<String, String> fields(Element cmd) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        for (Element e = firstChild(cmd); e != null; e = next(e)) {
            String text = e.getTextContent();
            map.put(e.getNodeName(), text == null || text.isEmpty() ? null : text);
        }
        return map;
    }

    /** The value after the '|' of "descriptor|value", or null. */
    static String value(String text) {
        if (text == null) {
            return null;
        }
        int i = text.indexOf('|');
        return i < 0 ? null : text.substring(i + 1);
    }

    static int intValue(String text, int fallback) {
        try {
            return Integer.parseInt(value(text).trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /** The stored field keeps its descriptor and takes the new value. */
    static String merge(String stored, String sent) {
        if (stored == null || stored.indexOf('|') < 0) {
            return sent;
        }
        String v = value(sent);
        return v == null ? stored : stored.substring(0, stored.indexOf('|') + 1) + v;
    }

    static String str(String s) {
        return "STR," + s.getBytes(StandardCharsets.UTF_8).length + "|" + s;
    }

    static String s32(int v, int max) {
        return "S32,0," + max + "|" + v;
    }

    static String nowText(long offsetMillis) {
        return new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss", Locale.US).format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** One reply, bare XML with no whitespace between elements, as the app's parsers need. */
    static final class Reply {
        private final StringBuilder sb = new StringBuilder();
        private final String[] path;

        Reply(String... path) {
            this.path = path;
            for (String p : path) {
                sb.append('<').append(p).append('>');
            }
        }

        Reply field(String name, String text) {
            sb.append('<').append(name).append('>');
            if (text != null) {
                sb.append(escape(text));
            }
            sb.append("</").append(name).append('>');
            return this;
        }

        Reply fields(Map<String, String> map) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                field(e.getKey(), e.getValue());
            }
            return this;
        }

        Reply open(String name) {
            sb.append('<').append(name).append('>');
            return this;
        }

        Reply close(String name) {
            sb.append("</").append(name).append('>');
            return this;
        }

        byte[] bytes() {
            StringBuilder out = new StringBuilder(sb);
            for (int i = path.length - 1; i >= 0; i--) {
                out.append("</").append(path[i]).append('>');
            }
            return out.toString().getBytes(StandardCharsets.UTF_8);
        }
    }

    /** StructNetInfo's 262-byte block: domain at 32, little-endian port at 160, did at 212, ch at 260. */
    static final class NetInfo {
        final String domain;
        final int port;
        final String did;
        final int ch;

        NetInfo(byte[] b, int length) {
            domain = length >= 160 ? cString(b, 32, 128) : "";
            port = length >= 164 ? (b[160] & 0xff) | (b[161] & 0xff) << 8 | (b[162] & 0xff) << 16 | (b[163] & 0xff) << 24 : 0;
            did = length >= 244 ? cString(b, 212, 32) : "";
            ch = length >= 261 ? b[260] & 0xff : 0;
        }

        private static String cString(byte[] b, int off, int max) {
            int n = 0;
            while (n < max && off + n < b.length && b[off + n] != 0) {
                n++;
            }
            return new String(b, off, n, StandardCharsets.ISO_8859_1);
        }
    }

    /** Posts work on the main looper, the way the native threads' events reach the app later. */
    static void post(Runnable r, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
    }
}
