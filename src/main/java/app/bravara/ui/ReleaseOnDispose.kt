@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class, androidx.compose.animation.core.ExperimentalDeferredTransitionApi::class)

package app.bravara.ui

import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.ActivityResultLauncherHolder
import androidx.compose.animation.core.TransitionInstance
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.lazy.layout.LazyLayoutItemContentFactory
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnableItem
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState
import androidx.compose.foundation.text.contextmenu.internal.AndroidTextContextMenuToolbarProvider
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProvider
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.DisposableEffectResult
import android.view.ActionMode
import androidx.compose.foundation.lazy.layout.PrefetchHandleProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.ObserverHandle
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import androidx.compose.ui.window.PopupLayout
import app.bravara.R
import app.bravara.core.Messaging

/**
 * Despedida de varias API de Android en un solo lugar.
 *
 * Cada valor de [regazo] elige la limpieza que se ejecuta cuando el
 * `DisposableEffect` correspondiente sale de la composición.
 */
class ReleaseOnDispose (
    private val regazo: Int, // 0 = Messaging; el resto, dispose de otros componentes
    private val munisicage: Any,
) : DisposableEffectResult {

    /**
     * Each branch casts munisicage to the type its regazo value expects, so a mismatched pair
     * throws ClassCastException here.
     */
    override fun dispose() {
        when (regazo) {
            // Quita el listener de cambios registrado en Messaging.
            0 -> Messaging.removeChangeListener(munisicage as () -> Unit)

            // Des-registra el launcher; falla si nunca se inicializó.
            1 -> {
                val r = munisicage as ActivityResultLauncherHolder<*>
                val launcher = r.launcher

                // A missing launcher fails loudly with IllegalStateException instead of being
                // skipped.
                if (launcher == null) { error("Launcher has not been initialized") }
                else { launcher.unregister() }
            }

            // Cancela todas las suscripciones del callback de "atrás".
            2 -> {
                val r = munisicage as OnBackPressedCallback

                r.remove()
            }

            3 -> (munisicage as TransitionInstance<*>).onTransitionEnd()

            4 -> (munisicage as LazyLayoutItemContentFactory.CachedItemContent)._content = null

            // Cierra y suelta el proveedor de prefetch.
            5 -> (munisicage as LazyLayoutPrefetchState).run {
                // The provider is marked closed before the reference is dropped, so anything still
                // holding it sees it as closed.
                prefetchHandleProvider?.isStateActive = false
                prefetchHandleProvider = null
            }

            6 -> (munisicage as LazyLayoutPinnableItem).apply {
                // The item is flagged disposed and its count forced to zero, whatever the pin
                // count was, before the single unpin() call.
                isDisposed = true

                pinsCount = 0

                unpin()
            }
            7 -> (munisicage as TextFieldSelectionManager).hideSelectionToolbar()
            // Olvida la pulsación en curso, si la hay.
            8 -> (munisicage as MutableState<PressInteraction.Press?>).run {
                // The write is skipped when no press is stored.
                if (value != null) value = null
            }

            // Detiene el observador de estado y cierra el menú contextual abierto.
            9 -> (munisicage as AndroidTextContextMenuToolbarProvider).run {
                // The apply subscription is disposed before the observer's recorded state is
                // cleared.
                snapshotStateObserver.run { applyUnsubscribe?.dispose(); clear() }

                actionMode?.finish()

                // The field is cleared after finish() so a later dispose does not finish the same
                // mode twice.
                actionMode = null
            }

            10 -> (munisicage as BasicTextContextMenuProvider).session?.close()

            // Desmonta el popup y lo quita de la ventana.
            else -> (munisicage as PopupLayout).run {
                this.disposeComposition()

                // The composition is torn down first, then the lifecycle owner tag is cleared and
                // the view is removed from the window synchronously.
                this.setTag(R.id.view_tree_lifecycle_owner, null)

                this.windowManager.removeViewImmediate(this)
            }
        }
    }
}

// Miembros privados de la biblioteca que usan las ramas de arriba (ver Privado.kt).
private var LazyLayoutItemContentFactory.CachedItemContent._content: Any?
    get() = leerPrivado(this, "_content")
    set(valor) = escribirPrivado(this, "_content", valor)
private var PrefetchHandleProvider.isStateActive: Boolean
    get() = leerPrivado(this, "isStateActive")
    set(valor) = escribirPrivado(this, "isStateActive", valor)
private var LazyLayoutPinnableItem.isDisposed: Boolean
    get() = leerPrivado(this, "isDisposed")
    set(valor) = escribirPrivado(this, "isDisposed", valor)
private var LazyLayoutPinnableItem.pinsCount: Int
    get() = leerPrivado(this, "pinsCount")
    set(valor) = escribirPrivado(this, "pinsCount", valor)
private fun LazyLayoutPinnableItem.unpin() { llamarPrivado<Unit>(LazyLayoutPinnableItem::class.java, this, "unpin") }
private val AndroidTextContextMenuToolbarProvider.snapshotStateObserver: SnapshotStateObserver
    get() = leerPrivado(this, "snapshotStateObserver")
private val SnapshotStateObserver.applyUnsubscribe: ObserverHandle? get() = leerPrivado(this, "applyUnsubscribe")
private var AndroidTextContextMenuToolbarProvider.actionMode: ActionMode?
    get() = leerPrivado(this, "actionMode")
    set(valor) = escribirPrivado(this, "actionMode", valor)
private val BasicTextContextMenuProvider.session: AutoCloseable?
    get() = llamarPrivado(BasicTextContextMenuProvider::class.java, this, "getSession")
