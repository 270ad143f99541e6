package app.bravara

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.ComponentActivity
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import app.bravara.core.Idiomas
import app.bravara.ui.C
import app.bravara.ui.BravaraApp
import app.bravara.ui.Salida
import app.bravara.ui.Splash
import app.bravara.ui.animacionesDelSistema
import kotlinx.coroutines.delay

class MainActivity : ComponentActivity() {
  /** Aplica el idioma elegido antes de que los recursos se carguen. */
  override fun attachBaseContext(newBase: Context) {
    super.attachBaseContext(Idiomas.envolver(newBase))
  }

  // Clave inicial al abrir por deep link: reactiva (onCreate solo corre una vez).
  private val claveEntrante = mutableStateOf<String?>(null)

  override fun onCreate(savedInstanceState: Bundle?) {
    // Ninguna captura ni miniatura de recientes sale de la app.
    window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
    // Edge-to-edge: la superficie pinta bajo las barras.
    enableEdgeToEdge()
    super.onCreate(savedInstanceState)
    // Set before setContent so the first composition already sees the key.
    claveEntrante.value = claveDe(intent)
    setContent {
      // Apertura con fundido corto (160 ms). Con "Animaciones del sistema"
      // desactivadas el fundido se omite (duración 0).
      var abriendo by remember { mutableStateOf(true) }
      // The splash stays for 900 ms, then the crossfade starts.
      LaunchedEffect(Unit) { delay(900); abriendo = false }
      Box(Modifier.fillMaxSize().background(C.bg)) {
        Crossfade(
          targetState = abriendo,
          label = "apertura",
          animationSpec = tween(durationMillis = if (animacionesDelSistema()) 160 else 0, easing = Salida),
        ) { enApertura ->
          if (enApertura) {
            Splash()
          } else {
            // The key stays set until the app reports it consumed; clearing it stops the same key
            // being handled again on recomposition.
            BravaraApp(abrirClave = claveEntrante.value, alConsumirClave = { claveEntrante.value = null })
          }
        }
      }
    }
  }

  /** Reentrada por deep link con la app ya viva. */
  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Replaces the stored intent so later reads of `intent` see this one instead of the launch
    // intent.
    setIntent(intent)
    claveEntrante.value = claveDe(intent)
  }

  companion object {
    /** Extrae la clave de la ruta de una URL `bravara:`; null si no es una URL de acceso de la app. */
    @JvmStatic
    fun claveDe(intent: Intent?): String? {
      // Only VIEW intents can carry a key; launcher intents return null.
      if (intent?.action != Intent.ACTION_VIEW) return null
      val data = intent.data ?: return null
      if (data.scheme != "bravara") return null
      return data.path?.removePrefix("/")?.takeIf { it.isNotBlank() }
    }
  }
}
