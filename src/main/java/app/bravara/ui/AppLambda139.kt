package app.bravara.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.bravara.R

/**
 * classId selects what is drawn: 0 VolverA, 1 the share-file row, 2 BotonPasarLaApp, any other
 * value BotonIdiomas.
 */
internal class AppLambda139(
    private val classId: Int,
    private val function: () -> kotlin.Unit,
) : kotlin.jvm.functions.Function2<androidx.compose.runtime.GapComposer, kotlin.Int, kotlin.Unit> {

    /**
     * Without a classId the lambda draws the share-file row.
     */
    constructor(function: () -> kotlin.Unit) : this(1, function)

    // Clickable row with the share-file label and icon.
    private fun compartirFichero(
        composer: GapComposer,
        p1: kotlin.Int,
    ) {
        // The body is skipped only when the low two bits of p1 equal 2. skipToGroupEnd then keeps
        // the composer's slots aligned.
        if (composer.shouldExecute(p1 and 1, p1 and 3 != 2)) {
            val modifier = Modifier.pulsable(function = function)
            val horizontalArrangement = Arrangement.spacedBy(7.dp)
            val verticalAlignment = Alignment.CenterVertically
            val rowMeasurePolicy = rowMeasurePolicy(
                horizontalArrangement,
                verticalAlignment,
                composer,
                54,
            )
            val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
            val currentCompositeLocalMap = composer.currentCompositionLocalScope()
            val modifier2 = composer.materializeModifier(modifier)
            // Every node call from here through endNode must stay paired. On first composition a
            // new layout node is created, and on recomposition the existing one is reused.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(ComposeUiNode.Constructor)
            } else {
                composer.useNode()
            }
            // These setters run on both paths, so a reused node picks up the current policy,
            // locals and key hash.
            Updater.set(composer, rowMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater.set(composer, currentCompositeLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
            Updater.set(composer, compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
            composer.reconcile()
            Updater.set(composer, modifier2, ComposeUiNode.SetModifier)
            // Text and Icon are emitted inside the open node, so they become the row's children.
            val string = stringResource(id = R.string.app_fichero)
            val mono = Mono
            val bold = FontWeight.Bold
            val fontSize = 13.esc
            val green = C.green
            val textStyle = TextStyle(color = green, fontSize = fontSize, fontWeight = bold, fontFamily = mono)
            Text(text = string, style = textStyle)
            // The icon has no content description, so accessibility reads only the text label.
            Icon(painter = painterResource(id = R.drawable.ic_compartir), contentDescription = null, modifier = Modifier.size(16.dp, 17.dp), tint = green)
            composer.endNode()
        } else {
            composer.skipToGroupEnd()
        }
    }

    override fun invoke(
        p1: androidx.compose.runtime.GapComposer,
        p2: kotlin.Int,
    ): kotlin.Unit {
        // Only the share-file row reads p2. The other branches pass updateChangedFlags(1) and
        // ignore the incoming flags.
        when (classId) {
        0 -> {
                VolverA(
                function = function,
                composer = p1,
                changed = updateChangedFlags(1),
                )
            }
        1 -> {
                compartirFichero(p1, p2)
            }
        2 -> {
                BotonPasarLaApp(
                function = function,
                composer = p1,
                changed = updateChangedFlags(1),
                )
            }
        else -> {
                BotonIdiomas(
                function = function,
                composer = p1,
                changed = updateChangedFlags(1),
                )
            }
        }
    }
}
