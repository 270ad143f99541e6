package com.evviro.smslab.protocol

import com.google.crypto.tink.subtle.Hkdf
import kotlin.text.Charsets

/**
 * An encrypted channel to one contact, derived from my identity and the
 * contact's static public key, so a message is encrypted without a handshake
 * round-trip.
 *
 * Two per-direction traffic keys come out of the X25519 shared secret, one for
 * each way. Splitting by direction removes any ambiguity about which side a
 * counter belongs to: I always send on [sendKey] and open on [receiveKey]; the
 * other side does the mirror image.
 *
 * Nonces are built from the message counter, so a message can be decrypted in
 * any order and in isolation.
 */
class Channel private constructor(
    private val sendKey: ByteArray,
    private val receiveKey: ByteArray,
    val senderKeyId: Int,
) {
    private val sealer = ChaCha20Poly1305Aead(sendKey)
    private val opener = ChaCha20Poly1305Aead(receiveKey)

    fun seal(counter: Int, plaintext: ByteArray, aad: ByteArray): ByteArray =
        sealer.seal(nonceOf(counter), plaintext, aad)

    /** Throws on tampering or a key mismatch. */
    fun open(counter: Int, ciphertext: ByteArray, aad: ByteArray): ByteArray =
        opener.open(nonceOf(counter), ciphertext, aad)

    companion object {
        // Part of the key derivation: both ends must use the same string, or
        // they derive different keys and every message fails authentication.
        private const val INFO_PREFIX = "bravara v1"

        /**
         * Derives the channel from my identity and the contact's public key.
         * Both sides compute the SAME two keys; they differ only in which one
         * this side uses to send.
         */
        fun between(mine: Identity, contact: Identity.Contact): Channel {
            val sharedSecret = mine.sharedSecretWith(contact.publicKey)

            // Bind the key to the exact pair of parties, in a fixed order
            // neither side has to agree on in advance.
            val (low, high) = Identity.orderKeys(mine.publicKey, contact.publicKey)
            // Both ends get the same low/high pair, so each picks the opposite key for sending,
            // and one side's send key is the other's receive key.
            val iAmLow = low.contentEquals(mine.publicKey)

            val keyLowToHigh = derive(sharedSecret, low, high, direction = 1)
            val keyHighToLow = derive(sharedSecret, low, high, direction = 2)

            return Channel(
                sendKey = if (iAmLow) keyLowToHigh else keyHighToLow,
                receiveKey = if (iAmLow) keyHighToLow else keyLowToHigh,
                senderKeyId = mine.keyId,
            )
        }

        // HKDF-SHA256 with no salt. The info is prefix, then low key, high key and direction byte,
        // so swapping the parties or the direction gives an unrelated 32-byte key.
        private fun derive(secret: ByteArray, low: ByteArray, high: ByteArray, direction: Int): ByteArray =
            Hkdf.computeHkdf(
                "HMACSHA256",
                secret,
                null,
                INFO_PREFIX.toByteArray(Charsets.US_ASCII) +
                    low + high + byteArrayOf(direction.toByte()),
                Aead.KEY_BYTES,
            )

        /**
         * A 12-byte nonce: 9 zero bytes, then the 24-bit message counter,
         * big-endian. Both ends must use this layout or nothing decrypts.
         */
        internal fun nonceOf(index: Int): ByteArray {
            // The counter must fit in 24 bits (0 to 16,777,215). With ChaCha20-Poly1305, a counter
            // must never be reused under the same send key, because that repeats the nonce.
            require(index in 0 until (1 shl 24)) { "counter out of range: $index" }
            return ByteArray(Aead.NONCE_BYTES).also { n ->
                n[9] = (index ushr 16).toByte()
                n[10] = (index ushr 8).toByte()
                n[11] = index.toByte()
            }
        }
    }
}
