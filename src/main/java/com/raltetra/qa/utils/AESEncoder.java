/*
 * Encrypts and decrypts text with AES in one of two formats, chosen by the HSM flag read from
 * AppPreferences. With the flag set, secretKey is Base64-decoded into the key and a random
 * 16-digit string becomes the CBC IV. encrypt then returns Base64 of the IV, a 20-byte HMAC over
 * the ciphertext and the ciphertext, and decrypt splits at the same offsets and checks the HMAC
 * before decrypting. With the flag clear, the key string's own bytes drive AES/ECB without
 * padding, the text is space-padded to 32-byte multiples, and the Base64 output swaps +, / and =
 * for -, _ and ,. The constructor fixes the transformation once while each call rereads the flag,
 * so the flag must not change during an instance's life.
 */
package com.raltetra.qa.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class AESEncoder {
    /**
     * Built once in the constructor and re-initialized by every encrypt and decrypt call, so one
     * instance must not be used from two threads at once; it stays null if the constructor caught
     * an exception.
     */
    private Cipher cipher;
    private SecretKeySpec keyspec;
    /**
     * Never assigned in this class, so hexToBytes returns null for null or too-short input.
     */
    private static byte fallback[];
    /**
     * Read as raw bytes for the ECB key but as Base64 text for the HSM key.
     */
    private String secretKey;
    AppPreferences preference;

    /**
     * Exceptions are only logged. A failed lookup leaves cipher null, which encrypt turns into
     * IllegalStateException and decrypt turns into a null result once it reaches the cipher.
     */
    public AESEncoder(String s, Context context) {
        secretKey = s;
        preference = new AppPreferences(context);
        try {
            if (preference.getHSM()) {
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            } else {
                // The key string's bytes must be 16, 24 or 32 long, or cipher.init in encrypt and
                // decrypt rejects the key.
                keyspec = new SecretKeySpec(secretKey.getBytes(), "AES");
                cipher = Cipher.getInstance("AES/ECB/NoPadding");
            }
        } catch (NoSuchAlgorithmException nsae) {
            Log.e("EXCEPTION", nsae.getMessage(), nsae);
        } catch (NoSuchPaddingException nspe) {
            Log.e("EXCEPTION", nspe.getMessage(), nspe);
        } catch (Exception e) {
            Log.e("EXCEPTION", e.getMessage(), e);
        }
    }

    public String encrypt(String text) {
        byte[] enc = null;

        if (preference.getHSM()) {

            /****HSM encryption: IV + HMAC signature + cipher text****/

            byte[] hsmKey = Base64.decode(secretKey, Base64.DEFAULT);

            // 16 ASCII digits give exactly the 16-byte IV that CBC needs.
            byte[] IV = randomDigits(new SecureRandom(), 16).getBytes();

            try {
                cipher.init(Cipher.ENCRYPT_MODE, getAESKey(hsmKey), new IvParameterSpec(IV));
                enc = cipher.doFinal(text.getBytes());
            } catch (Exception e) {
                Log.e("EXCEPTION", e.getMessage(), e);
                // Rethrowing and catching the same exception wraps any failure, including a null
                // text, in an unchecked IllegalStateException.
                try {
                    throw (e);
                } catch (Exception e1) {
                    Log.e("EXCEPTION", e1.toString(), e1);
                    throw new IllegalStateException(e1);
                }
            }


            // The MAC covers only the ciphertext, not the IV. sign returns null on a security
            // error, which makes the length sum below throw NullPointerException.
            byte[] signedText = sign(enc, hsmKey);

            // The layout is IV(16) | MAC(20) | ciphertext: a 10-byte text pads to 16 cipher bytes,
            // giving 52 bytes and 72 Base64 characters before line breaks.
            byte[] finalByte = new byte[IV.length + signedText.length + enc.length];

            System.arraycopy(IV, 0, finalByte, 0, IV.length);
            System.arraycopy(signedText, 0, finalByte, IV.length, signedText.length);
            System.arraycopy(enc, 0, finalByte, IV.length + signedText.length, enc.length);

            Log.d("DEBUG", "IV is >>>>>" + new String(IV));
            Log.d("DEBUG", "signedText>>>>>" + new String(Base64.encode(signedText, Base64.DEFAULT)));
            Log.d("DEBUG", "CipherText>>>>>" + enc);
            Log.d("DEBUG", "length of signedText>>>>>" + signedText.length);
            Log.d("DEBUG", "length of Final Byte Array length>>>>>" + finalByte.length);

            String base64Cipher = new String(Base64.encode(finalByte, Base64.DEFAULT));


            Log.d("DEBUG", "Base64 Cipher:" + base64Cipher);

            return base64Cipher;

        } else {
            // Only this branch rejects empty input; in HSM mode an empty text still encrypts to
            // one padded 16-byte block.
            if (null == text || text.length() == 0) {
                throw new NullPointerException("Empty string");
            }

            try {
                cipher.init(Cipher.ENCRYPT_MODE, keyspec);
                // NoPadding needs a whole number of 16-byte blocks, which padString's 32-byte
                // multiples supply.
                String padded = padString(text);
                enc = cipher.doFinal(padded.getBytes());
            } catch (Exception e) {
                Log.e("EXCEPTION", e.getMessage(), e);
                try {
                    throw (e);
                } catch (Exception e1) {
                    Log.e("EXCEPTION", e1.toString(), e1);
                    throw new IllegalStateException(e1);
                }
            }
            String s;
            try {
                s = Base64.encodeToString(enc, Base64.DEFAULT);
            } catch (Exception e) {
                Log.e("EXCEPTION", e.toString(), e);
                throw e;
            }

            // Base64.DEFAULT also inserts line breaks, which these replacements leave in place;
            // decrypt undoes the three swaps before decoding.
            s = s.replace("+", "-");
            s = s.replace("/", "_");
            s = s.replace("=", ",");
            return s;
        }

    }


    /**
     * Returns the HMAC of text under key, 20 bytes for SHA-1, which decrypt's fixed split depends
     * on; on any GeneralSecurityException it logs and returns null.
     */
    public byte[] sign(byte[] text, byte[] key) {
        byte[] ret = null;
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key, "HMAC-SHA1");
            javax.crypto.Mac mac = Mac.getInstance("HMAC-SHA1");
            mac.init(signingKey);
            ret = mac.doFinal(text);
        } catch (GeneralSecurityException gse) {
            Log.e("EXCEPTION", gse.toString(), gse);
        }
        return ret;
    }

    /**
     * For length 16, nextInt(9) gives 0-8, so the first char is '1'-'9', and nextInt(10) gives
     * '0'-'9' for the other 15. A length of 0 throws ArrayIndexOutOfBoundsException.
     */
    public static String randomDigits(Random rng, int length) {
        char[] cs = new char[length];
        cs[0] = (char) ('1' + rng.nextInt('9' - '0'));
        for (int i = 1; i < cs.length; i++) {
            cs[i] = (char) ('0' + rng.nextInt('9' - '0' + 1));
        }
        return new String(cs);
    }

    /**
     * Wraps the decoded bytes as the key without any derivation, so their length sets the AES key
     * size.
     */
    private static SecretKey getAESKey(byte[] decodedKey) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchProviderException,
            InvalidKeySpecException {


        SecretKeySpec keySpec = new SecretKeySpec(decodedKey, "AES");
        return keySpec;
    }

    /**
     * Returns plaintext bytes, or null when decryption fails. In HSM mode it returns a JSON error
     * body when the MAC differs, so callers must tell these apart by content.
     */
    public byte[] decrypt(String encrypted) {
        byte[] dec = null;

        if (preference.getHSM()) {
            byte[] hsmKey = Base64.decode(secretKey, Base64.DEFAULT);
            byte[] decBytes = Base64.decode(encrypted.getBytes(), Base64.DEFAULT);
            byte[] IV = new byte[16];
            byte[] signedText = new byte[20];
            // Input that decodes to fewer than 36 bytes gives a negative size here and throws
            // NegativeArraySizeException.
            byte[] cipherText = new byte[decBytes.length - 16 - 20];

            System.arraycopy(decBytes, 0, IV, 0, 16);
            System.arraycopy(decBytes, 16, signedText, 0, 20);
            System.arraycopy(decBytes, 36, cipherText, 0, cipherText.length);

            byte[] HSMsignedText = sign(cipherText, hsmKey);

            if (MessageDigest.isEqual(HSMsignedText, signedText)) {

                try {
                    cipher.init(Cipher.DECRYPT_MODE, getAESKey(hsmKey), new IvParameterSpec(IV));
                    dec = cipher.doFinal(cipherText);
                } catch (Exception e) {
                    Log.e("EXCEPTION", e.getMessage(), e);
                }

                Log.e("EXCEPTION", "Plain Text length is " + (dec == null ? 0 : dec.length));
                Log.e("EXCEPTION", "Both Signature is matched successfully");

            } else {

                // Built as a JSON object with ResponseCode 1, so the caller receives an error body
                // rather than null.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ResponseCode", "1");
                    jsonObject.put("ResponseDescription", "Client and Server signature are mismatched");

                } catch (JSONException e) {
                    Log.e("EXCEPTION", e.getMessage(), e);
                }

                dec = jsonObject.toString().getBytes();
            }

        } else {
            if (null == encrypted || encrypted.length() == 0) {
                throw new NullPointerException("Empty string");
            }

            encrypted = encrypted.replace("-", "+");
            encrypted = encrypted.replace("_", "/");
            encrypted = encrypted.replace(",", "=");
            // The decrypted bytes still end in padString's spaces; this method does not strip
            // them.
            byte[] raw = Base64.decode(encrypted.getBytes(), Base64.DEFAULT);
            try {
                cipher.init(Cipher.DECRYPT_MODE, keyspec);
                dec = cipher.doFinal(raw);

            } catch (Exception e) {
                Log.e("EXCEPTION", e.getMessage(), e);
            }
        }

        return dec;
    }

    /**
     * Each byte becomes two lowercase hex digits, zero-filled below 16: {0x0A, 0xFF} gives "0aff";
     * null input returns null.
     */
    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return null;
        } else {
            int len = data.length;
            String str = "";
            for (int i = 0; i < len; i++) {
                if ((data[i] & 0xFF) < 16) {
                    str = str + "0" + java.lang.Integer.toHexString(data[i] & 0xFF);
                } else {
                    str = str + java.lang.Integer.toHexString(data[i] & 0xFF);
                }
            }
            return str;
        }
    }

    /**
     * Reads hex digits in pairs. An odd final digit is ignored ("abc" gives {0xab}), values over
     * 7f wrap to negative bytes, and a non-hex pair throws NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return fallback;
        } else if (hex.length() < 2) {
            return fallback;
        } else {
            int len = hex.length() / 2;
            byte[] buffer = new byte[len];
            for (int i = 0; i < len; i++) {
                buffer[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
            return buffer;
        }
    }

    /**
     * Always appends 1 to 32 spaces: 10 bytes get 22 to reach 32, and a length already a multiple
     * of 32 gets a whole extra 32.
     */
    private static String padString(String source) {
        int blockSize = 32;
        char paddingChar = ' ';
        int size = blockSize - (source.getBytes().length % blockSize);
        String paddedString = source;
        for (int i = 0; i < size; i++) {
            paddedString = paddedString + paddingChar;
        }
        Log.d("DEBUG", "====>Pad String length:" + paddedString.length());
        return paddedString;
    }


}
