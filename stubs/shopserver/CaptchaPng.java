package shopserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** Part account: a captcha's digits as a small grey PNG, each digit in seven segments (no fonts needed); encode writes any PNG. */
final class CaptchaPng {
    /** Segments a..g of each digit, as bits. */
    private static final int[] SEGMENTS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
    private static final int W = 100, H = 40;

    private CaptchaPng() {
    }

    static byte[] draw(String digits) {
        byte[] pixels = new byte[W * H];
        java.util.Arrays.fill(pixels, (byte) 0xee);
        for (int i = 0; i < digits.length(); i++) {
            int s = SEGMENTS[digits.charAt(i) - '0'];
            int x = 8 + i * 23, y = 6, w = 14, h = 13;
            if ((s & 1) != 0) bar(pixels, x, y, w, 3);
            if ((s & 2) != 0) bar(pixels, x + w - 3, y, 3, h);
            if ((s & 4) != 0) bar(pixels, x + w - 3, y + h, 3, h);
            if ((s & 8) != 0) bar(pixels, x, y + 2 * h - 3, w, 3);
            if ((s & 16) != 0) bar(pixels, x, y + h, 3, h);
            if ((s & 32) != 0) bar(pixels, x, y, 3, h);
            if ((s & 64) != 0) bar(pixels, x, y + h - 1, w, 3);
        }
        return encode(W, H, 1, pixels);
    }

    /** Pixels (rows of w, 1 byte a pixel grey or 3 bytes RGB) as a PNG. */
    static byte[] encode(int w, int h, int channels, byte[] pixels) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int row = 0; row < h; row++) {
                    z.write(0);
                    z.write(pixels, row * w * channels, w * channels);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream head = new DataOutputStream(header);
            head.writeInt(w);
            head.writeInt(h);
            head.write(new byte[] {8, (byte) (channels == 3 ? 2 : 0), 0, 0, 0}); // 8-bit greyscale or RGB
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void bar(byte[] pixels, int x, int y, int w, int h) {
        for (int j = y; j < y + h && j < H; j++) {
            for (int i = x; i < x + w && i < W; i++) {
                pixels[j * W + i] = 0x33;
            }
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes("US-ASCII");
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
