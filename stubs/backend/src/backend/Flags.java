// Stand-in for the app's servers (test use only): the country flags the international top-up
// screens load through Picasso (.../template/images/country/flags/48/<CountryCode3Char>.png).
// Each country of the data file has a plain placeholder: a 48x32 PNG in one colour made from its
// code. A code the data file does not hold has no flag (HTTP 404), as on a real image server.
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import static backend.Store.*;

final class Flags {
    private Flags() { }

    static final String PATH = "/template/images/country/flags/48/";
    static final int WIDTH = 48, HEIGHT = 32;

    /** The flag a path names, or null when the country is not in the data file. */
    static byte[] flag(Store st, String path) {
        String code = path.substring(path.lastIndexOf('/') + 1, path.length() - ".png".length());
        for (Map<String, Object> c : list(st.data, "Countries"))
            if (s(c, "CountryCode3Char").equals(code)) return png(code.hashCode() & 0xffffff);
        return null;
    }

    /** A WIDTH x HEIGHT truecolour PNG filled with one colour (0xRRGGBB). */
    static byte[] png(int rgb) {
        byte[] raw = new byte[HEIGHT * (1 + WIDTH * 3)];
        for (int y = 0, i = 0; y < HEIGHT; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < WIDTH; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, WIDTH, 0, 0, 0, HEIGHT, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c}, 0, 4);
    }
}
