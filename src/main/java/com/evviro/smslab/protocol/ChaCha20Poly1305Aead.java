package com.evviro.smslab.protocol;

import com.google.crypto.tink.aead.internal.InsecureNonceChaCha20Poly1305;

import java.security.GeneralSecurityException;

/**
 * ChaCha20-Poly1305 backed by Tink's {@code InsecureNonceChaCha20Poly1305}.
 *
 * The cipher takes the nonce from the caller instead of generating it, so the caller must never
 * repeat a nonce under the same key. The key must be 32 bytes (256 bits).
 */
public final class ChaCha20Poly1305Aead implements Aead {

    private final InsecureNonceChaCha20Poly1305 cipher;

    public ChaCha20Poly1305Aead(byte[] key) throws GeneralSecurityException {
        super();
        // A wrongly sized key is rejected here with its length, before the cipher is built.
        if (key.length != Aead.KEY_BYTES) {
            throw new IllegalArgumentException("The key must be 32 bytes, not " + key.length);
        }

        this.cipher = new InsecureNonceChaCha20Poly1305(key);
    }

    @Override
    public byte[] open(byte[] nonce, byte[] ciphertext, byte[] aad) throws GeneralSecurityException {
        // A nonce of the wrong length throws IllegalArgumentException rather than
        // GeneralSecurityException, so callers that catch only the latter will not catch it.
        if (nonce.length == Aead.NONCE_BYTES) {
            return this.cipher.decrypt(nonce, ciphertext, aad);
        }

        throw new IllegalArgumentException("Nonce is " + nonce.length + " bytes");
    }

    @Override
    public byte[] seal(byte[] nonce, byte[] plaintext, byte[] aad) throws GeneralSecurityException {
        // The same nonce check as in open, applied before encrypting.
        if (nonce.length == Aead.NONCE_BYTES) {
            return this.cipher.encrypt(nonce, plaintext, aad);
        }

        throw new IllegalArgumentException("Nonce is " + nonce.length + " bytes");
    }
}
