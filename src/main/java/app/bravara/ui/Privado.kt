package app.bravara.ui

import java.lang.reflect.Field

/*
 * Los cuerpos de biblioteca de las lambdas fusionadas usan miembros privados de
 * androidx. Kotlin no puede generar el acceso a un miembro privado de otra clase, así que cada
 * archivo los alcanza con un accesor de su mismo nombre que pasa por aquí, por reflexión.
 */
private fun campo(clase: Class<*>, nombre: String): Field =
    generateSequence(clase) { it.superclass }.firstNotNullOf { c -> c.declaredFields.firstOrNull { it.name == nombre } }
        .apply { isAccessible = true }

@Suppress("UNCHECKED_CAST")
internal fun <T> leerPrivado(de: Any, nombre: String): T = campo(de.javaClass, nombre).get(de) as T

internal fun escribirPrivado(de: Any, nombre: String, valor: Any?) = campo(de.javaClass, nombre).set(de, valor)

/** Llama al método privado [nombre] de [clase] con esos argumentos ([de] null si es estático). */
@Suppress("UNCHECKED_CAST")
internal fun <T> llamarPrivado(clase: Class<*>, de: Any?, nombre: String, vararg args: Any?): T =
    clase.declaredMethods.first { it.name == nombre && it.parameterCount == args.size }
        .apply { isAccessible = true }.invoke(de, *args) as T

internal fun isLowScrollingDelta(delta: Float): Boolean =
    llamarPrivado(Class.forName("androidx.compose.foundation.gestures.MouseWheelScrollingLogicKt"), null, "isLowScrollingDelta", delta)

@Suppress("INVISIBLE_REFERENCE", "EXPOSED_RECEIVER_TYPE")
internal val androidx.compose.ui.window.PopupLayout.windowManager: android.view.WindowManager
    get() = leerPrivado(this, "windowManager")
