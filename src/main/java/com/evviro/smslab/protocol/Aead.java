package com.evviro.smslab.protocol;

import java.security.GeneralSecurityException;

/**
 * Authenticated symmetric encryption.
 *
 * Authenticated means that if even one bit of the sealed data was altered, opening it fails.
 */
public interface Aead {
    // ChaCha20-Poly1305 always uses a 256-bit key, a 96-bit nonce and a 128-bit authentication tag.
    int KEY_BYTES = 32;
    int NONCE_BYTES = 12;
    /**
     * The sealed output is always 16 bytes longer than the plaintext, so 100 bytes become 116.
     */
    int TAG_BYTES = 16;
    Companion Companion = Aead.Companion.$$INSTANCE;

    /**
     * Seals {@code plaintext} authenticating both it and {@code aad} (headers that
     * travel in clear text but must not be altered).
     *
     * @return the ciphertext with the authentication tag appended at the end.
     */
    byte[] seal(byte[] nonce, byte[] plaintext, byte[] aad) throws GeneralSecurityException;

    /**
     * Opens what {@code seal} produced, verifying the tag against {@code aad}.
     *
     * @throws GeneralSecurityException if the data was altered or the key is wrong.
     */
    byte[] open(byte[] nonce, byte[] ciphertext, byte[] aad) throws GeneralSecurityException;

    /**
     * Mirrors the interface constants. Both sets must keep equal values, because code may read
     * either one.
     */
    final class Companion {
        public static final int KEY_BYTES = 32;
        public static final int NONCE_BYTES = 12;
        public static final int TAG_BYTES = 16;
        static final Companion $$INSTANCE = new Companion();

        private Companion() {}
    }
}
