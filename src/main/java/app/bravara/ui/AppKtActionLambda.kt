/*
 * Wraps three no-argument actions in one function object chosen by classId, with six constructor
 * values cast per branch. Branches 0 and 1 pass a Messaging and five MutableStates, in constructor
 * order, to bravaraAppIrAlNumero or recargar. The last branch refreshes a SaveableHolder with a
 * new registry, key, saver, value and inputs, and re-registers its entry when the registry or key
 * changed. The extension properties at the bottom read and write the holder's private fields
 * through leerPrivado and escribirPrivado.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.bravara.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.SaveableHolder
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.saveable.Saver

import app.bravara.core.Messaging

class AppKtActionLambda(
  private val first: Any?,
  private val second: Any?,
  private val third: Any?,
  private val fourth: Any?,
  private val fifth: Any?,
  private val sixth: Any?,
  private val classId: Int,
) : () -> Unit {

  /** The named form MessagingListenerEffect builds its Messaging change listener with (classId 1). */
  constructor(
    messaging: Messaging,
    contactos: MutableState<Any?>,
    ultimos: MutableState<Any?>,
    esperandoClave: MutableState<Any?>,
    activo: MutableState<Any?>,
    mensajes: MutableState<Any?>,
    classId: Int,
  ) : this(messaging as Any?, contactos, ultimos, esperandoClave, activo, mensajes, classId)

  @Suppress("UNCHECKED_CAST")
  override fun invoke() {
    when (classId) {
      0 -> {
        bravaraAppIrAlNumero(
          first as Messaging,
          second as MutableState<Any?>,
          third as MutableState<Any?>,
          fourth as MutableState<Any?>,
          fifth as MutableState<Any?>,
          sixth as MutableState<Any?>,
        )
        return
      }

      1 -> {
        recargar(
          first as Messaging,
          second as MutableState<Any?>,
          third as MutableState<Any?>,
          fourth as MutableState<Any?>,
          fifth as MutableState<Any?>,
          sixth as MutableState<Any?>,
        )
        return
      }

      else -> {
        // In this branch the values arrive as holder, saver, registry, key, value and inputs.
        val saveableHolder = first as SaveableHolder<Any?>
        val saveableSaver = second as Saver<Any?, Any>
        val saveableStateRegistry = third as SaveableStateRegistry
        val saveableKey = fourth as String
        val saveableInputs = sixth as Array<Any>
        // isKeyEquals turns true when either the registry, compared by identity, or the key,
        // compared by equality, differs; e.g. the same registry with key "a" becoming "b" sets it.
        var isKeyEquals = false
        val saveableVal = fifth
        if (saveableHolder.registry !== saveableStateRegistry) {
          saveableHolder.registry = saveableStateRegistry
          isKeyEquals = true
        }
        if (saveableHolder.key != saveableKey) {
          saveableHolder.key = saveableKey
          isKeyEquals = true
        }
        // Saver, value and inputs are replaced on every call, whether or not the registry or key
        // changed.
        saveableHolder.saver = saveableSaver
        saveableHolder.value = saveableVal
        saveableHolder.inputs = saveableInputs
        // A changed registry or key needs a fresh registration of the entry.
        if (saveableHolder.entry != null && isKeyEquals) {
          // With no existing entry nothing is registered here, even after a change; otherwise the
          // old entry is unregistered and the field cleared before register() runs.
          saveableHolder.entry!!.unregister()
          saveableHolder.entry = null
          saveableHolder.register()
        }
        return
      }
    }
  }
}

// Campos privados de SaveableHolder que usa la última rama (ver Privado.kt).
private var SaveableHolder<*>.registry: SaveableStateRegistry?
  get() = leerPrivado(this, "registry")
  set(valor) = escribirPrivado(this, "registry", valor)
private var SaveableHolder<*>.key: String
  get() = leerPrivado(this, "key")
  set(valor) = escribirPrivado(this, "key", valor)
private var SaveableHolder<*>.saver: Saver<*, Any>
  get() = leerPrivado(this, "saver")
  set(valor) = escribirPrivado(this, "saver", valor)
private var SaveableHolder<*>.value: Any?
  get() = leerPrivado(this, "value")
  set(valor) = escribirPrivado(this, "value", valor)
private var SaveableHolder<*>.inputs: Array<out Any?>
  get() = leerPrivado(this, "inputs")
  set(valor) = escribirPrivado(this, "inputs", valor)
private var SaveableHolder<*>.entry: SaveableStateRegistry.Entry?
  get() = leerPrivado(this, "entry")
  set(valor) = escribirPrivado(this, "entry", valor)
/**
 * Invokes the holder's private register method by name and ignores its result.
 */
private fun SaveableHolder<*>.register() { llamarPrivado<Unit>(SaveableHolder::class.java, this, "register") }
