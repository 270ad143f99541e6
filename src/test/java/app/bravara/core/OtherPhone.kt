package app.bravara.core

import android.content.Intent
import com.evviro.smslab.protocol.Identity
import com.evviro.smslab.protocol.Inbox
import com.evviro.smslab.protocol.MessageCodec
import com.evviro.smslab.protocol.Ratchet

/** The phone at the other end, played by the protocol classes with in-memory storage. */
class OtherPhone(phone: String) {
    val identity = Identity.generate(phone)
    private val codec = MessageCodec(identity, Ratchet(Ratchet.MemoriaStorage()))
    private val inbox = Inbox(codec, Inbox.InMemoryFrameStore())

    fun frames(to: Identity.Contact, text: String): List<ByteArray> = codec.encode(to, text).frames

    /** What the last of [frames] gives, each read as it arrives. */
    fun read(from: Identity.Contact, frames: List<ByteArray>): Inbox.Result = frames.map { inbox.accept(from, it) }.last()

    /**
     * The DATA_SMS_RECEIVED broadcast the system sends for one data SMS from this phone. Robolectric registers
     * manifest receivers by their actions only, so the system's data URI (sms://localhost:24771) is left off.
     */
    fun sms(payload: ByteArray): Intent = Intent("android.intent.action.DATA_SMS_RECEIVED")
        .putExtra("pdus", arrayOf<Any>(deliverPdu(identity.phoneNumber, payload)))
        .putExtra("format", "3gpp")

    companion object {
        /** A 3GPP SMS-DELIVER: no SMSC, UDH with 16-bit ports to 24771, 8-bit data (at most 133 bytes). */
        fun deliverPdu(from: String, payload: ByteArray): ByteArray {
            val digits = from.filter(Char::isDigit)
            val bcd = (digits + "F".repeat(digits.length % 2)).chunked(2)
                .map { (it[1].digitToInt(16) shl 4 or it[0].digitToInt(16)).toByte() }
            val udh = byteArrayOf(6, 5, 4, 0x60, 0xC3.toByte(), 0, 0)
            return byteArrayOf(0, 0x44, digits.length.toByte(), 0x91.toByte()) + bcd +
                byteArrayOf(0, 4, 0x52, 0x10, 0x10, 0x12, 0, 0, 0, (udh.size + payload.size).toByte()) + udh + payload
        }
    }
}
