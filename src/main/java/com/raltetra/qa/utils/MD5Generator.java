package com.raltetra.qa.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/*
* class to generate the 32 character MD5 hex string
* uses java.security.MessageDigest to provide the hashing algorithm
* */
public class MD5Generator {

    //converts input bytes into a lowercase hex string
    private String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = data[i] & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    //Method used to create the 32 character MD5 hashed string
    public String md5(String password) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.e("EXCEPTION", e.toString(), e);
        }
        try {
            md.update(password.getBytes("iso-8859-1"), 0, password.length());
        } catch (UnsupportedEncodingException e) {
        	Log.e("EXCEPTION", e.toString(), e);
        }
        byte[] md5hash;
        md5hash = md.digest();
        return convertToHex(md5hash);
    }

}
