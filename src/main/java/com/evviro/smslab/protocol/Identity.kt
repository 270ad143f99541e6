package com.evviro.smslab.protocol

import com.google.crypto.tink.subtle.X25519
import java.security.MessageDigest

/**
 * Identidad propia: un par X25519 y el número de teléfono.
 *
 * Se comparte como "RB1:<clave pública en Base32>:<número>".
 */
class Identity private constructor(
    private val privateKey: ByteArray,
    val phoneNumber: String
) {
    val publicKey: ByteArray = X25519.publicFromPrivate(privateKey)

    /** 16 bits que salen solo de la clave pública; viajan en cada trama. */
    val keyId: Int = keyIdOf(publicKey)

    fun shareString(): String = "$PREFIX${Base32.encode(publicKey)}:$phoneNumber"

    /** Resultado X25519 crudo entre la clave privada propia y [peerPublicKey]. */
    fun sharedSecretWith(peerPublicKey: ByteArray): ByteArray =
        X25519.computeSharedSecret(privateKey, peerPublicKey)

    /** La clave pública y el número de otra persona. */
    class Contact(val publicKey: ByteArray, val phoneNumber: String) {
        val keyId: Int = keyIdOf(publicKey)
    }

    companion object {
        private const val PREFIX = "RB1:"
        private val VERSION = Regex("^RB(\\d+):")

        fun generate(phone: String): Identity = Identity(X25519.generatePrivateKey(), phone)

        fun restore(privateKey: ByteArray, phone: String): Identity = Identity(privateKey, phone)

        fun exportPrivateKeyForSealedStorage(identity: Identity): ByteArray = identity.privateKey.copyOf()

        private fun keyIdOf(publicKey: ByteArray): Int {
            val d = MessageDigest.getInstance("SHA-256").digest(publicKey)
            return (d[0].toInt() and 0xFF shl 8) or (d[1].toInt() and 0xFF)
        }

        /** Las dos claves en un orden fijo, el mismo en ambos teléfonos. */
        fun orderKeys(a: ByteArray, b: ByteArray): Pair<ByteArray, ByteArray> {
            val i = a.indices.firstOrNull { a[it] != b[it] } ?: return a to b
            return if (a[i] < b[i]) a to b else b to a
        }

        /** Doce grupos de cinco cifras, iguales en ambos lados. */
        fun safetyNumber(a: ByteArray, b: ByteArray): String {
            val (low, high) = orderKeys(a, b)
            val digest = MessageDigest.getInstance("SHA-512").digest(low + high)
            return (0 until 12).joinToString(" ") { safetyGroup(digest, it) }
        }

        /** Grupo [i] del número de seguridad: 5 bytes del resumen en 5 cifras. */
        fun safetyGroup(digest: ByteArray, i: Int): String {
            var v = 0L
            for (k in 0 until 5) v = v shl 8 or (digest[i * 5 + k].toLong() and 0xFF)
            return (v % 100000).toString().padStart(5, '0')
        }

        /** Una clave compartida de otra versión ("RB2:…"). */
        fun esDeOtraVersion(text: String): Boolean =
            VERSION.find(text.trim())?.groupValues?.get(1).let { it != null && it != "1" }

        /** El contacto de una clave compartida; null si no es válida. */
        fun parseShareString(text: String): Contact? {
            val parts = text.trim().split(":")
            if (parts.size != 3 || parts[0] + ":" != PREFIX || parts[2].isBlank()) return null
            val key = Base32.decode(parts[1])?.takeIf { it.size == 32 } ?: return null
            return Contact(key, parts[2])
        }

        /** Deja el "+" inicial y las cifras. */
        fun normalize(phone: String): String {
            val digits = phone.filter(Char::isDigit)
            return if (phone.trim().startsWith("+")) "+$digits" else digits
        }

        fun digitCount(text: String): Int = text.count(Char::isDigit)
    }
}
