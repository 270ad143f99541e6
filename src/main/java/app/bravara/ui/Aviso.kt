/*
 * Builds two screen bodies inside a ColumnScope: a stored contact's name and number with its
 * removal actions, and the operator details with the SIM list and a done button. Each pushes its
 * buttons to the bottom with a weighted spacer and leaves the actual work to the callbacks it is
 * given.
 */
package app.bravara.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.bravara.R
import app.bravara.core.SmsRadio
import app.bravara.core.Store

/**
 * Cuerpo de DETALLE: nombre y número del contacto; quitar la verificación (onQuitarVerificacion, solo
 * si está verificado) y borrar el contacto (onBorrar).
 */
@Composable
internal fun ColumnScope.DetalleContenido(contacto: Store.StoredContact, onBorrar: () -> Unit, onQuitarVerificacion: () -> Unit) {
    Text(contacto.name, style = estiloValorTarjeta)
    Spacer(Modifier.height(6.dp))
    Text(contacto.contact.phoneNumber, style = TextStyle(color = C.text50, fontSize = 14.esc, fontFamily = Mono))
    Spacer(Modifier.weight(1f))
    // Only a verified contact gets the remove-verification button, so an unverified one shows
    // delete alone.
    if (contacto.verified) {
        Secundario(stringResource(R.string.verificacion_quitar), onClick = onQuitarVerificacion)
        Spacer(Modifier.height(10.dp))
    }
    Secundario(stringResource(R.string.detalle_borrar), color = C.red, borde = C.redLine, onClick = onBorrar)
}

/** Cuerpo de OPERADORA: la operadora, lo que la red dice de la línea, las SIM y listo. */
@Composable
internal fun ColumnScope.OperadoraContenido(operator: SmsRadio.Operator?, onBack: () -> Unit, sims: List<SmsRadio.Sim>) {
    Etiqueta(stringResource(R.string.ajustes_operadora_sim))
    Spacer(Modifier.height(8.dp))
    // A null operator, or one with neither name, shows the waiting text.
    Text(operator?.simName ?: operator?.networkName ?: stringResource(R.string.ajustes_esperando_sim), style = estiloValorTarjeta)
    if (operator != null) {
        Spacer(Modifier.height(6.dp))
        // listOfNotNull drops missing fields, so an operator with only a network name and country
        // shows "name · country".
        Text(listOfNotNull(operator.networkName, operator.code, operator.country, operator.technology, operator.number).joinToString(" · "), style = estiloFila)
    }
    for (sim in sims) {
        Spacer(Modifier.height(14.dp))
        // Slot 0 is shown as SIM 1, and the default SIM gets a check mark.
        Text("SIM ${sim.slot + 1} · ${sim.carrier}" + if (sim.isDefault) " ✓" else "", style = estiloFila)
    }
    Spacer(Modifier.weight(1f))
    Primario(stringResource(R.string.comun_listo), onClick = onBack)
}
