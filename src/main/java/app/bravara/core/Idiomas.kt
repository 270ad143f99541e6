package app.bravara.core

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Idioma de la app, elegido por el usuario o (null) el del sistema. La elección se guarda en preferencias y
 * [envolver] la aplica a cualquier contexto: actividad, receptores y avisos.
 */
object Idiomas {

    /** Un idioma con textos propios en la app: su etiqueta BCP 47, su nombre en ese idioma y su bandera. */
    data class Idioma(val etiqueta: String, val nombre: String, val bandera: String)

    /** Los idiomas de los que la app trae textos: values/ (español) y values-en/. */
    val DISPONIBLES = listOf(
        Idioma("es", "Español", "🇪🇸"),
        Idioma("en", "English", "🇬🇧"),
    )

    private const val PREFERENCIAS = "idioma"
    private const val CLAVE = "etiqueta"

    fun opcionDe(codigo: String?): Idioma? = DISPONIBLES.firstOrNull { it.etiqueta == codigo }

    /** La etiqueta elegida, o null para el idioma del sistema. */
    fun elegido(context: Context): String? =
        context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE).getString(CLAVE, null)

    /** Guarda la elección; null vuelve al idioma del sistema. */
    fun elegir(context: Context, codigo: String?) {
        context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE).edit().putString(CLAVE, codigo).commit()
    }

    /** Un contexto con el idioma elegido; el mismo contexto si se sigue al sistema. */
    fun envolver(context: Context): Context {
        val codigo = elegido(context) ?: return context
        val configuracion = Configuration(context.resources.configuration)
        configuracion.setLocale(Locale.forLanguageTag(codigo))
        return context.createConfigurationContext(configuracion)
    }
}
