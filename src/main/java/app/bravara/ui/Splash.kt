/*
 * Shows a static opening screen with no state or input: one box fills the screen and centres a
 * single line of text.
 */
package app.bravara.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.bravara.R

/** Pantalla de apertura: el nombre de la app en verde sobre el fondo. */
@Composable
fun Splash() {
    Box(Modifier.fillMaxSize().background(C.bg), contentAlignment = Alignment.Center) {
        // 30.esc scales with screen width under the 0.85..1.15 clamp, so the name ranges from 25.5
        // sp to 34.5 sp.
        Text(
            stringResource(R.string.app_nombre),
            style = TextStyle(color = C.green, fontSize = 30.esc, fontWeight = FontWeight.Bold, fontFamily = Mono),
        )
    }
}
