package app.bravara.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * CLAVE: el QR del enlace para compartir, la clave, copiar, compartir, pasar la app y listo.
 * ClaveLambda vuelve a llamarla con los argumentos en este orden.
 */
@Composable
fun Clave(
    clave: String,
    copiado: Boolean,
    onCopiar: () -> Unit,
    onCompartir: () -> Unit,
    onPasarLaApp: () -> Unit,
    claveDeTuSim: String?,
    onNoEsMio: () -> Unit,
    onListo: () -> Unit,
) = Column(Modifier.fillMaxSize()) {
    Pantalla(Modifier.padding(22.dp), Modifier.weight(1f)) {
        ClaveContenido(clave, claveDeTuSim, onPasarLaApp, onListo, copiado, onCopiar, onCompartir, onNoEsMio)
    }
}
