package com.evviro.smslab.protocol

/**
 * Una trama de datos SMS: cabecera de 8 bytes y un fragmento del mensaje sellado.
 *
 * Cabecera: versión (4 bits), tipo (2), comprimido (1), ratchet (1); senderKeyId (16);
 * messageId (8); counter (24); sequence (4) y total - 1 (4), así que total va de 1 a 16.
 */
data class Frame(
    val version: Int,
    val type: Type,
    val compressed: Boolean,
    val ratchet: Boolean,
    val senderKeyId: Int,
    val messageId: Int,
    val counter: Int,
    val sequence: Int,
    val total: Int,
    val payload: ByteArray
) {
    enum class Type { MESSAGE }

    fun encode(): ByteArray = byteArrayOf(
        (version shl 4 or (type.ordinal shl 2) or (if (compressed) 2 else 0) or (if (ratchet) 1 else 0)).toByte(),
        (senderKeyId ushr 8).toByte(), senderKeyId.toByte(),
        messageId.toByte(),
        (counter ushr 16).toByte(), (counter ushr 8).toByte(), counter.toByte(),
        (sequence shl 4 or (total - 1)).toByte()
    ) + payload

    /** Datos asociados del AEAD: la cabecera sin la secuencia, igual en todos los fragmentos. */
    fun associatedData(): ByteArray = copy(sequence = 0, payload = ByteArray(0)).encode()

    companion object {
        const val HEADER_BYTES = 8

        /** null si los bytes no forman una trama. */
        fun decode(bytes: ByteArray): Frame? {
            if (bytes.size < HEADER_BYTES) return null
            val b = IntArray(HEADER_BYTES) { bytes[it].toInt() and 0xFF }
            val type = Type.entries.getOrNull(b[0] shr 2 and 3) ?: return null
            val sequence = b[7] shr 4
            val total = (b[7] and 15) + 1
            if (sequence >= total) return null
            return Frame(
                version = b[0] shr 4,
                type = type,
                compressed = b[0] and 2 != 0,
                ratchet = b[0] and 1 != 0,
                senderKeyId = b[1] shl 8 or b[2],
                messageId = b[3],
                counter = b[4] shl 16 or (b[5] shl 8) or b[6],
                sequence = sequence,
                total = total,
                payload = bytes.copyOfRange(HEADER_BYTES, bytes.size)
            )
        }
    }
}
