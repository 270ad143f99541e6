/*
 * Checks Messaging against storage, the keystore, the SMS layer and notifications, with Bob played
 * by OtherPhone. Tests either send through Messaging and read what RecordingSmsManager recorded
 * with Bob's protocol classes, or build Bob's frames and deliver them as DATA_SMS_RECEIVED
 * broadcasts. setUp resets the shared state before each test, and ready gives the usual start: PIN
 * 1234, an identity and Bob as a contact. Broadcasts and sent reports are handled only once the
 * main looper runs, so each delivery or report is followed by idle.
 */
package app.bravara.core

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import android.telephony.SmsManager
import app.bravara.R
import app.bravara.core.Messaging.AddContactResult.Added
import app.bravara.core.Messaging.AddContactResult.Invalid
import app.bravara.core.Store.Apertura
import app.bravara.stubs.AndroidKeyStoreStub
import com.evviro.smslab.protocol.Identity
import com.evviro.smslab.protocol.Inbox
import java.io.File
import java.security.KeyStore
import java.util.Locale
import kotlin.random.Random
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessagingTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val bob = OtherPhone("+34600000002")
    /**
     * The static list that RecordingSmsManager fills with every data SMS; setUp clears it so sizes
     * count only this test's sends.
     */
    private val sent = RecordingSmsManager.SENT

    @Before
    fun setUp() {
        AndroidKeyStoreStub.install()
        // Bloqueo is reached through a shared INSTANCE, so it is closed before each test and no
        // test starts with a lock state left by another.
        Bloqueo.INSTANCE.cerrar()
        sent.clear()
        // Granted up front, since the tests below expect SMS to go out and notifications to be
        // posted.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.POST_NOTIFICATIONS)
    }

    /** PIN 1234, an identity, and Bob as a contact. */
    private fun ready(): Messaging = Messaging(app).apply {
        establecerPin("1234")
        createIdentity("+34600000001")
        // The second value of Added is how many messages were waiting for this key: 0 here, 1 when
        // a frame comes in before the contact, as further down.
        assertEquals(Added(bob.identity.keyId, 0), addContact(bob.identity.shareString(), "Bob"))
    }

    /**
     * Own identity as a Contact, parsed back from the share string, which is what Bob's codec
     * takes as recipient and sender.
     */
    private fun Messaging.me() = Identity.parseShareString(shareString()!!)!!
    /**
     * Random is seeded with n, so each length gives the same letters on every run.
     */
    private fun letters(n: Int) = Random(n).let { r -> String(CharArray(n) { 'a' + r.nextInt(26) }) }
    /**
     * Runs what is queued on the main looper; broadcast receivers and sent PendingIntents are
     * handled only then.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun deliver(intent: Intent) { app.sendBroadcast(intent); idle() }
    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .map { it.extras.getString(Notification.EXTRA_TITLE) to it.extras.getString(Notification.EXTRA_TEXT) }

    @Test
    fun pinLocksUnlocksAndRefusesAsStoreSays() {
        val m = Messaging(app)
        assertFalse(m.hayPin())
        m.establecerPin("1234")
        assertTrue(m.hayPin() && m.abierto)
        // establecerPin leaves the app open, and the duress PIN must differ from the main one: the
        // same 1234 is refused and 9999 is taken.
        assertFalse(m.establecerCoaccion("1234"))
        assertTrue(m.establecerCoaccion("9999"))
        m.bloquear()
        assertFalse(m.abierto)
        assertEquals(Apertura.Abierta, m.desbloquear("1234"))
        assertTrue(m.abierto)
        m.bloquear()
        // Without "borrar al fallar": no count of attempts left, waits from the third failure on.
        assertEquals(listOf(0L, 0L, 30_000L).map { Apertura.Fallida(null, it) }, List(3) { m.desbloquear("0000") })
        // Right after the third failure even the correct PIN gets Esperando and the app stays
        // closed.
        assertTrue(m.desbloquear("1234") is Apertura.Esperando)
        assertFalse(m.abierto)
        // The duress PIN is taken even during the wait.
        assertEquals(Apertura.Coaccion, m.desbloquear("9999"))
    }

    @Test
    fun borrarAlFallarCountsDownThenTheWipeLeavesNothing() {
        val m = ready()
        m.send(bob.identity.keyId, "hola")
        // A file in the cache, so the wipe is shown to empty the cache directory too.
        File(app.cacheDir, "tmp").writeText("x")
        m.establecerBorrarAlFallar(true)
        m.bloquear()
        // With borrarAlFallar each failure reports the attempts left, 2, 1, 0, each with a wait of
        // 0.
        assertEquals(listOf(2, 1, 0).map { Apertura.Fallida(it, 0) }, List(3) { m.desbloquear("0000") })
        // A limit above the six counted waits still counts down to 0.
        assertEquals(listOf(4, 3, 2, 1, 0).map { Apertura.Fallida(it, 0) }, List(5) { Store(app).desbloquear("0000", 8, Messaging.OLVIDO_INTENTOS_MS) })
        // At 0 left the app wipes (ui's mostrarFallo); destroyEverything is that wipe.
        m.destroyEverything()
        val fresh = Messaging(app)
        assertFalse(fresh.hayPin() || fresh.abierto || fresh.borrarAlFallar())
        assertNull(fresh.identity())
        assertTrue(fresh.contacts().isEmpty() && fresh.conversation(bob.identity.keyId).isEmpty())
        // The keystore stub installed in setUp must hold no keys after the wipe.
        assertEquals(0, KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.size())
        assertTrue(app.cacheDir.list()!!.isEmpty())
    }

    @Test
    fun identityContactsAndChangePinKeepsData() {
        val m = Messaging(app)
        m.establecerPin("1234")
        val me = m.createIdentity("+34600000001")
        assertEquals("+34600000001", m.identity()!!.phoneNumber)
        assertTrue(m.shareString()!!.startsWith("RB1:"))
        // RB2 with Bob's key gives the version error, not the generic one; a key that does not
        // parse under RB1 gives error_clave_invalida.
        assertEquals(Invalid(app.getString(R.string.error_clave_version)), m.addContact("RB2:" + bob.identity.shareString().drop(4), "Bob"))
        assertEquals(Invalid(app.getString(R.string.error_clave_invalida)), m.addContact("RB1:NOKEY:+34600000002", "Bob"))
        assertEquals(Added(bob.identity.keyId, 0), m.addContact(bob.identity.shareString(), "Bob"))
        m.send(bob.identity.keyId, "hola")
        // cambiarPin keeps the data: afterwards only the new PIN opens, and identity, contact and
        // message are unchanged.
        assertTrue(m.cambiarPin("5678"))
        m.bloquear()
        assertTrue(m.desbloquear("1234") is Apertura.Fallida)
        assertEquals(Apertura.Abierta, m.desbloquear("5678"))
        assertEquals(me.keyId, m.identity()!!.keyId)
        assertEquals(listOf("Bob"), m.contacts().map { it.name })
        assertEquals(listOf("hola"), m.conversation(bob.identity.keyId).map { it.body })
    }

    @Test
    fun sendFragmentsOnPort24771AndTheRadioReportMovesTheState() {
        val m = ready()
        val text = letters(250)
        val queued = m.send(bob.identity.keyId, text) as Messaging.SendResult.Queued
        assertTrue(queued.smsCount >= 2)
        assertEquals(queued.smsCount, sent.size)
        assertTrue(sent.all { it.destinationAddress == "+34600000002" && it.destinationPort == 24771.toShort() })
        // Bob reads the recorded fragments in send order and the last gives Complete, so together
        // they carry the whole message.
        assertEquals(text, (bob.read(m.me(), sent.map { it.data }) as Inbox.Result.Complete).text)
        assertEquals(Store.State.QUEUED, m.conversation(bob.identity.keyId).single().state)
        // Only the last fragment's report is fired here, and it is enough to move the stored
        // message from QUEUED to SENT.
        sent.last().sentIntent.send(app, Activity.RESULT_OK, null)
        idle()
        assertEquals(Store.State.SENT, m.conversation(bob.identity.keyId).single().state)

        sent.clear()
        m.send(bob.identity.keyId, "otro")
        // A failing radio report stores FAILED with the result code as errorCode.
        sent.single().sentIntent.send(app, SmsManager.RESULT_ERROR_NO_SERVICE, null)
        idle()
        val failed = m.conversation(bob.identity.keyId).last()
        assertEquals(Store.State.FAILED to SmsManager.RESULT_ERROR_NO_SERVICE, failed.state to failed.errorCode)

        // Over MAX_SMS nothing is encrypted or sent.
        sent.clear()
        val long = letters(800)
        val cost = m.costOf(long)
        // The error quotes the cost from costOf and the limit of 4 SMS.
        assertEquals(Messaging.SendResult.Failed(app.getString(R.string.error_demasiados_sms, cost, 4)), m.send(bob.identity.keyId, long))
        assertTrue(cost > 4 && sent.isEmpty())
    }

    @Test
    fun receivedFragmentsAreStoredAndNotifiedOnce() {
        val m = ready()
        val text = letters(250)
        val frames = bob.frames(m.me(), text)
        assertTrue(frames.size >= 2)
        frames.forEach { deliver(bob.sms(it)) }
        // The first fragment again, after the message is complete: it must add neither a second
        // message nor a second notification.
        deliver(bob.sms(frames[0]))
        val received = m.conversation(bob.identity.keyId).single()
        assertEquals(text to Store.State.RECEIVED, received.body to received.state)
        assertEquals(listOf("Bob" to text), notifications())
    }

    @Test
    fun unknownKeyWaitsForTheContactAndLockedFramesOpenAfterUnlock() {
        val m = Messaging(app)
        m.establecerPin("1234")
        m.createIdentity("+34600000001")
        val me = m.me()
        // Bob is not a contact yet, so his one frame can only be counted as waiting for a key.
        deliver(bob.sms(bob.frames(me, "antes de la clave").single()))
        assertEquals(1, m.mensajesEsperandoClave())
        // A message whose sender is unknown is notified with the generic unread title and body,
        // not a name.
        val waiting = app.getString(R.string.notif_sin_leer_titulo) to app.getString(R.string.notif_sin_leer_cuerpo)
        assertEquals(listOf(waiting), notifications())
        // Adding Bob reports the one waiting message as recovered and leaves none waiting.
        assertEquals(Added(bob.identity.keyId, 1), m.addContact(bob.identity.shareString(), "Bob"))
        assertEquals(0, m.mensajesEsperandoClave())

        m.bloquear()
        // While locked, a frame from a known contact also gets only the generic notification.
        deliver(bob.sms(bob.frames(me, "con la app bloqueada").single()))
        assertEquals(listOf(waiting, waiting), notifications())
        assertEquals(Apertura.Abierta, m.desbloquear("1234"))
        // After unlock both messages are in the conversation, the one from before the key first.
        assertEquals(listOf("antes de la clave", "con la app bloqueada"), m.conversation(bob.identity.keyId).map { it.body })
    }

    @Test
    fun theChosenLanguageReachesCoreTexts() {
        // A fresh Messaging on each call, so the reason is read in the language chosen at that
        // moment.
        fun invalid() = (Messaging(app).addContact("RB1:NOKEY:+1", "x") as Invalid).reason
        fun texto(tag: String) = app.createConfigurationContext(Configuration().apply { setLocale(Locale.forLanguageTag(tag)) })
            .getString(R.string.error_clave_invalida)
        Idiomas.elegir(app, "es")
        assertEquals(texto("es"), invalid())
        Idiomas.elegir(app, "en")
        assertEquals(texto("en"), invalid())
        // The two locales must differ, or the checks above would pass without any switch.
        assertTrue(texto("es") != texto("en"))
    }
}
