/*
 * Turns a call to borrarTodo into a no-argument function object. The messaging handle, the context
 * and thirty-two states are captured at construction and forwarded unchanged on every invocation.
 * Because it implements Function0<Unit>, an instance can be passed wherever a () -> Unit callback
 * is expected. The state objects are shared, not copied, so any write through them is seen by
 * every other holder of the same state.
 */
package app.bravara.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.bravara.core.Messaging

/**
 * One state per parameter of borrarTodo: state2 through state33 map in declaration order
 * onto listaActual through borradoEnCurso. The constructor and the call below must always change
 * together.
 */
internal class BorrarTodoLambda(
    private val messaging: Messaging,
    private val context: Context,
    private val state2: MutableState<Any?>,
    private val state3: MutableState<Any?>,
    private val state4: MutableState<Any?>,
    private val state5: MutableState<Any?>,
    private val state6: MutableState<Any?>,
    private val state7: MutableState<Any?>,
    private val state8: MutableState<Any?>,
    private val state9: MutableState<Any?>,
    private val state10: MutableState<Any?>,
    private val state11: MutableState<Any?>,
    private val state12: MutableState<Any?>,
    private val state13: MutableState<Any?>,
    private val state14: MutableState<Any?>,
    private val state15: MutableState<Any?>,
    private val state16: MutableState<Any?>,
    private val state17: MutableState<Any?>,
    private val state18: MutableState<Any?>,
    private val state19: MutableState<Any?>,
    private val state20: MutableState<Any?>,
    private val state21: MutableState<Any?>,
    private val state22: MutableState<Any?>,
    private val state23: MutableState<Any?>,
    private val state24: MutableState<Any?>,
    private val state25: MutableState<Any?>,
    private val state26: MutableState<Any?>,
    private val state27: MutableState<Any?>,
    private val state28: MutableState<Any?>,
    private val state29: MutableState<Any?>,
    private val state30: MutableState<Any?>,
    private val state31: MutableState<Any?>,
    private val state32: MutableState<Any?>,
    private val state33: MutableState<Any?>,
) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    // The fields never change, so repeated invocations pass identical arguments.
    override fun invoke(): kotlin.Unit {
        // Named arguments tie each field to a parameter by name, so renaming a parameter breaks
        // the build. Swapping two state fields would still compile because every state has the
        // type MutableState<Any?>.
        borrarTodo(
        messaging = messaging,
        context = context,
        listaActual = state2,
        chatActual = state3,
        contactoPendiente = state4,
        charleStored = state5,
        contactoCharla = state6,
        charla = state7,
        entrada = state8,
        respondiendo = state9,
        fichaVisible = state10,
        bloqueAbierto = state11,
        fijado = state12,
        alino = state13,
        marcado = state14,
        letraActual = state15,
        datosRecuperados = state16,
        grupoNombre = state17,
        grupoMiembros = state18,
        grupoReglas = state19,
        grupoId = state20,
        grupoIniciador = state21,
        finDeCuentaServidor = state22,
        rotacionPadded = state23,
        exportando = state24,
        refresco = state25,
        flashAlino = state26,
        flashRechazo = state27,
        descargado = state28,
        modoFrio = state29,
        apilarMarcados = state30,
        confirmarBorrarCuenta = state31,
        erroresRed = state32,
        borradoEnCurso = state33,
    )
        // Any value borrarTodo produces is not used; the function always yields Unit.
        return Unit
    }
}
