/*
 * Renders one conversation screen as a stateless composable: the draft text, its cost and the send
 * error all come in as parameters, and every user action goes back out through a callback, so the
 * caller owns all state. The screen stacks a header, a scrolling message list that takes all
 * leftover height, and a composer beneath it. The cost's smsCount, checked against
 * Messaging.MAX_SMS, drives the segmented bar and the counter, and decides whether sending is
 * allowed. Each message's direction, state and errorCode choose its alignment, status label,
 * colors and border.
 */
package app.bravara.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bravara.R
import app.bravara.core.Messaging
import app.bravara.core.Store
import com.evviro.smslab.protocol.MessageCodec

/**
 * The conversation: header with the contact and its trust chip, the message
 * list, and the composer with its SMS cost bar. The cost unit is SMS — single
 * or concatenated; more than 4 is too long to send.
 */
@Composable
fun Chat(
    contact: Store.StoredContact,
    messages: List<Store.StoredMessage>,
    text: String,
    onTextChange: (String) -> Unit,
    cost: MessageCodec.Cost?,
    onSend: () -> Unit,
    error: String?,
    onBack: () -> Unit,
    onHeaderClick: () -> Unit,
    onTrustClick: () -> Unit,
) {
    // A null cost counts as zero segments, which keeps the bar empty and never triggers the
    // over-cap state.
    val segments = cost?.smsCount ?: 0
    // The check is strictly greater, so a message of exactly MAX_SMS segments is still sendable.
    // One segment more turns the bar and counter red and disables the send button.
    val overCap = segments > Messaging.MAX_SMS
    // Colors the bar fills: red above the cap, amber once the text spills into a second SMS, and
    // green for zero or one.
    val capColor = when {
        overCap -> C.red
        segments > 1 -> C.amber
        else -> C.green
    }

    // Only the message list carries weight(1f), so the header and composer take their natural
    // height and the list absorbs whatever is left. This keeps the composer at the bottom however
    // many messages there are.
    Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.Start) {
        // "Header ------ Identidad y cosas importantes".
        Row(
            Modifier
                .fillMaxWidth()
                .heightIn(min = AltoCabecera)
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            FlechaAtras(onBack)
            // weight(1f) gives the name and number all the width left between the back arrow and
            // the trust chip. The whole block is one tap target for onHeaderClick.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .pulsable(onClick = onHeaderClick),
            ) {
                Text(
                    contact.name,
                    style = TextStyle(
                        color = C.text,
                        fontSize = 17.esc,
                        fontWeight = FontWeight.Bold,
                        fontFamily = Mono,
                    ),
                )
                Text(
                    contact.contact.phoneNumber,
                    style = TextStyle(
                        color = C.text40,
                        fontSize = 11.esc,
                        fontFamily = Mono,
                    ),
                )
            }
            // The chip is a sibling of the clickable header block and has its own callback, so
            // tapping it does not also fire onHeaderClick.
            ChipConfianza(trustDe(contact), onClick = onTrustClick)
        }
        Linea()

        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentPadding = PaddingValues(14.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // Keying by id lets Compose keep each row's identity when messages are inserted or
            // change state. Ids must be unique, since LazyColumn rejects a repeated key at
            // runtime.
            items(messages, key = { it.id }) { mensaje ->
                val enviado = mensaje.outgoing
                val fallido = mensaje.state == Store.State.FAILED
                val enCola = mensaje.state == Store.State.QUEUED

                Column(
                    Modifier.fillMaxWidth(),
                    horizontalAlignment = if (enviado) Alignment.End else Alignment.Start,
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // Green only for delivery confirmation.
                    val estado = when {
                        // Incoming messages show the contact's name in capitals instead of a
                        // delivery state.
                        !enviado -> contact.name.uppercase()
                        // Only a failed message with a nonzero errorCode gets a detailed label.
                        // chat_fallo is formatted with a reason string chosen from the code plus
                        // the raw code itself, so an unlisted code still shows its number beside
                        // the generic failure text. A failure with errorCode 0 falls through to
                        // the plain state label.
                        fallido && mensaje.errorCode != 0 ->
                            stringResource(
                                R.string.chat_fallo,
                                stringResource(
                                    when (mensaje.errorCode) {
                                        // Codes are grouped by reason, several per string, and any
                                        // code not listed lands in the else branch.
                                        100 -> R.string.fallo_sin_senal
                                        9 -> R.string.fallo_sin_senal
                                        4 -> R.string.fallo_sin_senal
                                        6 -> R.string.fallo_restringido
                                        32 -> R.string.fallo_restringido
                                        33 -> R.string.fallo_restringido
                                        5 -> R.string.fallo_demasiados
                                        22 -> R.string.fallo_demasiados
                                        17 -> R.string.fallo_red_rechazo
                                        10 -> R.string.fallo_red_rechazo
                                        102 -> R.string.fallo_red_rechazo
                                        20 -> R.string.fallo_red_rechazo
                                        2 -> R.string.fallo_modo_avion
                                        else -> R.string.estado_fallo
                                    },
                                ),
                                mensaje.errorCode,
                            )
                        else -> stringResource(
                            when (mensaje.state.name) {
                                "QUEUED" -> R.string.estado_en_cola
                                "DELIVERED" -> R.string.estado_entregado
                                "FAILED" -> R.string.estado_fallo
                                else -> R.string.estado_enviado
                            },
                        )
                    }
                    // The meta line combines the status or sender name with the hour of createdAt.
                    // Because the plain label matches on state.name, any state other than QUEUED,
                    // DELIVERED and FAILED reads as sent.
                    Text(
                        stringResource(R.string.chat_meta, estado, hourOf(mensaje.createdAt)),
                        style = TextStyle(
                            color = when {
                                // Failure takes priority for the meta color. Only DELIVERED turns
                                // green, and every other state is dimmed.
                                fallido -> C.red
                                mensaje.state == Store.State.DELIVERED -> C.green
                                else -> C.text32
                            },
                            fontSize = 9.5.esc,
                            fontWeight = if (fallido) FontWeight.Bold else FontWeight.Medium,
                            fontFamily = Mono,
                            letterSpacing = 0.9.sp,
                        ),
                    )
                    // The bubble is capped at 80% of the row width and then wraps its text. It
                    // hugs the right edge for outgoing messages and the left edge for incoming
                    // ones.
                    Box(
                        Modifier
                            .fillMaxWidth(0.8f)
                            .wrapContentWidth(if (enviado) Alignment.End else Alignment.Start)
                            .background(
                                when {
                                    // Queued is checked before outgoing, so a queued message gets
                                    // the plain background with an outline instead of the filled
                                    // bubble, which sets it apart from sent ones.
                                    enCola -> C.bg
                                    enviado -> C.bubbleMine
                                    else -> C.bubbleThem
                                },
                                Corner,
                            )
                            .then(if (enCola) Modifier.border(1.dp, C.border, Corner) else Modifier)
                            .then(if (fallido) Modifier.border(1.dp, C.redSoft, Corner) else Modifier)
                            .padding(horizontal = 12.dp, vertical = 10.dp),
                    ) {
                        // Queued text is also drawn dimmer than the rest.
                        Text(
                            mensaje.body,
                            style = TextStyle(
                                color = if (enCola) C.text55 else C.text,
                                fontSize = 15.esc,
                                lineHeight = 22.esc,
                                fontFamily = Mono,
                            ),
                        )
                    }
                }
            }
        }
        Linea()

        // "[MessageBar]Como se manda un mensaje -- Composer".
        Column(Modifier.padding(horizontal = 14.dp).padding(top = 12.dp, bottom = 16.dp)) {
            // Segment bar and SMS count.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // One bar per SMS (up to 4); the last one fills by how much of its capacity is used.
                Row(Modifier.weight(1f).height(3.dp), horizontalArrangement = Arrangement.spacedBy(3.dp)) {
                    // At least one bar is always drawn, and at most MAX_SMS, even when the count
                    // exceeds the cap.
                    val tramos = maxOf(1, minOf(segments, Messaging.MAX_SMS))
                    for (i in 0 until tramos) {
                        // Every bar before the last is full, and when the count is over the cap
                        // the last bar is full too.
                        val rellenaCompleto = i < tramos - 1 || overCap
                        // This is the fraction of the last SMS in use: bytes minus what the
                        // earlier segments hold, divided by capacityPerSms. For example, bytes
                        // 200, capacityPerSms 153 and segments 2 give (200 - 153) / 153 ≈ 0.31, so
                        // the first bar is full and the second is about a third filled.
                        val fraccion = cost?.let {
                            if (segments == 0) 0f
                            else (it.bytes - (segments - 1) * it.capacityPerSms).toFloat() / it.capacityPerSms
                        } ?: 0f
                        Box(Modifier.weight(1f).fillMaxHeight().background(C.border)) {
                            // With zero segments the fill is empty. Otherwise the partial fill is
                            // clamped to at least 0.04, so a barely started SMS still shows a
                            // sliver.
                            Box(
                                Modifier
                                    .fillMaxWidth(if (segments == 0) 0f else if (rellenaCompleto) 1f else fraccion.coerceIn(0.04f, 1f))
                                    .fillMaxHeight()
                                    .background(capColor),
                            )
                        }
                    }
                }
                // Colored SMS count.
                Text(
                    if (overCap) stringResource(R.string.chat_demasiado_largo)
                    else stringResource(R.string.chat_sms_cuenta, segments),
                    style = TextStyle(
                        color = when {
                            // The counter uses the same thresholds as capColor, but zero or one
                            // SMS stays neutral here instead of green.
                            overCap -> C.red
                            segments > 1 -> C.amber
                            else -> C.text40
                        },
                        fontSize = 11.esc,
                        fontWeight = FontWeight.Bold,
                        fontFamily = Mono,
                    ),
                )
            }
            Spacer(Modifier.height(10.dp))
            Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // The field takes all the width beside the 46dp send button, and its height is
                    // capped at 110dp.
                    Campo(
                        text,
                        onTextChange,
                        stringResource(R.string.chat_pista),
                        Modifier.weight(1f).heightIn(max = 110.dp),
                        TextStyle(
                            color = C.text,
                            fontSize = 15.esc,
                            lineHeight = 22.esc,
                            fontFamily = Mono,
                        ),
                        singleLine = false,
                    )
                    // Send is enabled and bright only for non-blank text within the cap. A null
                    // cost counts as zero segments, so it does not block sending.
                    Box(
                        Modifier
                            .size(46.dp)
                            .background(
                                if (text.isNotBlank() && !overCap) C.green
                                else C.greenDark,
                                CircleShape,
                            )
                            .pulsable(enabled = text.isNotBlank() && !overCap, onClick = onSend),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            "↑",
                            style = TextStyle(
                                color = C.bg,
                                fontSize = 17.esc,
                                fontWeight = FontWeight.Bold,
                                fontFamily = Mono,
                            ),
                        )
                    }
                }
            // The error line appears below the input row only when the caller passes a non-null
            // error.
            if (error != null) {
                Spacer(Modifier.height(8.dp))
                Text(
                    error,
                    style = TextStyle(
                        color = C.red,
                        fontSize = 13.esc,
                        fontFamily = Mono,
                    ),
                )
            }
        }
    }
}
