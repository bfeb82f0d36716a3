// Stand-in for the app's servers (test use only): the server side of the app's AESEncoder.
//  - plain mode (HSM off): key = the key text's bytes, AES/ECB/NoPadding over the text padded with
//    spaces to a multiple of 32 characters, Base64 with '+' '/' '=' written as '-' '_' ','.
//  - HSM mode: key = Base64-decoded key text, AES/CBC/PKCS5Padding, data = IV (16 ASCII digits)
//    + HMAC-SHA1(cipher text) + cipher text, standard Base64.
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Crypto {
    private static final SecureRandom RNG = new SecureRandom();

    /** A successful decryption: the text and how to answer (same mode, same key). */
    static final class Opened {
        final String text; final boolean hsm; final String key;
        Opened(String text, boolean hsm, String key) { this.text = text; this.hsm = hsm; this.key = key; }
        String seal(String reply) { return hsm ? encryptHsm(reply, key) : encryptPlain(reply, key); }
    }

    /**
     * Tries every way the app may hold this terminal's key: HSM mode, plain mode with the key as
     * issued (login reply), and plain mode with the key padded with spaces to 32 characters (the
     * app keeps the padding of the HsmGetEncryptionKey reply). Accepts only a JSON object.
     */
    static Opened open(String data, String key) {
        try {
            String hsm = decryptHsm(data, key);
            if (hsm != null && Json.obj(hsm) != null) return new Opened(hsm, true, key);
        } catch (Exception ignored) { }
        for (String k : new String[]{key, padSpaces(key)}) {
            try {
                String t = decryptPlain(data, k);
                if (t != null && Json.obj(t) != null) return new Opened(t, false, k);
            } catch (Exception ignored) { }
        }
        return null;
    }

    static String padSpaces(String s) {
        StringBuilder b = new StringBuilder(s);
        int n = 32 - (s.length() % 32);
        for (int i = 0; i < n; i++) b.append(' ');
        return b.toString();
    }

    // ------------------------------------------------------------------ plain mode

    static String encryptPlain(String text, String key) {
        try {
            byte[] in = padBytes(text.getBytes(StandardCharsets.UTF_8));
            Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            String s = Base64.getEncoder().encodeToString(c.doFinal(in));
            return s.replace('+', '-').replace('/', '_').replace('=', ',');
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Pads with spaces like the app does (1 to 32 of them), counted in bytes so AES blocks fit. */
    private static byte[] padBytes(byte[] b) {
        int n = 32 - (b.length % 32);
        byte[] out = Arrays.copyOf(b, b.length + n);
        Arrays.fill(out, b.length, out.length, (byte) ' ');
        return out;
    }

    static String decryptPlain(String data, String key) throws Exception {
        String s = data.replaceAll("\\s", "").replace('-', '+').replace('_', '/').replace(',', '=');
        byte[] raw = Base64.getDecoder().decode(s);
        Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        String t = new String(c.doFinal(raw), StandardCharsets.UTF_8);
        return t.replaceAll("[\\s\\x00]+$", "");
    }

    // ------------------------------------------------------------------ HSM mode

    static String encryptHsm(String text, String key) {
        try {
            byte[] k = Base64.getMimeDecoder().decode(key.trim());
            byte[] iv = new byte[16];
            iv[0] = (byte) ('1' + RNG.nextInt(9));
            for (int i = 1; i < 16; i++) iv[i] = (byte) ('0' + RNG.nextInt(10));
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(iv));
            byte[] enc = c.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] mac = hmac(enc, k);
            byte[] all = new byte[16 + mac.length + enc.length];
            System.arraycopy(iv, 0, all, 0, 16);
            System.arraycopy(mac, 0, all, 16, mac.length);
            System.arraycopy(enc, 0, all, 16 + mac.length, enc.length);
            return Base64.getEncoder().encodeToString(all);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns null when the data is not HSM-shaped or its signature does not match. */
    static String decryptHsm(String data, String key) throws Exception {
        byte[] all = Base64.getMimeDecoder().decode(data.replace(' ', '+'));
        if (all.length < 36 + 16 || (all.length - 36) % 16 != 0) return null;
        for (int i = 0; i < 16; i++) if (all[i] < '0' || all[i] > '9') return null;
        byte[] k = Base64.getMimeDecoder().decode(key.trim());
        byte[] enc = Arrays.copyOfRange(all, 36, all.length);
        if (!MessageDigest.isEqual(hmac(enc, k), Arrays.copyOfRange(all, 16, 36))) return null;
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(Arrays.copyOf(all, 16)));
        return new String(c.doFinal(enc), StandardCharsets.UTF_8);
    }

    private static byte[] hmac(byte[] data, byte[] key) throws Exception {
        Mac m = Mac.getInstance("HmacSHA1");
        m.init(new SecretKeySpec(key, "HmacSHA1"));
        return m.doFinal(data);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.ISO_8859_1));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The terminal number padded with '0' to 16 characters: the key of the key exchange. */
    static String terminalKey(String terminalNumber) {
        StringBuilder b = new StringBuilder(terminalNumber);
        while (b.length() < 16) b.append('0');
        return b.toString();
    }
}
