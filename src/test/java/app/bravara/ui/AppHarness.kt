package app.bravara.ui

import android.app.Application
import android.content.ClipboardManager
import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import app.bravara.MainActivity
import app.bravara.R
import app.bravara.core.Bloqueo
import app.bravara.core.Messaging
import app.bravara.core.OtherPhone
import app.bravara.core.RecordingSmsManager
import app.bravara.stubs.AndroidKeyStoreStub
import com.evviro.smslab.protocol.Identity
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Drives MainActivity as a user would: launch, splash, taps and typing found by the English texts. */
abstract class AppHarness {
    @get:Rule val compose = createEmptyComposeRule()
    val app: Application = RuntimeEnvironment.getApplication()
    val bob = OtherPhone("+34600000002")
    val sent = RecordingSmsManager.SENT
    lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun setUpHarness() {
        AndroidKeyStoreStub.install()
        Bloqueo.INSTANCE.cerrar()
        sent.clear()
    }

    @After
    fun closeActivity() {
        if (::scenario.isInitialized) scenario.close()
    }

    /** Launches MainActivity (closing the one before) and lets the 900 ms splash pass. */
    fun start(intent: Intent = Intent(app, MainActivity::class.java)) {
        if (::scenario.isInitialized) scenario.close()
        scenario = ActivityScenario.launch(intent)
        compose.mainClock.advanceTimeBy(1_000)
        compose.waitForIdle()
    }

    fun s(id: Int, vararg args: Any): String = app.getString(id, *args)
    fun plural(id: Int, n: Int): String = app.resources.getQuantityString(id, n, n)
    fun es(id: Int, vararg args: Any): String = app.createConfigurationContext(Configuration().apply { setLocale(Locale("es")) }).getString(id, *args)

    fun see(vararg texts: String) = texts.forEach {
        assertTrue("not on screen: $it\n" + compose.onAllNodes(isRoot()).printToString(Int.MAX_VALUE), compose.onAllNodes(hasText(it)).fetchSemanticsNodes().isNotEmpty())
    }
    fun gone(vararg texts: String) = texts.forEach { compose.onAllNodes(hasText(it)).assertCountEquals(0) }
    fun button(text: String): SemanticsNodeInteraction = compose.onNode(hasText(text) and hasClickAction())
    fun tap(text: String) {
        // Through the node's click action: Robolectric's text metrics can push a button out of the window.
        button(text).performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForIdle()
    }

    /** The i-th text field on screen (tree order). */
    fun field(i: Int = 0): SemanticsNodeInteraction = compose.onAllNodes(hasSetTextAction())[i]
    fun type(text: String, i: Int = 0) = field(i).performTextReplacement(text)

    /** Types [digits] on the PIN pad and confirms with its ✓ key. */
    fun pin(digits: String) {
        digits.forEach { tap(it.toString()) }
        tap("✓")
    }

    /** From a first run: welcome, then PIN 1234 created on the pad (lands on PERMISOS). */
    fun crearPin() {
        start()
        tap(s(R.string.bienvenida_empezar))
        pin("1234")
        pin("1234")
    }

    /** PIN 1234 (open), an identity for +34600000001 and Bob as a contact, made through Messaging. */
    fun ready(): Messaging = Messaging(app).apply {
        establecerPin("1234")
        createIdentity("+34600000001")
        addContact(bob.identity.shareString(), "Bob")
    }

    /** Back on the welcome screen with nothing left (a fresh Messaging: the wipe reopens the database). */
    fun wiped() {
        see(s(R.string.bienvenida_empezar))
        Messaging(app).run { assertTrue(!hayPin() && identity() == null && contacts().isEmpty()) }
    }

    fun Messaging.me(): Identity.Contact = Identity.parseShareString(shareString()!!)!!

    /** Delivers a data SMS broadcast (InboundReceiver) and lets the main looper run. */
    fun deliver(intent: Intent) {
        app.sendBroadcast(intent)
        idle()
    }

    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitForIdle()
    }

    /** The app is stopped and started again (screen off and on). */
    fun stopAndStart() {
        scenario.moveToState(Lifecycle.State.CREATED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        compose.waitForIdle()
    }

    fun clipboard(): ClipboardManager {
        var c: ClipboardManager? = null
        scenario.onActivity { c = it.getSystemService(ClipboardManager::class.java) }
        return c!!
    }

    fun started(): Intent = shadowOf(app).nextStartedActivity
    fun Intent.sharedText(): String? = getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)?.getStringExtra(Intent.EXTRA_TEXT)
}
