/*
 * Runs one of two unrelated bodies chosen by classId, using six untyped slots whose meaning
 * depends on that choice. For classId 0 it builds a change listener over the messaging handle and
 * five states, registers it with Messaging and returns a ReleaseOnDispose wrapping it. Any other
 * classId runs a placement step that puts each measured child into a box by alignment. It reaches
 * the library's alignment and placeInBox through leerPrivado and llamarPrivado.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.bravara.ui

import androidx.compose.foundation.layout.BoxMeasurePolicy
import androidx.compose.foundation.layout.placeInBox
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.Placeable.PlacementScope
import app.bravara.core.Messaging
import kotlin.jvm.internal.Ref.IntRef

internal class MessagingListenerEffect(
    private val value0: Any,
    private val value1: Any,
    private val value2: Any,
    private val value3: Any,
    private val value4: Any,
    private val value5: Any,
    private val classId: Int,
) : kotlin.jvm.functions.Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (classId) {
        0 -> {
                // A slot of the wrong type throws ClassCastException here; the generic part of the
                // MutableState casts is not checked.
                val value0 = value0 as Messaging
                val value1 = value1 as MutableState<Any?>
                val value2 = value2 as MutableState<Any?>
                val value3 = value3 as MutableState<Any?>
                val value4 = value4 as MutableState<Any?>
                val value5 = value5 as MutableState<Any?>
                // classId 1 selects the listener behaviour inside AppKtActionLambda, and the five
                // states map in order onto contactos through mensajes.
                val oyente: () -> kotlin.Unit = AppKtActionLambda(
                    messaging = value0,
                    contactos = value1,
                    ultimos = value2,
                    esperandoClave = value3,
                    activo = value4,
                    mensajes = value5,
                    classId = 1,
                )
                // The listener is registered through Messaging itself, not through value0; value0
                // only reaches the listener's own fields.
                Messaging.addChangeListener(oyente)
                return ReleaseOnDispose(0, oyente)
            }
        else -> {
                val placeables = value0 as Array<Placeable>
                val measurables = value1 as List<Any?>
                val measureScope = value2 as MeasureScope
                // Both bounds are read once, when placement runs, so every child is placed within
                // the same width and height.
                val maxWidth = (value3 as IntRef).element
                val maxHeight = (value4 as IntRef).element
                val policy = value5 as BoxMeasurePolicy
                // p1 carries the placement scope in this branch and must not be null, or the cast
                // throws.
                val placementScope = p1 as PlacementScope
                var index = 0
                var measurableIndex = 0
                // Child i is paired with measurables[i]. With no placeables nothing is placed, and
                // measurables must be at least as long as placeables. For example, three
                // placeables use measurables 0, 1 and 2.
                while (index < placeables.size) {
                    val placeable = placeables[index]
                    placementScope.placeInBox(
                        placeable,
                        measurables[measurableIndex] as Measurable,
                        measureScope.layoutDirection,
                        maxWidth,
                        maxHeight,
                        policy.alignment,
                    )
                    index = index + 1
                    measurableIndex = measurableIndex + 1
                }
                return Unit
            }
        }
    }
}

// Miembros privados de la biblioteca que usa la rama de colocación (ver Privado.kt).
private val BoxMeasurePolicy.alignment: Alignment get() = leerPrivado(this, "alignment")

private fun PlacementScope.placeInBox(placeable: Placeable, measurable: Measurable, layoutDirection: LayoutDirection, boxWidth: Int, boxHeight: Int, alignment: Alignment) {
    // BoxKt is looked up by name on every call, and null goes in the receiver slot ahead of the
    // scope and the placement arguments.
    llamarPrivado<Unit>(Class.forName("androidx.compose.foundation.layout.BoxKt"), null, "placeInBox", this, placeable, measurable, layoutDirection, boxWidth, boxHeight, alignment)
}
