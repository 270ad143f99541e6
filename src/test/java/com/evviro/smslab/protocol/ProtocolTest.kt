/*
 * Exercises the SMS messaging protocol end to end, from a sender's `MessageCodec.encode` through
 * `Frame` bytes to the receiver's `MessageCodec.decode` or `Inbox.accept`. Each side pairs its own
 * `Identity` with the peer's contact, parsed from that peer's share string, and keeps ratchet
 * state in memory inside its codec. State carries over between calls in one test only, because
 * JUnit 4 builds a fresh instance for every test. Further tests check the framing, share strings,
 * safety numbers, compression, Base32, the per-key send counter and the channel sealing directly.
 */
package com.evviro.smslab.protocol

import org.junit.Assert.*
import org.junit.Test
import kotlin.random.Random

class ProtocolTest {
    private val alice = Identity.generate("+34600111222")
    private val bob = Identity.generate("+525512345678")
    /**
     * Parsed back from share strings, these are what each side knows of the other: `encode` takes
     * the recipient's contact and `decode` takes the sender's.
     */
    private val aliceC = Identity.parseShareString(alice.shareString())!!
    private val bobC = Identity.parseShareString(bob.shareString())!!
    private val codecA = MessageCodec(alice, Ratchet(Ratchet.MemoriaStorage()))
    private val codecB = MessageCodec(bob, Ratchet(Ratchet.MemoriaStorage()))
    /**
     * 300 seeded bytes give 480 Base32 characters (300 × 8 / 5), enough to need more than two SMS.
     */
    private val largo = Base32.encode(Random(7).nextBytes(300))

    /**
     * The `!!` fails the test if any produced frame does not decode.
     */
    private fun frames(o: MessageCodec.Outgoing) = o.frames.map { Frame.decode(it)!! }

    @Test fun ratchetExchangeBothWaysWithFragmentsOutOfOrder() {
        val first = codecA.encode(bobC, largo)
        assertTrue(first.smsCount > 2 && first.frames.all { it.size <= 133 })
        val second = codecA.encode(bobC, "y otra")
        val tarde = codecA.encode(bobC, "tarde")
        // The later message arrives first: the earlier one opens with its skipped key.
        assertEquals("y otra", codecB.decode(aliceC, frames(second)))
        // Reversing the fragments checks that reassembly does not depend on arrival order.
        assertEquals(largo, codecB.decode(aliceC, frames(first).reversed()))
        assertEquals("hola", codecA.decode(bobC, frames(codecB.encode(aliceC, "hola"))))
        assertEquals(largo, codecB.decode(aliceC, frames(codecA.encode(bobC, largo)).shuffled(Random(1))))
        // A message of an older chain, arriving now, leaves the conversation as it was.
        codecB.decode(aliceC, frames(tarde))
        assertEquals("ok", codecA.decode(bobC, frames(codecB.encode(aliceC, "ok"))))
    }

    @Test fun tamperedOrForeignMessageIsRejected() {
        val f = frames(codecA.encode(bobC, "secreto"))
        // Adds 1 to the last payload byte of every frame, so the content no longer matches what
        // was sealed.
        val bad = f.map { it.copy(payload = it.payload.copyOf().also { p -> p[p.size - 1] = (p[p.size - 1] + 1).toByte() }) }
        assertNull(codecB.decode(aliceC, bad))
        // Untouched frames are also rejected when decoded as if Bob had sent them.
        assertNull(codecB.decode(bobC, f))
    }

    @Test fun inboxReassemblesWithDuplicateFragment() {
        val raw = codecA.encode(bobC, largo).frames
        val inbox = Inbox(codecB, Inbox.InMemoryFrameStore())
        // `Incomplete` reports the message id, the 1 fragment received so far and the total count.
        assertEquals(Inbox.Result.Incomplete(Frame.decode(raw[1])!!.messageId, 1, raw.size), inbox.accept(aliceC, raw[1]))
        assertEquals(Inbox.Result.Duplicate, inbox.accept(aliceC, raw[1]))
        // `minus` compares `ByteArray` elements by identity, so it drops exactly that
        // already-delivered array.
        val results = (raw - raw[1]).map { inbox.accept(aliceC, it) }
        assertEquals(largo, (results.last() as Inbox.Result.Complete).text)
        assertEquals(Inbox.Result.Duplicate, inbox.accept(aliceC, raw[0]))
        // The same fragment under another sender is `Rejected`, not `Duplicate`.
        assertTrue(inbox.accept(bobC, raw[0]) is Inbox.Result.Rejected)
    }

    @Test fun frameRoundTripAndGarbageRejected() {
        val f = Frame(1, Frame.Type.MESSAGE, true, false, 0xBEEF, 255, 0xFFFFFE, 15, 16, byteArrayOf(9, 8))
        val bytes = f.encode()
        // 10 bytes is an 8-byte header plus the 2-byte payload.
        assertEquals(10, bytes.size)
        val back = Frame.decode(bytes)!!
        // Data-class equality compares arrays by reference, so the payload is swapped in and then
        // checked by content on the next line.
        assertEquals(f, back.copy(payload = f.payload))
        assertArrayEquals(f.payload, back.payload)
        // The associated data stays the same when only the sequence and payload change.
        assertArrayEquals(f.associatedData(), f.copy(sequence = 3, payload = ByteArray(5)).associatedData())
        // 7 bytes is shorter than the 8-byte header.
        assertNull(Frame.decode(ByteArray(7)))
        assertNull(Frame.decode(bytes.copyOf().also { it[0] = 0x1C }))   // unknown type
        assertNull(Frame.decode(bytes.copyOf().also { it[7] = 0x21 }))   // sequence 2 of 2
    }

    @Test fun shareStringRoundTripVersionsAndInvalid() {
        val s = alice.shareString()
        assertTrue(s.startsWith("RB1:") && s.length > 40)
        assertEquals(alice.keyId, aliceC.keyId)
        assertArrayEquals(alice.publicKey, aliceC.publicKey)
        assertEquals(alice.phoneNumber, aliceC.phoneNumber)
        assertFalse(Identity.esDeOtraVersion(s))
        val other = s.replace("RB1:", "RB2:")
        // A leading space still lets the foreign version prefix be detected.
        assertTrue(Identity.esDeOtraVersion(" $other"))
        assertNull(Identity.parseShareString(other))
        assertNull(Identity.parseShareString(s.dropLast(20)))
        // The digit 1 is outside the RFC 4648 Base32 alphabet.
        assertNull(Identity.parseShareString("RB1:" + "1".repeat(52) + ":+34600111222"))
        // Spaces and hyphens are stripped.
        assertEquals("+34600111222", Identity.normalize(" +34 600-111 222"))
    }

    @Test fun safetyNumberEqualOnBothSidesAndIdentityRestores() {
        val n = Identity.safetyNumber(alice.publicKey, bob.publicKey)
        assertEquals(n, Identity.safetyNumber(bob.publicKey, alice.publicKey))
        // Twelve groups of five digits, 60 digits in all.
        assertTrue(n.matches(Regex("\\d{5}( \\d{5}){11}")))
        assertNotEquals(n, Identity.safetyNumber(alice.publicKey, Identity.generate("1").publicKey))
        val restored = Identity.restore(Identity.exportPrivateKeyForSealedStorage(alice), alice.phoneNumber)
        assertEquals(alice.shareString(), restored.shareString())
    }

    @Test fun compressionRoundTrip() {
        val text = "hola, ¿dónde estás? llego mañana por la tarde, gracias".toByteArray()
        val c = Compression.compress(text)
        assertTrue(c.compressed && c.bytes.size < text.size)
        assertArrayEquals(text, Compression.decompress(c.bytes))
        // A stream cut in half gives null rather than partial text.
        assertNull(Compression.decompress(c.bytes.copyOf(c.bytes.size / 2)))
    }

    @Test fun base32() {
        // "foobar" is 48 bits, which needs 10 characters, and the output carries no `=` padding.
        assertEquals("MZXW6YTBOI", Base32.encode("foobar".toByteArray()))
        assertArrayEquals("foobar".toByteArray(), Base32.decode(" mzxw6ytboi\n"))
        assertNull(Base32.decode("MZXW6=="))
    }

    @Test fun sendCounterNeverReusesAndRunsOut() {
        val storage = SendCounter.InMemoryStorage()
        val counter = SendCounter(storage)
        assertEquals(1, counter.reserve(5))
        assertEquals(2, counter.reserve(5))
        // Each key has its own counter, so key 6 starts again at 1.
        assertEquals(1, counter.reserve(6))
        storage.persist(5, 0xFFFFFE)
        // 0xFFFFFF (16777215) is the last value; after it nothing remains.
        assertEquals(0xFFFFFF, counter.reserve(5))
        assertEquals(0, counter.remaining(5))
        assertThrows(SendCounter.ExhaustedException::class.java) { counter.reserve(5) }
    }

    @Test fun channelOpensOnTheOtherSideOnly() {
        val a = Channel.between(alice, bobC)
        val b = Channel.between(bob, aliceC)
        val aad = byteArrayOf(1)
        // The same counter and associated data are passed to seal and open.
        assertArrayEquals("hola".toByteArray(), b.open(7, a.seal(7, "hola".toByteArray(), aad), aad))
        assertArrayEquals("ok".toByteArray(), a.open(8, b.seal(8, "ok".toByteArray(), aad), aad))
        val mine = a.seal(9, "x".toByteArray(), aad)
        // A sender cannot open its own sealed message, and the next line shows a different counter
        // fails too.
        assertThrows(Exception::class.java) { a.open(9, mine, aad) }
        assertThrows(Exception::class.java) { b.open(10, mine, aad) }
    }
}
