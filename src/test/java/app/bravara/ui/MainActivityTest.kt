/*
 * Drives the app end to end from MainActivity through the AppHarness helpers. Each test builds its
 * start state, either by tapping through the screens or directly with Messaging and OtherPhone,
 * then taps, types and delivers SMS broadcasts. It checks the screen by the English string
 * resources, and also checks the stored state, the SMS recorded by RecordingSmsManager and the
 * intents the activity starts. State made through Messaging is set before start, since the first
 * screen depends on it, as the first test shows. The qualifiers give every test the same 400 by
 * 900 dp window.
 */
package app.bravara.ui

import android.Manifest.permission.POST_NOTIFICATIONS
import android.Manifest.permission.READ_PHONE_NUMBERS
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.RECEIVE_SMS
import android.Manifest.permission.SEND_SMS
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.telephony.SmsManager
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.test.platform.app.InstrumentationRegistry
import app.bravara.MainActivity
import app.bravara.R
import app.bravara.core.Donaciones
import app.bravara.core.Idiomas
import app.bravara.core.Messaging
import app.bravara.core.OtherPhone
import app.bravara.core.Store
import com.evviro.smslab.protocol.Inbox
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.io.File
import kotlin.random.Random
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder

/** One test per task the app does, each driven from MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class MainActivityTest : AppHarness() {
    private val continuar get() = s(R.string.comun_continuar)
    private fun letters(n: Int) = Random(n).let { r -> String(CharArray(n) { 'a' + r.nextInt(26) }) }
    private fun grant(vararg p: String) = shadowOf(app).grantPermissions(*p)
    private fun abrirAjustes() {
        // Settings is reached through its content description, lista_ajustes, not by a text.
        compose.onNode(hasContentDescription(s(R.string.lista_ajustes))).performClick()
        compose.waitForIdle()
    }

    @Test
    fun startShowsWelcomeThenTheListOrTheLock() {
        start()
        see(s(R.string.bienvenida_empezar), s(R.string.bienvenida_lema))
        scenario.close()
        // A PIN set through Messaging leaves the app open, so the next launch goes straight to the
        // empty list.
        val m = Messaging(app).apply { establecerPin("1234") }
        start()
        see(s(R.string.lista_vacia_titulo))
        // bloquear before launching makes the same data start on the PIN screen, with the list
        // hidden.
        m.bloquear()
        start()
        see(s(R.string.pin_entrar))
        gone(s(R.string.lista_vacia_titulo))
    }

    @Test
    fun languageIsChosenKeptAndBackToTheSystemOne() {
        start()
        // The 文 button opens the language list, which offers the system language and each language
        // by its own name.
        tap("文")
        see(s(R.string.idioma_del_sistema), "English")
        tap("Español")
        see(es(R.string.bienvenida_empezar))
        // The choice is stored, so the next launch keeps Spanish, and choosing the system language
        // clears it to null.
        assertEquals("es", Idiomas.elegido(app))
        start()
        see(es(R.string.bienvenida_empezar))
        tap("文")
        tap(es(R.string.idioma_del_sistema))
        see(s(R.string.bienvenida_empezar))
        assertNull(Idiomas.elegido(app))
        // Chosen at run time, it also reaches the lock's wait after wrong PINs.
        start()
        tap("文")
        tap("Español")
        tap(es(R.string.bienvenida_empezar))
        pin("1234")
        pin("1234")
        // Creating the PIN leaves the app open; stopping and starting locks it so the wrong PINs
        // reach the lock.
        stopAndStart()
        repeat(3) { pin("0000") }
        // Three wrong PINs give the 30 second wait, the same 30_000 ms that MessagingTest expects
        // from Messaging.
        see(es(R.string.pin_espera, 30))
    }

    @Test
    fun createPinIgnoresShortOnesAndStartsAgainOnAMismatch() {
        start()
        tap(s(R.string.bienvenida_empezar))
        // Two digits and ✓ leave the create step in place.
        pin("12")
        see(s(R.string.pin_crear))
        // Two more digits then reach the confirm step, though "34" alone is as short as "12".
        pin("34")
        see(s(R.string.pin_confirmar))
        pin("9999")
        // A different confirmation goes back to the create step with the mismatch message.
        see(s(R.string.pin_crear), s(R.string.pin_no_coinciden))
        pin("1234")
        pin("1234")
        see(s(R.string.permisos_titulo, s(R.string.app_nombre)))
        assertTrue(Messaging(app).hayPin())
    }

    @Test
    fun permissionsAskedAndShownThenTheSimNumberGoesToTheKey() {
        crearPin()
        // Before any grant three rows are pending and one is optional.
        assertEquals(3, compose.onAllNodes(hasText(s(R.string.permiso_estado_pendiente))).fetchSemanticsNodes().size)
        see(s(R.string.permiso_estado_opcional))
        tap(s(R.string.permisos_dar))
        lateinit var activity: Activity
        scenario.onActivity { activity = it }
        val request = shadowOf(activity).lastRequestedPermission
        // One request asks for all five permissions at once.
        assertEquals(setOf(SEND_SMS, RECEIVE_SMS, READ_PHONE_STATE, READ_PHONE_NUMBERS, POST_NOTIFICATIONS), request.requestedPermissions.toSet())
        grant(*request.requestedPermissions)
        // The SIM number is set before the result arrives, so the app can read it once the phone
        // permissions are granted.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setLine1Number("+34600000001")
        scenario.onActivity {
            // Robolectric records the request without answering it, so the result is delivered by
            // hand with every permission granted.
            it.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }
        compose.waitForIdle()
        assertEquals(4, compose.onAllNodes(hasText(s(R.string.permiso_estado_concedido))).fetchSemanticsNodes().size)
        tap(continuar)
        // With a SIM number the key screen is built at once, and the identity already holds that
        // number.
        see(s(R.string.clave_de_tu_sim), "+34600000001", s(R.string.clave_no_es_mio))
        assertEquals("+34600000001", Messaging(app).identity()!!.phoneNumber)
        // clave_no_es_mio goes to the number screen in its correcting mode.
        tap(s(R.string.clave_no_es_mio))
        see(s(R.string.numero_titulo), s(R.string.numero_nota_corrigiendo))
    }

    @Test
    fun ownNumberSearchDigitsOnlyAndContinueCreatesTheIdentity() {
        // Granted before crearPin, but with no line number set there is no SIM number, so
        // continuing leads to the number screen.
        grant(SEND_SMS, RECEIVE_SMS, READ_PHONE_STATE, READ_PHONE_NUMBERS)
        crearPin()
        tap(continuar)
        see(s(R.string.numero_titulo))
        button(continuar).assertIsNotEnabled()
        tap("+")
        // By ISO code, by name, by prefix: each query replaces the one before in the search field.
        var query = s(R.string.numero_buscar)
        for ((q, shown, hidden) in listOf(Triple("FR", "France", "Spain"), Triple("spai", "Spain", "France"), Triple("+34", "Spain", "France"))) {
            // The search field is found by the text it shows: first the search hint, then the
            // query typed before.
            compose.onNode(hasSetTextAction() and hasText(query)).performTextReplacement(q)
            query = q
            see(shown)
            gone(hidden)
        }
        tap("Spain")
        // Letters are dropped as they are typed, so "6a00" becomes "600".
        type("6a00")
        field().assert(hasText("600"))
        see(s(R.string.numero_nota_sin_sim))
        // The number is previewed with the chosen country's prefix, "+34600", yet continuing stays
        // off until the full number is typed.
        see("+34600")
        button(continuar).assertIsNotEnabled()
        type("600000001")
        button(continuar).assertIsEnabled()
        tap(continuar)
        see(s(R.string.clave_titulo, s(R.string.clave_titulo_resalte)))
        assertEquals("+34600000001", Messaging(app).identity()!!.phoneNumber)
    }

    /**
     * Native graphics draw real pixels, which the QR reader below needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun myKeyQrCopyShareAndDone() {
        val share = Messaging(app).run { establecerPin("1234"); createIdentity("+34600000001"); shareString()!! }
        start()
        tap(s(R.string.comun_ver_mi_clave))
        see(share)
        // Copied to ARGB_8888 so getPixels gives the packed colors RGBLuminanceSource takes.
        val bmp = compose.onRoot().captureToImage().asAndroidBitmap().copy(Bitmap.Config.ARGB_8888, false)
        val px = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        val qr = QRCodeReader().decode(
            BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, px).invert())),
            mapOf(DecodeHintType.TRY_HARDER to true),
        )
        assertEquals("bravara://k/$share", qr.text)
        tap(s(R.string.clave_copiar))
        see(s(R.string.clave_copiado))
        assertEquals(share, clipboard().primaryClip!!.getItemAt(0).text.toString())
        tap(s(R.string.clave_compartir))
        // Sharing wraps the share string in a chooser; sharedText reads it from the inner intent.
        started().let { assertEquals(Intent.ACTION_CHOOSER, it.action); assertEquals(share, it.sharedText()) }
        // app_fichero shares the app's own package file.
        tap(s(R.string.app_fichero))
        val envio = started().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND to "application/vnd.android.package-archive", envio.action to envio.type)
        // The stream is a content URI, so the receiver needs the read grant flag.
        assertTrue(envio.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val fichero = app.contentResolver.openInputStream(envio.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!)!!.use { it.readBytes() }
        // The shared bytes must be exactly the installed package file at sourceDir.
        assertArrayEquals(File(app.applicationInfo.sourceDir).readBytes(), fichero)
        tap(s(R.string.comun_listo))
        see(s(R.string.lista_vacia_titulo))
    }

    @Test
    fun addContactRefusesBadKeysThenOpensTheWaitingMessage() {
        val m = Messaging(app).apply { establecerPin("1234"); createIdentity("+34600000001") }
        // A frame from Bob before he is a contact, so the list shows the waiting banner with a
        // count of 1.
        deliver(bob.sms(bob.frames(m.me(), "antes de la clave").single()))
        start()
        // Tapping the banner opens the add contact screen.
        tap(plural(R.plurals.lista_esperando_clave, 1))
        see(s(R.string.agregar_titulo))
        clipboard().setPrimaryClip(ClipData.newPlainText("k", "RB2:" + bob.identity.shareString().drop(4)))
        tap(s(R.string.agregar_pegar))
        see(s(R.string.agregar_error_version))
        // Field 1 is the key field and field 0 the name, as the typing of "Bob" further down
        // shows.
        type("RB1:ABC", 1)
        see(s(R.string.agregar_error_invalida))
        // With an invalid key the add button stays off.
        button(s(R.string.agregar_accion)).assertIsNotEnabled()
        clipboard().setPrimaryClip(ClipData.newPlainText("k", bob.identity.shareString()))
        tap(s(R.string.agregar_pegar))
        gone(s(R.string.agregar_error_invalida), s(R.string.agregar_error_version))
        type("Bob", 0)
        tap(s(R.string.agregar_accion))
        // Adding Bob recovers the one waiting message, and the success screen says so.
        see(s(R.string.agregar_exito_etiqueta), plural(R.plurals.agregar_exito_recuperados, 1))
        assertEquals(listOf("Bob"), Messaging(app).contacts().map { it.name })
        tap(s(R.string.agregar_mandar_clave))
        assertEquals(m.shareString(), started().sharedText())
        // Back in the list, Bob's row shows the message that had waited for his key.
        compose.onNode(hasText("Bob") and hasText("antes de la clave")).assertExists()
    }

    @Test
    fun listRowsBannerAndWhereARowOpens() {
        val m = ready()
        deliver(bob.sms(bob.frames(m.me(), "hola").single()))
        val carol = OtherPhone("+34600000003")
        m.addContact(carol.identity.shareString(), "Carol")
        // Carol is verified and has no messages, so her row shows lista_sin_mensajes.
        m.markVerified(carol.identity.keyId, true)
        m.addContact(OtherPhone("+34600000004").identity.shareString(), "Dan")
        // Each OtherPhone generates a new key, so the second Dan is the same number with a
        // different key, which the list shows as confianza_cambiada.
        m.addContact(OtherPhone("+34600000004").identity.shareString(), "Dan")
        val eve = OtherPhone("+34600000005")
        // Eve is never added, so her frame adds to the waiting banner instead of a row.
        deliver(eve.sms(eve.frames(m.me(), "x").single()))
        start()
        compose.onNode(hasText("Bob") and hasText(s(R.string.confianza_sin)) and hasText("hola")).assertExists()
        compose.onNode(hasText("Carol") and hasText(s(R.string.confianza_verificado)) and hasText(s(R.string.lista_sin_mensajes))).assertExists()
        compose.onNode(hasText("Dan") and hasText(s(R.string.confianza_cambiada))).assertExists()
        see(plural(R.plurals.lista_esperando_clave, 1))
        tap("Bob")
        see("+34600000002", s(R.string.chat_pista))
        tap("←")
        tap("Dan")
        // A row whose key changed opens the verification screen instead of the chat.
        see(s(R.string.verificacion_titulo))
    }

    @Test
    fun sendShowsTheSmsCountSendsFragmentsAndFollowsTheRadio() {
        grant(SEND_SMS)
        val m = ready()
        start()
        tap("Bob")
        // The send button is off while the text is empty.
        button("↑").assertIsNotEnabled()
        type("hola")
        see(s(R.string.chat_sms_cuenta, 1))
        // 800 letters cost more than the limit, so the screen says too long and the send button
        // stays off.
        type(letters(800))
        see(s(R.string.chat_demasiado_largo))
        button("↑").assertIsNotEnabled()
        val text = letters(250)
        // costOf gives the count expected both on screen and in the recorded SMS.
        val n = m.costOf(text)
        type(text)
        see(s(R.string.chat_sms_cuenta, n))
        tap("↑")
        assertTrue(n >= 2)
        assertEquals(n, sent.size)
        assertTrue(sent.all { it.destinationAddress == "+34600000002" && it.destinationPort == 24771.toShort() })
        assertEquals(text, (bob.read(m.me(), sent.map { it.data }) as Inbox.Result.Complete).text)
        // Matched as a substring, since the state is shown inside a longer text.
        compose.onNode(hasText(s(R.string.estado_en_cola), substring = true)).assertExists()
        // The last fragment's report moves the message on screen from en_cola to enviado.
        sent.last().sentIntent.send(app, Activity.RESULT_OK, null)
        idle()
        compose.onNode(hasText(s(R.string.estado_enviado), substring = true)).assertExists()
        sent.clear()
        type("otro")
        tap("↑")
        sent.single().sentIntent.send(app, SmsManager.RESULT_ERROR_NO_SERVICE, null)
        idle()
        // The failure text is built from the reason for that code and the raw code itself.
        compose.onNode(hasText(s(R.string.chat_fallo, s(R.string.fallo_sin_senal), SmsManager.RESULT_ERROR_NO_SERVICE), substring = true)).assertExists()
    }

    @Test
    fun aPeersFragmentsAppearInTheChat() {
        val m = ready()
        start()
        tap("Bob")
        val text = letters(250)
        val frames = bob.frames(m.me(), text)
        assertTrue(frames.size >= 2)
        // Every fragment but the last: nothing is shown until the message is complete.
        frames.dropLast(1).forEach { deliver(bob.sms(it)) }
        gone(text)
        deliver(bob.sms(frames.last()))
        see(text)
        // The sender label is Bob's name in capitals followed by a dot.
        compose.onNode(hasText("BOB ·", substring = true)).assertExists()
    }

    @Test
    fun verifySafetyNumberCopyShareMarkAndRemove() {
        val m = ready()
        val safety = m.safetyNumber(bob.identity.keyId)!!
        start()
        tap("Bob")
        tap(s(R.string.confianza_sin))
        // The safety number is split at its spaces, and each group must be on screen.
        see(s(R.string.verificacion_titulo), *safety.split(" ").toTypedArray())
        tap(s(R.string.clave_copiar))
        assertEquals(safety, clipboard().primaryClip!!.getItemAt(0).text.toString())
        tap(s(R.string.clave_compartir))
        assertEquals(safety, started().sharedText())
        // todavia_no leaves the contact unverified and goes back to the chat.
        tap(s(R.string.verificacion_todavia_no))
        see(s(R.string.chat_pista))
        tap(s(R.string.confianza_sin))
        // Marking it verified changes the chat's label, and the stored contact follows.
        tap(s(R.string.verificacion_marcar))
        see(s(R.string.confianza_verificado), s(R.string.chat_pista))
        assertTrue(m.contacts().single().verified)
        // Tapping the verified label opens the screen that can take the mark off again.
        tap(s(R.string.confianza_verificado))
        see(s(R.string.verificacion_hecha))
        tap(s(R.string.verificacion_quitar))
        see(s(R.string.verificacion_marcar))
        assertFalse(m.contacts().single().verified)
    }

    @Test
    fun deleteContactFromItsDetail() {
        val m = ready()
        start()
        tap("Bob")
        // The first tap opens the chat, the second taps the name in the chat and opens the detail.
        tap("Bob")
        see(s(R.string.detalle_titulo), "+34600000002")
        tap(s(R.string.detalle_borrar))
        see(s(R.string.lista_vacia_titulo))
        assertTrue(m.contacts().isEmpty())
    }

    @Test
    fun settingsShowNumberOperatorLanguagePermissionsAndTheWipeSwitch() {
        grant(READ_PHONE_STATE, READ_PHONE_NUMBERS)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).apply { setSimOperatorName("Movistar"); setNetworkOperatorName("Movistar ES") }
        // One active subscription in slot 0, which the operator screen shows as SIM 1.
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfoList(
            listOf(SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setCarrierName("Movistar").buildSubscriptionInfo()),
        )
        val m = ready()
        start()
        abrirAjustes()
        // The two phone permissions granted here show as 1 of 4.
        see(s(R.string.ajustes_titulo), "+34600000001", s(R.string.idioma_del_sistema), s(R.string.ajustes_permisos_cuenta, 1, 4))
        // The wipe switch starts off; tapping it turns borrarAlFallar on in storage.
        tap(s(R.string.comun_inactivo))
        see(s(R.string.comun_activo))
        assertTrue(m.borrarAlFallar())
        tap("Movistar")
        see(s(R.string.operadora_titulo), "SIM 1 · Movistar")
        tap(s(R.string.comun_listo))
        tap(s(R.string.permisos_cabecera))
        see(s(R.string.permiso_estado_concedido), s(R.string.permisos_dar))
        tap("←")
        see(s(R.string.ajustes_cambiar_pin))
    }

    @Test
    fun changePinAsksTheCurrentOneThenTheNewOneTwice() {
        val m = ready()
        start()
        abrirAjustes()
        tap(s(R.string.ajustes_cambiar_pin))
        see(s(R.string.pin_actual))
        // A wrong current PIN stays on the same step with pin_incorrecto.
        pin("0000")
        see(s(R.string.pin_actual), s(R.string.pin_incorrecto))
        pin("1234")
        pin("5678")
        // A confirmation that differs goes back to asking for the new PIN.
        pin("5670")
        see(s(R.string.pin_nuevo), s(R.string.pin_no_coinciden))
        pin("5678")
        pin("5678")
        see(s(R.string.ajustes_cambiar_pin))
        m.bloquear()
        // The new PIN, 5678, opens the lock afterwards.
        assertEquals(Store.Apertura.Abierta, m.desbloquear("5678"))
    }

    @Test
    fun duressPinRefusesTheRealOneAndWipesAtUnlock() {
        val m = ready()
        start()
        abrirAjustes()
        tap(s(R.string.ajustes_seguridad))
        // The first entry in security is the duress PIN, and it asks for it again.
        pin("1234")
        see(s(R.string.pin_coaccion_repetir))
        pin("1234")
        // A duress PIN equal to the main one is refused after both entries, and the screen asks
        // again.
        see(s(R.string.pin_coaccion), s(R.string.pin_coaccion_igual))
        pin("9999")
        pin("9999")
        see(s(R.string.ajustes_coaccion_on))
        // The duress PIN is set, so the app locks on stop and start, then gets the three wrong
        // PINs.
        stopAndStart()
        see(s(R.string.pin_entrar))
        repeat(3) { pin("0000") }
        see(s(R.string.pin_espera, 30))
        // The duress PIN is taken even while the wrong ones make the lock wait.
        pin("9999")
        // The duress PIN leaves nothing, as after a full wipe.
        wiped()
    }

    @Test
    fun locksOnStopUnlocksAndShowsWhatAWrongPinGets() {
        val m = ready()
        start()
        stopAndStart()
        see(s(R.string.pin_entrar))
        // While locked, no contact is visible.
        gone("Bob")
        pin("0000")
        see(s(R.string.pin_incorrecto))
        pin("1234")
        see("Bob")
        // Set through Messaging while the activity runs, and the next lock takes it.
        m.establecerBorrarAlFallar(true)
        stopAndStart()
        pin("0000")
        // Two attempts left after the first failure, the last attempt warning after the second,
        // and the wipe after the third, as in MessagingTest's 2, 1, 0.
        see(plural(R.plurals.pin_intentos_restantes, 2))
        pin("0000")
        see(s(R.string.pin_ultimo_intento))
        pin("0000")
        wiped()
    }

    @Test
    fun eraseEverythingOnlyAfterConfirming() {
        val m = ready()
        start()
        abrirAjustes()
        tap(s(R.string.ajustes_borrar_todo))
        see(s(R.string.ajustes_borrar_titulo))
        // Cancel closes the dialog and Bob is still stored.
        tap(s(R.string.comun_cancelar))
        gone(s(R.string.ajustes_borrar_titulo))
        assertEquals(1, m.contacts().size)
        tap(s(R.string.ajustes_borrar_todo))
        tap(s(R.string.ajustes_borrar_confirmar))
        wiped()
    }

    @Test
    fun donatePresetAndTypedAmountOpenTheLinkAndRefuseOverTheMaximum() {
        ready()
        start()
        abrirAjustes()
        tap(s(R.string.ajustes_donar, s(R.string.app_nombre)))
        see(s(R.string.donar_cantidad))
        // With no amount chosen the support button is off.
        button(s(R.string.donar_apoyar)).assertIsNotEnabled()
        tap("25")
        tap(s(R.string.donar_apoyar))
        // The link is built by Donaciones for the amount and the language, "en" under these
        // resources.
        started().let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals(Donaciones.INSTANCE.enlace(25, "en"), it.dataString) }
        // A letter typed in the amount field is dropped, so "7a" keeps 7.
        type("7a")
        field().assert(hasText("7"))
        see(s(R.string.donar_otra_cantidad))
        type("20000")
        // An amount over the maximum is refused and the field keeps 7.
        field().assert(hasText("7"))
        tap(s(R.string.donar_apoyar))
        assertEquals(Donaciones.INSTANCE.enlace(7, "en"), started().dataString)
    }

    @Test
    fun aBravaraLinkOpensAddContactAtLaunchAndOnNewIntent() {
        Messaging(app).apply { establecerPin("1234"); createIdentity("+34600000001") }
        fun link(p: OtherPhone) = Intent(Intent.ACTION_VIEW, Uri.parse("bravara://k/" + p.identity.shareString())).setClass(app, MainActivity::class.java)
        val launch = link(bob)
        start(launch)
        see(s(R.string.agregar_titulo), bob.identity.shareString())
        // Back from add contact goes to the empty list, since no contact was added.
        tap("←")
        see(s(R.string.lista_vacia_titulo))
        val carol = OtherPhone("+34600000003")
        // A second link to the running activity goes through onNewIntent and opens add contact
        // with Carol's key.
        scenario.onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, link(carol)) }
        compose.waitForIdle()
        see(s(R.string.agregar_titulo), carol.identity.shareString())
        // ActivityScenario finds its activity by the launch intent, which onNewIntent replaced.
        scenario.onActivity { it.intent = launch }
    }
}
