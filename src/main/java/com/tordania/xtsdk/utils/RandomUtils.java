/*
 * Builds random strings from a 32-character alphabet that leaves out l, o, 0 and 1.
 */
package com.tordania.xtsdk.utils;

import java.security.SecureRandom;

public class RandomUtils {
    private static final String CHARS = "abcdefghijkmnpqrstuvwxyz23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A random string of len lower-case letters and digits. */
    public static String getPassWordRandom(int len) {
        StringBuilder builder = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            // nextInt(32) picks each character with equal chance; len 0 gives an empty string.
            builder.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return builder.toString();
    }
}
