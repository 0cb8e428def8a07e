package com.dorsator.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the bridge server's replies: Base64 text of AES/ECB/PKCS5Padding with the shared key.
 */
public class AESUtil {
    private static final String KEY = "dorsator#bridge!";

    public static byte[] decrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(Base64.getMimeDecoder().decode(data));
    }
}
