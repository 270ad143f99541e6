/*
 * Defines the permissions the app asks for, a Compose screen that shows each one's state and
 * requests the missing required ones, and a check of which ones are granted now. estadoPermisos
 * reads the current grants into a map keyed by permission id, which Permisos takes as estados. Its
 * button passes the pending required entries to onPedir, or calls onContinuar once none remain.
 * Everything iterates PERMISOS in declaration order, so screen rows and map entries follow the
 * same sequence.
 */
package app.bravara.ui

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bravara.R

/**
 * List order sets the row order on screen and in the map from estadoPermisos. The junto
 * permissions must also be granted for an entry to count as granted. Entries marked opcional are
 * never passed to onPedir by the button.
 */
val PERMISOS = listOf(
    Permiso("android.permission.SEND_SMS", R.string.permiso_enviar, R.string.permiso_enviar_motivo),
    Permiso("android.permission.RECEIVE_SMS", R.string.permiso_recibir, R.string.permiso_recibir_motivo),
    Permiso(
        "android.permission.READ_PHONE_STATE", R.string.permiso_telefono,
        R.string.permiso_telefono_motivo, junto = listOf("android.permission.READ_PHONE_NUMBERS"),
    ),
    Permiso(
        "android.permission.POST_NOTIFICATIONS", R.string.permiso_notificaciones,
        R.string.permiso_notificaciones_motivo, opcional = true,
    ),
)

/**
 * Pantalla de permisos: lista cada permiso de [PERMISOS] con su estado según
 * [estados] y un botón que pide los obligatorios pendientes o continúa.
 * Con [onVolver] se muestra con cabecera y sin título.
 */
@Composable
fun Permisos(estados: Map<String, Boolean>, onPedir: (List<Permiso>) -> Unit, onContinuar: () -> Unit, onVolver: (() -> Unit)? = null) = Column(Modifier.fillMaxSize()) {
    if (onVolver != null) Cabecera(stringResource(R.string.permisos_cabecera), onVolver = onVolver)
    Pantalla(
        Modifier
            .padding(22.dp)
            .padding(top = if (onVolver != null) 0.dp else 14.dp),
        Modifier.weight(1f),
    ) {
        if (onVolver == null) {
            Text(
                tituloConResalte(R.string.permisos_titulo, stringResource(R.string.app_nombre), SpanStyle(color = C.green)),
                style = TextStyle(
                    color = C.text, fontSize = 24.esc, fontWeight = FontWeight.Bold, fontFamily = Mono,
                    lineHeight = 32.esc,
                ),
            )
            Spacer(Modifier.height(24.dp))
        }
        for (permiso in PERMISOS) {
            // A key missing from estados, or mapped to false, is shown as not granted.
            val concedido = estados[permiso.id] == true
            Linea()
            Row(Modifier.fillMaxWidth().padding(vertical = 14.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                Column(Modifier.weight(1f)) {
                    Text(
                        stringResource(permiso.nombre),
                        style = TextStyle(color = C.text, fontSize = 15.esc, fontWeight = FontWeight.SemiBold, fontFamily = Mono),
                    )
                    Spacer(Modifier.height(3.dp))
                    Text(
                        stringResource(permiso.motivo),
                        style = TextStyle(color = C.text50, fontSize = 13.5.esc, fontFamily = Mono),
                    )
                }
                // Granted wins over everything else. Otherwise an opcional entry reads as optional
                // rather than pending, so denied notifications never show as pending.
                val estado = stringResource(
                    if (concedido) R.string.permiso_estado_concedido
                    else if (permiso.opcional) R.string.permiso_estado_opcional else R.string.permiso_estado_pendiente,
                )
                Text(
                    estado,
                    modifier = Modifier.padding(top = 3.dp),
                    style = TextStyle(
                        color = if (concedido) C.green else C.text40, fontSize = 9.5.esc,
                        fontWeight = FontWeight.Bold, fontFamily = Mono, letterSpacing = 0.8.sp,
                    ),
                )
            }
        }
        Linea()
        // The weighted spacer takes the leftover height, pushing the note and the button below it
        // to the bottom.
        Spacer(Modifier.weight(1f))
        Nota(stringResource(R.string.permisos_nota))
        Spacer(Modifier.height(16.dp))
        // For example, with SEND_SMS granted and RECEIVE_SMS, READ_PHONE_STATE and
        // POST_NOTIFICATIONS all denied, only the two SMS-less required entries, RECEIVE_SMS and
        // READ_PHONE_STATE, are pending, and notifications are left out.
        val pendientes = PERMISOS.filter { estados[it.id] != true && !it.opcional }
        Primario(
            when {
                pendientes.isNotEmpty() -> stringResource(R.string.permisos_dar)
                onVolver != null -> stringResource(R.string.comun_entendido)
                else -> stringResource(R.string.comun_continuar)
            },
        ) {
            // The same pendientes list chooses both the label and the action, so the text always
            // matches what the tap does.
            if (pendientes.isNotEmpty()) onPedir(pendientes) else onContinuar()
        }
    }
}

/**
 * Cuenta de permisos concedidos ([hay] de [total]) seguida de una flecha de
 * avance; en ámbar si [incompleto], en verde si no.
 */
@Composable
fun ValorPermisos(hay: Int, total: Int, incompleto: Boolean) = Row(Modifier, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
    // The colour follows only incompleto, not a comparison of hay with total.
    Text(
        stringResource(R.string.ajustes_permisos_cuenta, hay, total),
        style = TextStyle(color = if (incompleto) C.amber else C.green, fontSize = 14.esc, fontFamily = Mono),
    )
    Text(flechaAvance(), style = TextStyle(color = C.text35, fontSize = 15.esc, fontFamily = Mono))
}

/**
 * Qué [PERMISOS] están concedidos ahora mismo: cada uno cuenta como concedido
 * sólo si también lo están los que van [Permiso.junto] con él.
 * POST_NOTIFICATIONS no se comprueba antes de Android 13 (API 33).
 */
fun estadoPermisos(context: Context): LinkedHashMap<String, Boolean> = PERMISOS.associate { permiso ->
    val ids = buildList {
        // The permissions checked for an entry are its own id followed by its junto ids, so
        // READ_PHONE_STATE also requires READ_PHONE_NUMBERS.
        add(permiso.id)
        addAll(permiso.junto)
    }.filterNot { it == "android.permission.POST_NOTIFICATIONS" && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU }
    // Below API 33 the notification entry's id list is empty, and all() over an empty list is
    // true, so that entry is reported as granted without any check.
    permiso.id to ids.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
} as LinkedHashMap<String, Boolean>
