/*
 * Wraps one no-argument callback and, on invoke, draws one of four pieces of UI chosen by classId,
 * passing the callback to whichever is chosen. Three branches delegate to VolverA, BotonPasarLaApp
 * and BotonIdiomas. For classId 1 the row is built inline by driving the Composer directly. It
 * opens a reusable layout node and writes the measure policy, composition locals, key hash and
 * modifier into it. It then emits a text and an icon as children and closes the node.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package app.bravara.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.bravara.R

/**
 * classId is fixed at construction, so one instance always renders the same branch.
 */
internal class AppLambda139(
    private val classId: Int,
    private val function: () -> kotlin.Unit,
) {

    /**
     * Defaults classId to 1, the branch that builds the inline row.
     */
    constructor(function: () -> kotlin.Unit) : this(1, function)

    // Clickable row with the share-file label and icon.
    @Composable
    private fun compartirFichero(
        composer: Composer,
        p1: kotlin.Int,
    ) {
        // When the low two bits of p1 equal 2, the first argument is false and the composer may
        // skip the body, keeping the last output through skipToGroupEnd.
        if (composer.shouldExecute(p1 and 3 != 2, p1 and 1)) {
            val modifier = Modifier.pulsable(onClick = function)
            val horizontalArrangement = Arrangement.spacedBy(7.dp)
            val verticalAlignment = Alignment.CenterVertically
            // Children go left to right with 7 dp between them and are centred vertically.
            val rowMeasurePolicy = rowMeasurePolicy(
                horizontalArrangement,
                verticalAlignment,
            )
            val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
            val currentCompositeLocalMap = composer.currentCompositionLocalMap
            val modifier2 = composer.materialize(modifier)
            composer.startReusableNode()
            // A new node is created only on first insertion; on recomposition the existing node is
            // reused.
            if (composer.inserting) {
                composer.createNode(ComposeUiNode.Constructor)
            } else {
                composer.useNode()
            }
            // These writes must come after the node is started, and each set touches the node only
            // on insert or when the value differs from the last one written.
            Updater<ComposeUiNode>(composer).set(rowMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(currentCompositeLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
            Updater<ComposeUiNode>(composer).set(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
            Updater<ComposeUiNode>(composer).set(modifier2, ComposeUiNode.SetModifier)
            val string = stringResource(id = R.string.app_fichero)
            val mono = Mono
            val bold = FontWeight.Bold
            val fontSize = 13.esc
            val green = C.green
            val textStyle = TextStyle(color = green, fontSize = fontSize, fontWeight = bold, fontFamily = mono)
            // Text and Icon are emitted before endNode, so they become the row's two children in
            // that order.
            Text(text = string, style = textStyle)
            Icon(painter = painterResource(id = R.drawable.ic_compartir), contentDescription = null, modifier = Modifier.size(16.dp, 17.dp), tint = green)
            composer.endNode()
        } else {
            composer.skipToGroupEnd()
        }
    }

    @Composable
    operator fun invoke() {
        // Only the share-file row reads the flags; it gets 0, so it always draws.
        when (classId) {
        0 -> {
                VolverA(
                function = function,
                )
            }
        1 -> {
                compartirFichero(currentComposer, 0)
            }
        2 -> {
                BotonPasarLaApp(
                function = function,
                )
            }
        else -> {
                // Reached for classId 3 and for any other value outside 0 to 2, including
                // negatives.
                BotonIdiomas(
                function,
                )
            }
        }
    }
}
