package app.bravara.ui

import app.bravara.core.Donaciones

/** Filtros de texto para los campos numéricos. */
internal object DigitFilter {

    /**
     * Deja solo dígitos, quita los ceros a la izquierda y corta a cinco cifras;
     * el cambio se descarta si la cantidad pasa de 10 000.
     */
    fun cantidad(onChange: (String) -> Unit): (String) -> Unit = { nuevo ->
        val limpio = nuevo.filter(Char::isDigit).trimStart('0').take(5)
        if ((limpio.toIntOrNull() ?: 0) <= Donaciones.MAXIMO) {
            // For example, "0012a3" becomes "123". "12345" is over 10 000, so the field keeps its
            // previous value. An empty result counts as 0 and is passed on, so the field can be
            // cleared.
            onChange(limpio)
        }
    }

    /** Deja solo dígitos. */
    fun digitos(onChange: (String) -> Unit): (String) -> Unit = { nuevo ->
        onChange(nuevo.filter(Char::isDigit))
    }
}
