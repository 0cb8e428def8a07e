package com.dorsator.sdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

/**
 * A provider of the seeded SHA1PRNG that Android 7 dropped: once seeded, it gives the same bytes
 * for the same seed, so a key derived from a seed comes out the same each time.
 */
public final class CryptoProvider extends Provider {

    public CryptoProvider() {
        super("Crypto", "1.0", "SHA1PRNG SecureRandom");
        putService(new Service(this, "SecureRandom", "SHA1PRNG", Sha1Prng.class.getName(), null, null));
    }

    /** Each block is SHA-1 of the seeded state and a counter. */
    public static final class Sha1Prng extends SecureRandomSpi {
        private byte[] state = new byte[0];
        private long counter;

        @Override
        protected void engineSetSeed(byte[] seed) {
            state = sha1(state, seed);
        }

        @Override
        protected void engineNextBytes(byte[] bytes) {
            for (int done = 0; done < bytes.length; ) {
                byte[] block = sha1(state, Long.toString(counter++).getBytes());
                int n = Math.min(block.length, bytes.length - done);
                System.arraycopy(block, 0, bytes, done, n);
                done += n;
            }
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            return new SecureRandom().generateSeed(numBytes);
        }

        private static byte[] sha1(byte[] first, byte[] second) {
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-1");
                digest.update(first);
                return digest.digest(second);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
