/*
 * Stand-in part (tests only): the simulated cameras' pictures. A camera's picture is drawn from its
 * state (colour bars placed by its pan and tilt, a bar that moves with the second of the day);
 * snapshots are written as PNG and recordings as an H.264 Annex B stream (.264) of I_PCM key frames
 * and skipped P frames, which any H.264 decoder plays.
 */
package com.seldeto.sim;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

final class SimMedia {
    static final int WIDTH = 160;
    static final int HEIGHT = 96;
    private static final int[] BARS = { 0xC0C0C0, 0xC0C000, 0x00C0C0, 0x00C000, 0xC000C0, 0xC00000, 0x0000C0, 0x202020 };

    private SimMedia() {
    }

    /** RGB pixels, row by row. */
    static int[] picture(SimCameras.Camera c, int second, int ch) {
        int[] rgb = new int[WIDTH * HEIGHT];
        int shiftX = Math.floorMod(c.pan / 100 + ch * 20, WIDTH);
        int band = Math.floorMod(HEIGHT / 2 - c.tilt / 200, HEIGHT);
        int clock = second % WIDTH;
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int v = BARS[Math.floorMod(x + shiftX, WIDTH) * BARS.length / WIDTH];
                if (Math.abs(y - band) < 6) {
                    v = (v >> 1) & 0x7F7F7F;
                }
                if (x == clock || x == clock + 1) {
                    v = 0xF0F0F0;
                }
                rgb[y * WIDTH + x] = v;
            }
        }
        return rgb;
    }

    static void writePng(int[] rgb, File file) throws IOException {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, WIDTH, HEIGHT, rgb, 0, WIDTH);
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        if (!ImageIO.write(image, "png", file)) {
            throw new IOException("no PNG writer");
        }
    }

    /** Pictures (NAL units of type 1 or 5) in an Annex B .264 file, or -1 when it can't be read. */
    static int countFrames(File file) {
        byte[] b;
        try {
            b = java.nio.file.Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return -1;
        }
        int frames = 0;
        for (int i = 0; i + 3 < b.length; i++) {
            if (b[i] == 0 && b[i + 1] == 0 && b[i + 2] == 1) {
                int type = b[i + 3] & 0x1f;
                if (type == 1 || type == 5) {
                    frames++;
                }
                i += 2;
            }
        }
        return frames;
    }

    /** A growing .264 file: SPS and PPS, then one access unit per frame. */
    static final class H264 {
        private final OutputStream out;
        private int frameNum;
        private int idrId;

        H264(File file) throws IOException {
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
            Bits sps = new Bits();
            sps.u(8, 66).u(8, 0xC0).u(8, 30).ue(0).ue(0).ue(2).ue(1).u(1, 0)
                    .ue(WIDTH / 16 - 1).ue(HEIGHT / 16 - 1).u(1, 1).u(1, 1).u(1, 0).u(1, 0).trailing();
            nal(0x67, sps);
            Bits pps = new Bits();
            pps.ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0).se(0).se(0).se(0)
                    .u(1, 1).u(1, 0).u(1, 0).trailing();
            nal(0x68, pps);
        }

        /** A key frame carries the picture; other frames repeat the last key frame. */
        void frame(int[] rgb, boolean key) throws IOException {
            Bits b = new Bits();
            if (key || frameNum == 0) {
                frameNum = 0;
                b.ue(0).ue(7).ue(0).u(4, 0).ue(idrId++ & 1).u(1, 0).u(1, 0).se(0).ue(1);
                for (int my = 0; my < HEIGHT / 16; my++) {
                    for (int mx = 0; mx < WIDTH / 16; mx++) {
                        b.ue(25).align();
                        pcm(b, rgb, mx * 16, my * 16);
                    }
                }
                nal(0x65, b.trailing());
            } else {
                b.ue(0).ue(5).ue(0).u(4, frameNum & 15).u(1, 0).u(1, 0).u(1, 0).se(0).ue(1)
                        .ue((WIDTH / 16) * (HEIGHT / 16));
                nal(0x41, b.trailing());
            }
            frameNum++;
            out.flush();
        }

        void close() {
            try {
                out.close();
            } catch (IOException e) {
                // nothing left to write
            }
        }

        /** Raw 4:2:0 samples of one macroblock, kept within 16..235 so no start code can appear. */
        private static void pcm(Bits b, int[] rgb, int x0, int y0) {
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < 16; x++) {
                    int p = rgb[(y0 + y) * WIDTH + x0 + x];
                    int r = p >> 16 & 0xff, g = p >> 8 & 0xff, bl = p & 0xff;
                    b.u(8, clip(16 + (66 * r + 129 * g + 25 * bl) / 256));
                }
            }
            for (int plane = 0; plane < 2; plane++) {
                for (int y = 0; y < 8; y++) {
                    for (int x = 0; x < 8; x++) {
                        int p = rgb[(y0 + 2 * y) * WIDTH + x0 + 2 * x];
                        int r = p >> 16 & 0xff, g = p >> 8 & 0xff, bl = p & 0xff;
                        int v = plane == 0 ? 128 + (-38 * r - 74 * g + 112 * bl) / 256 : 128 + (112 * r - 94 * g - 18 * bl) / 256;
                        b.u(8, clip(v));
                    }
                }
            }
        }

        private static int clip(int v) {
            return Math.max(16, Math.min(235, v));
        }

        /** Start code, header byte and the payload with emulation prevention bytes. */
        private void nal(int header, Bits payload) throws IOException {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            o.write(new byte[] { 0, 0, 0, 1, (byte) header });
            int zeros = 0;
            for (byte x : payload.bytes()) {
                if (zeros >= 2 && (x & 0xff) <= 3) {
                    o.write(3);
                    zeros = 0;
                }
                o.write(x);
                zeros = x == 0 ? zeros + 1 : 0;
            }
            out.write(o.toByteArray());
        }
    }

    /** MSB-first bit writer with Exp-Golomb codes. */
    static final class Bits {
        private final ByteArrayOutputStream o = new ByteArrayOutputStream();
        private int cur;
        private int n;

        Bits u(int bits, int v) {
            for (int i = bits - 1; i >= 0; i--) {
                cur = cur << 1 | (v >> i & 1);
                if (++n == 8) {
                    o.write(cur);
                    cur = 0;
                    n = 0;
                }
            }
            return this;
        }

        Bits ue(int v) {
            int x = v + 1;
            int len = 32 - Integer.numberOfLeadingZeros(x);
            return u(len - 1, 0).u(len, x);
        }

        Bits se(int v) {
            return ue(v <= 0 ? -2 * v : 2 * v - 1);
        }

        Bits align() {
            while (n != 0) {
                u(1, 0);
            }
            return this;
        }

        Bits trailing() {
            return u(1, 1).align();
        }

        byte[] bytes() {
            return o.toByteArray();
        }
    }
}
