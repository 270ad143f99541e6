package com.evviro.smslab.protocol

import java.security.SecureRandom

/** Cifra, fragmenta y reensambla mensajes SMS. */
class MessageCodec(
    private val identity: Identity,
    private val ratchet: Ratchet
) {
    private val random = SecureRandom()

    private fun sellar(key: ByteArray, plaintext: ByteArray, aad: ByteArray): ByteArray =
        ChaCha20Poly1305Aead(key).seal(NONCE_CERO, plaintext, aad)

    private fun abrir(key: ByteArray, ciphertext: ByteArray, aad: ByteArray): ByteArray =
        ChaCha20Poly1305Aead(key).open(NONCE_CERO, ciphertext, aad)

    /** Resultado de [encode]: las tramas a enviar y sus datos. */
    data class Outgoing(
        val frames: List<ByteArray>,
        val messageId: Int,
        val counter: Int,
        val compressed: Boolean,
        val plaintextBytes: Int
    ) {
        val smsCount get() = frames.size
    }

    /** La escritura supera el techo de un mensaje. */
    class TooLongException(val bytes: Int, val max: Int) :
        Exception("El mensaje ocupa $bytes bytes y el maximo es $max")

    /** Costo REAL previo a pulsar enviar: SMS necesarios + cuánto aprietan los bytes. */
    data class Cost(
        val smsCount: Int,
        val bytes: Int,          // bytes a enviar (tras comprimir, con la sobrecarga del protocolo)
        val capacityPerSms: Int, // bytes útiles por SMS
        val compressed: Boolean
    )

    /** Costo de una escritura sin armar tramas todavía (para el contador en vivo). */
    fun costOf(text: String): Cost {
        val compressed = Compression.compress(text.toByteArray(Charsets.UTF_8))
        /**
         * Counts 48 bytes of overhead, the size of a 32-byte announcement plus the 16-byte tag.
         */
        val atado = compressed.bytes.size + 48
        return Cost(
            smsCount = fragmentCount(atado),
            bytes = atado,
            capacityPerSms = 125,
            compressed = compressed.compressed
        )
    }

    fun encode(
        contact: Identity.Contact,
        text: String,
        messageId: Int = random.nextInt(256)
    ): Outgoing {
        val plaintext = text.toByteArray(Charsets.UTF_8)
        val compressed = Compression.compress(plaintext)
        // The limit applies to the compressed size and is checked before the ratchet is asked for
        // a plan, so an oversized text throws before paraEnviar runs.
        if (compressed.bytes.size > MAX_PACKED_BYTES) {
            throw TooLongException(compressed.bytes.size, MAX_PACKED_BYTES)
        }

        val plan = ratchet.paraEnviar(contact.keyId, identity, contact)
        // With no announcement the empty array adds no bytes and clears the ratchet flag in the
        // frame.
        val ratchetKey = plan.anuncio ?: ByteArray(0)

        // Anuncio del ratchet + cuerpo comprimido + tag Poly1305 de 16 bytes.
        val count = fragmentCount(ratchetKey.size + compressed.bytes.size + Aead.TAG_BYTES)

        // Trama base sin payload: fija los datos asociados del AEAD.
        val skeleton = Frame(
            version = 1,
            type = Frame.Type.MESSAGE,
            compressed = compressed.compressed,
            ratchet = ratchetKey.isNotEmpty(),
            senderKeyId = identity.keyId,
            messageId = messageId,
            counter = plan.numero,
            sequence = 0,
            total = count,
            payload = ByteArray(0)
        )

        // Se sella el mensaje completo y luego se trocea en fragmentos de 125 bytes.
        val tagged = ratchetKey + sellar(plan.clave, compressed.bytes, skeleton.associatedData())

        // Every segment is 125 bytes except possibly the last, e.g. 300 tagged bytes give segments
        // of 125, 125 and 50.
        val frames = (0 until count).map { sequence ->
            val from = sequence * 125
            val segment = tagged.copyOfRange(from, minOf(from + 125, tagged.size))
            skeleton.copy(sequence = sequence, payload = segment).encode()
        }
        return Outgoing(frames, messageId, plan.numero, compressed.compressed, plaintext.size)
    }

    /** Número de SMS que costaría la escritura. */
    fun smsCountFor(text: String): Int {
        return costOf(text).smsCount
    }

    /**
     * Corazón anti-spoofing: el remitente de la trama DEBE coincidir con el contacto.
     * Fragmentos ausentes, repetidos, de otro mensaje o cualquier fallo de Poly1305
     * rechazan el mensaje completo.
     */
    fun decode(contact: Identity.Contact, frames: List<Frame>): String? {
        if (frames.isEmpty()) return null
        val first = frames.first()
        if (first.type != Frame.Type.MESSAGE || first.version != 1) return null
        if (first.senderKeyId != contact.keyId) return null
        val ordered = frames.sortedBy(Frame::sequence)
        // Sorted sequences must equal 0 until total exactly, which rejects missing, repeated or
        // out-of-range fragments in one check.
        if (ordered.size != first.total || ordered.map(Frame::sequence) != (0 until first.total).toList()) return null
        // All fragments must share the first one's message id and counter, so fragments of
        // different messages never mix.
        if (ordered.any { it.messageId != first.messageId || it.counter != first.counter }) return null

        val blob = ByteArray(ordered.sumOf { it.payload.size }).also { out ->
            var cursor = 0
            for (fragment in ordered) {
                fragment.payload.copyInto(out, cursor)
                cursor += fragment.payload.size
            }
        }

        // Con ratchet, los primeros 32 bytes son el anuncio.
        val ratchetKey: ByteArray?
        val body: ByteArray
        if (first.ratchet) {
            // A ratchet blob shorter than the 32-byte announcement is rejected before slicing.
            if (blob.size < Ratchet.ANUNCIO_BYTES) return null
            ratchetKey = blob.copyOfRange(0, Ratchet.ANUNCIO_BYTES)
            body = blob.copyOfRange(Ratchet.ANUNCIO_BYTES, blob.size)
        } else {
            ratchetKey = null
            body = blob
        }

        // No key from the ratchet means the message is rejected.
        val key = ratchet.paraRecibir(contact.keyId, identity, contact, ratchetKey, first.counter)
            ?: return null

        // Any exception while opening, including a failed Poly1305 tag, yields null instead of
        // propagating.
        val compressed = try {
            abrir(key, body, first.associatedData())
        } catch (_: Exception) {
            return null
        }
        // Only an authenticated message moves the ratchet on.
        ratchet.confirmar()
        // A null from decompress passes through as a null result.
        val plaintext = if (first.compressed) Compression.decompress(compressed) else compressed
        return plaintext?.toString(Charsets.UTF_8)
    }

    companion object {
        /** Nonce fijo de 12 bytes a cero. */
        private val NONCE_CERO = ByteArray(Aead.NONCE_BYTES)

        const val MAX_PACKED_BYTES = 1952
        const val SINGLE_SMS_BYTES = 77

        // Fragmentos de 125 bytes necesarios, mínimo uno.
        private fun fragmentCount(bytes: Int): Int {
            // Ceiling division, e.g. 250 bytes give (250 + 124) / 125 = 2 fragments, and 0 bytes
            // still give 1.
            return maxOf(1, (bytes + 124) / 125)
        }
    }
}
