/*
 * Turns text into Base64 of its AES/ECB/PKCS5Padding encryption under the fixed 16-character key.
 */
package com.tordania.xtsdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the account name for the server: AES/ECB/PKCS5Padding with the shared key, in Base64.
 */
public class AESUtils {
    public static final String KEY = "xtsdk@tordania16";

    public static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            // PKCS5 pads the UTF-8 bytes up to a whole 16-byte block. A 9-byte name becomes 16
            // bytes, which is 24 Base64 characters.
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            // Cipher setup failures are rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
