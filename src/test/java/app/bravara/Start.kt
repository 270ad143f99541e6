package app.bravara

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import app.bravara.stubs.AndroidKeyStoreStub
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app with Robolectric as its host (see README): launches MainActivity (with the
 * `bravara.link` property as a VIEW intent when given), lets the 900 ms splash pass, prints the texts on
 * screen and writes a screenshot to `bravara.png` (or the `bravara.png` property).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
  @get:Rule val compose = createEmptyComposeRule()

  @Test
  fun start() {
    AndroidKeyStoreStub.install()
    val link = System.getProperty("bravara.link")
    val intent = Intent(if (link != null) Intent.ACTION_VIEW else Intent.ACTION_MAIN)
      .setClassName("app.bravara", MainActivity::class.java.name)
    if (link != null) intent.data = Uri.parse(link)
    ActivityScenario.launch<MainActivity>(intent).use {
      compose.mainClock.advanceTimeBy(2_000)
      compose.waitForIdle()
      val root = compose.onRoot(useUnmergedTree = true)
      fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) + node.children.flatMap(::texts)
      texts(root.fetchSemanticsNode()).forEach(::println)
      val png = File(System.getProperty("bravara.png", "bravara.png")).absoluteFile
      png.outputStream().use { root.captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
      println("screenshot: $png")
    }
  }
}
