// Backend stand-in (test scope, not packaged into the app): placeholder media for the image and
// video URLs in stubs/backend/data.json. Solid-colour PNGs and a short solid-colour H.264 MP4
// (I_PCM macroblocks), both made in code; the colour comes from a hash of the file name.
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Media {
    private Media() {
    }

    /** RGB colour picked from the name; kept away from black and white. */
    static int[] colour(String name) {
        int h = name.hashCode();
        float hue = ((h & 0xffff) % 360) / 360f;
        int rgb = java.awt.Color.HSBtoRGB(hue, 0.45f, 0.85f);
        return new int[]{(rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff};
    }

    /**
     * Gives every image one flat colour picked from its name alone, at the size asked for, where
     * the real media host returns the actual picture, so image content carries no meaning in
     * tests.
     */
    static byte[] png(String name, int width, int height) {
        int[] c = colour(name);
        byte[] raw = new byte[(width * 3 + 1) * height];
        for (int y = 0, p = 0; y < height; y++) {
            raw[p++] = 0; // filter: none
            for (int x = 0; x < width; x++) {
                raw[p++] = (byte) c[0];
                raw[p++] = (byte) c[1];
                raw[p++] = (byte) c[2];
            }
        }
        Deflater deflater = new Deflater(9);
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();

        Bytes ihdr = new Bytes().u32(width).u32(height).u8(8).u8(2).u8(0).u8(0).u8(0);
        Bytes out = new Bytes().raw(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        pngChunk(out, "IHDR", ihdr.toByteArray());
        pngChunk(out, "IDAT", z.toByteArray());
        pngChunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void pngChunk(Bytes out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.u32(data.length).raw(t).raw(data).u32((int) crc.getValue());
    }

    // ---- MP4: baseline H.264, 64x64, FRAMES frames at FPS, every frame an IDR of I_PCM macroblocks

    private static final int W = 64, H = 64, FRAMES = 10, FPS = 10;

    /**
     * Every video is the same one-second, 64x64 clip of flat colour that only brightens frame by
     * frame, with its hue set by the name, where the real host returns the actual recording; its
     * length and size never follow the real file.
     */
    static byte[] mp4(String name) {
        int[] c = colour(name);
        int y = clamp((66 * c[0] + 129 * c[1] + 25 * c[2] + 128 >> 8) + 16);
        int u = clamp((-38 * c[0] - 74 * c[1] + 112 * c[2] + 128 >> 8) + 128);
        int v = clamp((112 * c[0] - 94 * c[1] - 18 * c[2] + 128 >> 8) + 128);

        byte[] sps = nal(0x67, new Bits().u(8, 66).u(8, 0xC0).u(8, 20).ue(0).ue(0).ue(2).ue(1).u(1, 0)
                .ue(W / 16 - 1).ue(H / 16 - 1).u(1, 1).u(1, 1).u(1, 0).u(1, 0).trailing());
        byte[] pps = nal(0x68, new Bits().ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0)
                .se(0).se(0).se(0).u(1, 0).u(1, 0).u(1, 0).trailing());
        byte[][] samples = new byte[FRAMES][];
        for (int f = 0; f < FRAMES; f++) {
            // brightness steps a little per frame so the clip visibly plays
            int yf = clamp(y - 20 + 4 * f);
            Bits b = new Bits().ue(0).ue(7).ue(0).u(4, 0).ue(f % 2).u(1, 0).u(1, 0).se(0);
            for (int mb = 0; mb < (W / 16) * (H / 16); mb++) {
                b.ue(25).align();
                for (int i = 0; i < 256; i++) b.u(8, yf);
                for (int i = 0; i < 64; i++) b.u(8, u);
                for (int i = 0; i < 64; i++) b.u(8, v);
            }
            byte[] nal = nal(0x65, b.trailing());
            samples[f] = new Bytes().u32(nal.length).raw(nal).toByteArray();
        }

        byte[] ftyp = box("ftyp", new Bytes().str("isom").u32(512).str("isom").str("iso2").str("avc1").str("mp41").toByteArray());
        byte[] moov = moov(sps, pps, samples, 0);
        moov = moov(sps, pps, samples, ftyp.length + moov.length + 8);
        Bytes mdat = new Bytes();
        for (byte[] s : samples) mdat.raw(s);
        return new Bytes().raw(ftyp).raw(moov).raw(box("mdat", mdat.toByteArray())).toByteArray();
    }

    private static int clamp(int x) {
        return Math.max(16, Math.min(235, x));
    }

    private static byte[] moov(byte[] sps, byte[] pps, byte[][] samples, int chunkOffset) {
        int timescale = 1000, delta = timescale / FPS, duration = delta * samples.length;
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        Bytes mvhd = new Bytes().u32(0).u32(0).u32(0).u32(timescale).u32(duration).u32(0x00010000).u16(0x0100)
                .zeros(10);
        for (int m : matrix) mvhd.u32(m);
        mvhd.zeros(24).u32(2);
        Bytes tkhd = new Bytes().u32(0x00000003).u32(0).u32(0).u32(1).u32(0).u32(duration).zeros(8)
                .u16(0).u16(0).u16(0).u16(0);
        for (int m : matrix) tkhd.u32(m);
        tkhd.u32(W << 16).u32(H << 16);
        byte[] mdhd = box("mdhd", new Bytes().u32(0).u32(0).u32(0).u32(timescale).u32(duration).u16(0x55C4).u16(0).toByteArray());
        byte[] hdlr = box("hdlr", new Bytes().u32(0).u32(0).str("vide").zeros(12).str("VideoHandler").u8(0).toByteArray());
        byte[] vmhd = box("vmhd", new Bytes().u32(1).zeros(8).toByteArray());
        byte[] dinf = box("dinf", box("dref", new Bytes().u32(0).u32(1).raw(box("url ", new Bytes().u32(1).toByteArray())).toByteArray()));
        byte[] avcC = box("avcC", new Bytes().u8(1).u8(sps[1]).u8(sps[2]).u8(sps[3]).u8(0xFF).u8(0xE1)
                .u16(sps.length).raw(sps).u8(1).u16(pps.length).raw(pps).toByteArray());
        byte[] avc1 = box("avc1", new Bytes().zeros(6).u16(1).zeros(16).u16(W).u16(H).u32(0x00480000).u32(0x00480000)
                .u32(0).u16(1).zeros(32).u16(0x0018).u16(0xFFFF).raw(avcC).toByteArray());
        byte[] stsd = box("stsd", new Bytes().u32(0).u32(1).raw(avc1).toByteArray());
        byte[] stts = box("stts", new Bytes().u32(0).u32(1).u32(samples.length).u32(delta).toByteArray());
        byte[] stsc = box("stsc", new Bytes().u32(0).u32(1).u32(1).u32(samples.length).u32(1).toByteArray());
        Bytes stszB = new Bytes().u32(0).u32(0).u32(samples.length);
        for (byte[] s : samples) stszB.u32(s.length);
        byte[] stsz = box("stsz", stszB.toByteArray());
        byte[] stco = box("stco", new Bytes().u32(0).u32(1).u32(chunkOffset).toByteArray());
        byte[] stbl = box("stbl", cat(stsd, stts, stsc, stsz, stco));
        byte[] minf = box("minf", cat(vmhd, dinf, stbl));
        byte[] mdia = box("mdia", cat(mdhd, hdlr, minf));
        byte[] trak = box("trak", cat(box("tkhd", tkhd.toByteArray()), mdia));
        return box("moov", cat(box("mvhd", mvhd.toByteArray()), trak));
    }

    private static byte[] cat(byte[]... parts) {
        Bytes b = new Bytes();
        for (byte[] p : parts) b.raw(p);
        return b.toByteArray();
    }

    private static byte[] box(String type, byte[] payload) {
        return new Bytes().u32(payload.length + 8).str(type).raw(payload).toByteArray();
    }

    /** NAL unit from header byte and RBSP, with emulation-prevention bytes inserted. */
    private static byte[] nal(int header, byte[] rbsp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        int zeros = 0;
        for (byte b : rbsp) {
            if (zeros >= 2 && (b & 0xff) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(b);
            zeros = b == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int cur, n;

        Bits u(int bits, int value) {
            for (int i = bits - 1; i >= 0; i--) {
                cur = (cur << 1) | ((value >> i) & 1);
                if (++n == 8) {
                    out.write(cur);
                    cur = 0;
                    n = 0;
                }
            }
            return this;
        }

        Bits ue(int value) {
            int v = value + 1, len = 32 - Integer.numberOfLeadingZeros(v);
            return u(len - 1, 0).u(len, v);
        }

        Bits se(int value) {
            return ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        Bits align() {
            while (n != 0) u(1, 0);
            return this;
        }

        byte[] trailing() {
            u(1, 1);
            align();
            return out.toByteArray();
        }
    }

    static final class Bytes {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Bytes u8(int v) {
            out.write(v & 0xff);
            return this;
        }

        Bytes u16(int v) {
            return u8(v >> 8).u8(v);
        }

        Bytes u32(int v) {
            return u16(v >>> 16).u16(v);
        }

        Bytes zeros(int count) {
            for (int i = 0; i < count; i++) out.write(0);
            return this;
        }

        Bytes str(String s) {
            return raw(s.getBytes(StandardCharsets.ISO_8859_1));
        }

        Bytes raw(byte[] b) {
            out.write(b, 0, b.length);
            return this;
        }

        byte[] toByteArray() {
            return out.toByteArray();
        }
    }
}
