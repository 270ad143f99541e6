/*
 * Adapts the screen's large set of captured values into a composable that takes only an animation
 * scope and a target P, so a caller that supplies just those two can still draw the full screen.
 * The constructor stores 43 values: MutableState slots plus the context, messaging, a result
 * launcher, the clipboard, a text, an optional stored contact and a coroutine scope. Each call
 * forwards all 43 unchanged, followed by the scope and P. The class keeps no state of its own, and
 * the state slots stay owned by whoever built it. The file-level suppression lets it import
 * internal Compose types.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.bravara.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentScopeImpl
import androidx.compose.runtime.Composable
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import app.bravara.core.Messaging
import app.bravara.core.Store
import kotlinx.coroutines.CoroutineScope

/**
 * Each state field's number matches its position in the constructor, with the other values counted
 * too: context is 1, messaging 5, launcher 7, clipboardManager 16, text 17, contact 25 and scope
 * 26. Keep this numbering when adding or removing a value.
 */
internal class AnimatedScreenLambda(
    private val state0: MutableState<Any?>,
    private val context: Context,
    private val state2: MutableState<Any?>,
    private val state3: MutableState<Any?>,
    private val state4: MutableState<Any?>,
    private val messaging: Messaging,
    private val state6: MutableState<Any?>,
    private val launcher: ManagedActivityResultLauncher<*, *>,
    private val state8: MutableState<Any?>,
    private val state9: MutableState<Any?>,
    private val state10: MutableState<Any?>,
    private val state11: MutableState<Any?>,
    private val state12: MutableState<Any?>,
    private val state13: MutableState<Any?>,
    private val state14: MutableState<Any?>,
    private val state15: MutableState<Any?>,
    private val clipboardManager: ClipboardManager,
    private val text: String,
    private val state18: MutableState<Any?>,
    private val state19: MutableState<Any?>,
    private val state20: MutableState<Any?>,
    private val state21: MutableState<Any?>,
    private val state22: MutableState<Any?>,
    private val state23: MutableState<Any?>,
    private val state24: MutableState<Any?>,
    private val contact: Store.StoredContact?,
    private val scope: CoroutineScope,
    private val state27: MutableState<Any?>,
    private val state28: MutableState<Any?>,
    private val state29: MutableState<Any?>,
    private val state30: MutableState<Any?>,
    private val state31: MutableState<Any?>,
    private val state32: MutableState<Any?>,
    private val state33: MutableState<Any?>,
    private val state34: MutableState<Any?>,
    private val state35: MutableState<Any?>,
    private val state36: MutableState<Any?>,
    private val state37: MutableState<Any?>,
    private val state38: MutableState<Any?>,
    private val state39: MutableState<Any?>,
    private val state40: MutableState<Any?>,
    private val state41: MutableState<Any?>,
    private val state42: MutableState<Any?>,
) {
    // It runs again on every call and reads the states inside the forwarded content rather than
    // here. impl may be null and is passed on unchanged.
    @Composable
    operator fun invoke(impl: AnimatedContentScope?, p: P) {
        // Arguments go by position, so this order must match the parameter list of
        // bravaraAppScreenContent exactly. The captured values come first, then the scope, target
        // P, composer and change flags from invoke. Mixing up two MutableState<Any?> entries still
        // compiles but swaps their data.
        bravaraAppScreenContent(
            this.state0,
            this.context,
            this.state2,
            this.state3,
            this.state4,
            this.messaging,
            this.state6,
            this.launcher,
            this.state8,
            this.state9,
            this.state10,
            this.state11,
            this.state12,
            this.state13,
            this.state14,
            this.state15,
            this.clipboardManager,
            this.text,
            this.state18,
            this.state19,
            this.state20,
            this.state21,
            this.state22,
            this.state23,
            this.state24,
            this.contact,
            this.scope,
            this.state27,
            this.state28,
            this.state29,
            this.state30,
            this.state31,
            this.state32,
            this.state33,
            this.state34,
            this.state35,
            this.state36,
            this.state37,
            this.state38,
            this.state39,
            this.state40,
            this.state41,
            this.state42,
            impl,
            p,
        )
    }
}
