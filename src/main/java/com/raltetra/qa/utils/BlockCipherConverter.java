/*
 * Runs data of any length through RSA by cutting it into fixed-size blocks, processing each with a
 * freshly created cipher and concatenating the outputs. Mode 1 encrypts 100-byte blocks with
 * pubKey; any other mode decrypts 128-byte blocks with prvKey. The instance argument is replaced
 * before every use, so its incoming state never matters.
 */
package com.raltetra.qa.utils;

import com.raltetra.qa.configuration.AppConstants;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class BlockCipherConverter {

    static final String BLOCKCIPHER_CONVERTER = "BlockCipherConverter";

    private BlockCipherConverter() {
    }

    public static byte[] blockCipher(byte[] BytesToConvert, int mode, Cipher instance, PublicKey pubKey, PrivateKey prvKey) throws IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException, InvalidKeyException {


        byte[] returnvalue = new byte[0];
        byte[] Buffer;
        int MaxSizeofBlock;
        // Decrypt blocks must match the length of each encrypted block, which this code takes to
        // be 128 bytes.
        if (mode == 1) {
            MaxSizeofBlock = 100;
        } else {
            MaxSizeofBlock = 128;
        }
        Buffer = new byte[MaxSizeofBlock];
        for (int i = 0; i < BytesToConvert.length; i++) {
            // When i reaches a multiple of the block size, Buffer is full, so it is flushed before
            // byte i is stored.
            if (i > 0 && (i % MaxSizeofBlock == 0)) {
                if (mode == 1) {
                    instance = Cipher.getInstance(AppConstants.getRSA_ECB_PKCS1Padding());
                    instance.init(Cipher.ENCRYPT_MODE, pubKey);
                } else {
                    instance = Cipher.getInstance(AppConstants.getRSA_ECB_PKCS1Padding());
                    instance.init(Cipher.DECRYPT_MODE, prvKey);
                }
                returnvalue = append(returnvalue, instance.doFinal(Buffer));
                // The next buffer shrinks to the remainder: 250 bytes in mode 1 become blocks of
                // 100, 100 and 50, so the last block is not filled out with zeros.
                if (i + MaxSizeofBlock > BytesToConvert.length) {
                    Buffer = new byte[BytesToConvert.length - i];
                } else {
                    Buffer = new byte[MaxSizeofBlock];
                }

            }
            Buffer[i % MaxSizeofBlock] = BytesToConvert[i];
        }
        // Flushes the last block; empty input still processes one zero-filled, full-size buffer.
        if (mode == 1) {
            instance = Cipher.getInstance(AppConstants.getRSA_ECB_PKCS1Padding());
            instance.init(Cipher.ENCRYPT_MODE, pubKey);
        } else {
            instance = Cipher.getInstance(AppConstants.getRSA_ECB_PKCS1Padding());
            instance.init(Cipher.DECRYPT_MODE, prvKey);
        }
        returnvalue = append(returnvalue, instance.doFinal(Buffer));
        return returnvalue;
    }


    /**
     * Returns a new array holding the first argument's bytes followed by the second's.
     */
    private static byte[] append(byte[] BytesToAppend, byte[] Buffer) {
        byte[] NewArray = new byte[BytesToAppend.length+Buffer.length];

        for (int i = 0; i < BytesToAppend.length; i++) {
            NewArray[i] = BytesToAppend[i];
        }
        for (int i = 0; i < Buffer.length; i++) {
            NewArray[BytesToAppend.length + i] = Buffer[i];
        }

        return NewArray;
    }
}
