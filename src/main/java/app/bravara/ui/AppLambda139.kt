@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.bravara.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.bravara.R

/**
 * classId selects what is drawn: 0 VolverA, 1 the share-file row, 2 BotonPasarLaApp, any other
 * value BotonIdiomas.
 */
internal class AppLambda139(
    private val classId: Int,
    private val function: () -> kotlin.Unit,
) {

    /**
     * Without a classId the lambda draws the share-file row.
     */
    constructor(function: () -> kotlin.Unit) : this(1, function)

    // Clickable row with the share-file label and icon.
    @Composable
    private fun compartirFichero(
    ) {
            val modifier = Modifier.pulsable(onClick = function)
            val horizontalArrangement = Arrangement.spacedBy(7.dp)
            val verticalAlignment = Alignment.CenterVertically
            Row(modifier, horizontalArrangement, verticalAlignment) {
            // Text and Icon are emitted inside the Row, so they become the row's children.
            val string = stringResource(id = R.string.app_fichero)
            val mono = Mono
            val bold = FontWeight.Bold
            val fontSize = 13.esc
            val green = C.green
            val textStyle = TextStyle(color = green, fontSize = fontSize, fontWeight = bold, fontFamily = mono)
            Text(text = string, style = textStyle)
            // The icon has no content description, so accessibility reads only the text label.
            Icon(painter = painterResource(id = R.drawable.ic_compartir), contentDescription = null, modifier = Modifier.size(16.dp, 17.dp), tint = green)
            }
    }

    @Composable
    operator fun invoke() {
        when (classId) {
        0 -> {
                VolverA(
                function = function,
                )
            }
        1 -> {
                compartirFichero()
            }
        2 -> {
                BotonPasarLaApp(
                function = function,
                )
            }
        else -> {
                BotonIdiomas(
                function,
                )
            }
        }
    }
}
