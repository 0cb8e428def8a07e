/*
 * Encrypts and decrypts strings with AES in GCM mode, using a 256-bit key that is the SHA-256
 * digest of the UTF-8 key string. encode puts a fresh random 12-byte nonce before the ciphertext
 * and tag and Base64-encodes the result, and decode expects exactly that layout. On any failure
 * inside their try blocks, both log the exception through MLog and return null.
 */
package com.dorsator.sdk.utils;

import android.util.Base64;

import java.security.Key;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {

    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = ALGORITHM + "/GCM/NoPadding";
    /** Each message starts with its own random nonce of this many bytes. */
    private static final int NONCE_LENGTH = 12;

    private final static String HEX = "0123456789ABCDEF";

    private static void appendHex(StringBuffer sb, byte b) {
        // The mask after the shift removes sign extension: for byte -1, (b >> 4) is -1, the mask
        // makes it 15, and the output is "FF".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    public static String encode(String key, String data) {
        return encode(key, data.getBytes());
    }

    public static String encode(String key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);

            byte[] nonce = new byte[NONCE_LENGTH];
            new SecureRandom().nextBytes(nonce);
            cipher.init(Cipher.ENCRYPT_MODE, getRawKey(key), new GCMParameterSpec(128, nonce));

            // copyOf puts the nonce in the first 12 bytes and zero-fills room for the ciphertext
            // plus the 16-byte tag, which doFinal then writes from offset 12. A 5-byte input gives
            // 12 + 21 = 33 bytes.
            byte[] encrypted = Arrays.copyOf(nonce, NONCE_LENGTH + cipher.getOutputSize(data.length));
            cipher.doFinal(data, 0, data.length, encrypted, NONCE_LENGTH);
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            MLog.msg(MLog.E, "DesUtil.encode: " + e);
        }
        return null;
    }

    public static String decode(String key, String data) {
        return decode(key, Base64.decode(data, Base64.DEFAULT));
    }

    public static String decode(String key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The nonce is read back from the first 12 bytes. A wrong key or any changed byte
            // fails the tag check in doFinal, which lands in the catch and returns null.
            cipher.init(Cipher.DECRYPT_MODE, getRawKey(key), new GCMParameterSpec(128, data, 0, NONCE_LENGTH));
            byte[] decrypted = cipher.doFinal(data, NONCE_LENGTH, data.length - NONCE_LENGTH);
            return new String(decrypted);
        } catch (Exception e) {
            MLog.msg(MLog.E, "DesUtil.decode: " + e);
        }
        return null;
    }

    private static Key getRawKey(String seed) throws Exception {
        byte[] raw = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
        return new SecretKeySpec(raw, ALGORITHM);
    }

    public static byte[] iv;
    public static byte[] keyValue;
    public static char[] k;
    public static byte[] AES_KEY;

    public static String toHex(byte[] buf) {
        if (buf == null) {
            return "";
        }
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i ++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }
}
