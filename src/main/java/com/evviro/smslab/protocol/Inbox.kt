package com.evviro.smslab.protocol

/**
 * Receives SMS of a contact, stores parts and assembles the complete message
 * only when all fragments have arrived.
 *
 * It is persistence-neutral: the storage is defined by a small interface, and
 * the default provided is in memory.
 *
 * Assumptions about the transport (SIM/carrier) make explicit here:
 * - duplicates: handled at our layer by (senderKeyId, messageId, counter).
 * - out of order: no problem, frames carry counter and sequence.
 */
class Inbox(
    private val codec: MessageCodec,
    private val store: FrameStore
) {

    /** Where partial frames and a seen-messages window are stored. */
    interface FrameStore {
        /** Saves a fragment. Return false if already stored (exact duplicate). */
        fun save(senderKeyId: Int, frame: Frame): Boolean
        fun fragments(senderKeyId: Int, messageId: Int, counter: Int): List<Frame>
        /** True if (messageId, counter) from that contact has already been delivered (replay/duplicate). */
        fun isDelivered(senderKeyId: Int, messageId: Int, counter: Int): Boolean
        fun markDelivered(senderKeyId: Int, messageId: Int, counter: Int)
        fun clear(senderKeyId: Int, messageId: Int, counter: Int)
        fun partials(): List<Partial>
    }

    sealed class Result {
        /** Received, but fragments still missing. */
        data class Incomplete(val messageId: Int, val received: Int, val total: Int) : Result()
        /** Complete and deliverable: assembled and decoded. */
        data class Complete(
            val text: String,
            val messageId: Int,
            val counter: Int,
            val fragments: Int
        ) : Result()
        /** Exact duplicate of a fragment/message already received. */
        data object Duplicate : Result()
        /** Not from this contact, unreadable frame, wrong version, etc. */
        data class Rejected(val reason: String) : Result()
    }

    /**
     * Processes the raw bytes of one incoming SMS from [from].
     */
    fun accept(from: Identity.Contact, rawSms: ByteArray): Result {
        val frame = Frame.decode(rawSms) ?: return Result.Rejected("unreadable frame")
        if (frame.version != 1) return Result.Rejected("version ${frame.version}")
        if (frame.type != Frame.Type.MESSAGE) return Result.Rejected("tipo ${frame.type}")
        // Origin is declared by the sender's keyId; a frame with another keyId is rejected here.
        if (frame.senderKeyId != from.keyId) return Result.Rejected("not from this contact")
        val keyId = frame.senderKeyId

        // Already delivered message, or the same fragment received again.
        if (store.isDelivered(keyId, frame.messageId, frame.counter)) return Result.Duplicate
        // This runs only after the delivered check, so a late fragment of an already delivered
        // message is not stored as a new partial.
        if (!store.save(keyId, frame)) return Result.Duplicate

        val got = store.fragments(keyId, frame.messageId, frame.counter)
        // This counts distinct sequence numbers, since save keeps one frame per sequence. With
        // total 3 and sequences 0 and 2 stored, it returns Incomplete(id, 2, 3).
        if (got.size < frame.total) {
            return Result.Incomplete(frame.messageId, got.size, frame.total)
        }

        val text = codec.decode(from, got)
            ?: run {
                // Complete but not decodable: discard the stored fragments.
                store.clear(keyId, frame.messageId, frame.counter)
                return Result.Rejected("does not decrypt")
            }

        // Success: clean up the assembly state and mark it delivered (replay protection).
        store.clear(keyId, frame.messageId, frame.counter)
        // This is recorded after clear, so later copies of any fragment hit isDelivered and return
        // Duplicate instead of reopening assembly.
        store.markDelivered(keyId, frame.messageId, frame.counter)
        return Result.Complete(text, frame.messageId, frame.counter, frame.total)
    }

    /** Partial messages currently pending (for "expiring soon" in the UI). */
    fun pending(): List<Partial> = store.partials()

    /** Tries to assemble an already stored message of [from] without a new fragment. */
    fun tryComplete(from: Identity.Contact, messageId: Int, counter: Int): Result {
        val keyId = from.keyId
        if (store.isDelivered(keyId, messageId, counter)) return Result.Duplicate
        val got = store.fragments(keyId, messageId, counter)
        if (got.isEmpty()) return Result.Rejected("no stored fragments")
        // The total comes from the first stored fragment, since no new frame is available here.
        val total = got.first().total
        if (got.size < total) return Result.Incomplete(messageId, got.size, total)
        val text = codec.decode(from, got) ?: return Result.Rejected("does not decrypt")
        store.clear(keyId, messageId, counter)
        store.markDelivered(keyId, messageId, counter)
        return Result.Complete(text, messageId, counter, total)
    }

    data class Partial(val messageId: Int, val received: Int, val total: Int)

    /** Default limits of the in-memory store. */
    companion object {
        const val MAX_PARTIAL_MESSAGES = 32
        const val MAX_DELIVERED_PER_CONTACT = 64
    }

    /** In-memory store. Drops the oldest partial messages beyond [maxPartials]. */
    class InMemoryFrameStore(
        private val maxPartials: Int = MAX_PARTIAL_MESSAGES,
        private val maxDelivered: Int = MAX_DELIVERED_PER_CONTACT
    ) : FrameStore {
        /**
         * This is a data class so that equal triples map to the same partial.
         */
        data class Key(val senderKeyId: Int, val messageId: Int, val counter: Int)

        private val partials = LinkedHashMap<Key, MutableMap<Int, Frame>>() // key -> seq -> frame

        /**
         * This is a per-contact FIFO of delivered pairs. contains scans at most maxDelivered
         * entries.
         */
        private val delivered = LinkedHashMap<Int, ArrayDeque<Pair<Int, Int>>>() // keyId -> set of (messageId, counter) order

        override fun save(senderKeyId: Int, frame: Frame): Boolean {
            val key = Key(senderKeyId, frame.messageId, frame.counter)
            val parts = partials.getOrPut(key) { LinkedHashMap() }
            /**
             * Duplicates are detected by sequence alone, so a different frame with an already
             * stored sequence is also ignored.
             */
            if (parts.containsKey(frame.sequence)) return false
            parts[frame.sequence] = frame
            /**
             * Insertion order is kept, and getOrPut does not reorder an existing key, so the
             * message whose first fragment arrived earliest is evicted. With 32 pending, a 33rd
             * new message drops the oldest, and any later fragments of it start a fresh entry.
             */
            while (partials.size > maxPartials) {
                val first = partials.keys.first()
                partials.remove(first)
            }
            return true
        }

        override fun fragments(senderKeyId: Int, messageId: Int, counter: Int): List<Frame> =
            partials[Key(senderKeyId, messageId, counter)]?.values?.toList() ?: emptyList()

        override fun isDelivered(senderKeyId: Int, messageId: Int, counter: Int): Boolean =
            delivered[senderKeyId]?.contains(messageId to counter) == true

        override fun markDelivered(senderKeyId: Int, messageId: Int, counter: Int) {
            val q = delivered.getOrPut(senderKeyId) { ArrayDeque() }
            q.addLast(messageId to counter)
            // This is a bounded window. After 64 newer deliveries from the same contact, an old
            // (messageId, counter) pair is forgotten and would be accepted again.
            while (q.size > maxDelivered) q.removeFirst()
        }

        override fun clear(senderKeyId: Int, messageId: Int, counter: Int) {
            partials.remove(Key(senderKeyId, messageId, counter))
        }

        /**
         * Each stored map holds at least one frame, because save inserts one right after creating
         * it, so first() cannot fail. The total is read from that frame.
         */
        override fun partials(): List<Partial> = partials.map { (k, v) ->
            Partial(k.messageId, v.size, v.values.first().total)
        }
    }
}
