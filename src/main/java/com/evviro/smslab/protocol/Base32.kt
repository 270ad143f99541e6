package com.evviro.smslab.protocol

import java.io.ByteArrayOutputStream

/**
 * RFC 4648 Base32 (alphabet A–Z, 2–7). Decoding ignores case and surrounding
 * whitespace, and returns `null` rather than throwing on bad input.
 *
 * **No padding is emitted** and **unused trailing bits are ignored**: decode
 * does not check the length, encode never adds `=`.
 */
object Base32 {
    private const val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"

    fun encode(bytes: ByteArray): String {
        if (bytes.isEmpty()) return ""
        val sb = StringBuilder((bytes.size * 8 + 4) / 5)
        var buffer = 0
        var bits = 0
        for (b in bytes) {
            buffer = (buffer shl 8) or (b.toInt() and 0xFF)
            bits += 8
            while (bits >= 5) {
                // Older bits shift out of the top of the Int, but at most 12 pending bits are ever
                // read, so the overflow never reaches the output.
                sb.append(ALPHABET[(buffer ushr (bits - 5)) and 31])
                bits -= 5
            }
        }
        if (bits > 0) {
            // Zero-fill the last 1–4 bits on the right; one byte of 8 bits gives one full
            // character plus 3 bits shifted left by 2.
            sb.append(ALPHABET[(buffer shl (5 - bits)) and 31])
        }
        // No '=' padding on purpose.
        return sb.toString()
    }

    /** Returns null on any invalid character. Trailing fill bits are discarded. */
    fun decode(input: String): ByteArray? {
        val clean = input.trim().uppercase()
        if (clean.isEmpty()) return ByteArray(0)
        val out = ByteArrayOutputStream(clean.length * 5 / 8)
        var buffer = 0
        var bits = 0
        for (c in clean) {
            val v = ALPHABET.indexOf(c)
            if (v < 0) return null // includes '=' and any stray character
            buffer = (buffer shl 5) or v
            bits += 5
            if (bits >= 8) {
                bits -= 8
                // Leftover bits under 8 at the end are dropped without checking that they are
                // zero.
                out.write((buffer ushr bits) and 0xFF)
            }
        }
        return out.toByteArray()
    }
}
