@file:JvmName("ThemeKt")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.bravara.ui;

import android.content.Context;
import android.provider.Settings;

import androidx.compose.animation.core.CubicBezierEasing;
import androidx.compose.foundation.shape.CornerSize;
import androidx.compose.foundation.shape.DpCornerSize;
import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.remember;
import androidx.compose.ui.platform.LocalConfiguration;
import androidx.compose.ui.platform.LocalContext;
import androidx.compose.ui.text.font.Font;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontListFontFamily;
import androidx.compose.ui.text.font.FontVariation;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.font.ResourceFont;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnit;
import androidx.compose.ui.unit.dp;
import androidx.compose.ui.unit.sp;

import app.bravara.R;

import java.util.ArrayList;
import java.util.Calendar;

val Mono: FontListFontFamily = run {
    // Four weights from 400 to 700, each built with a variable-font setting of the same value.
    // All of them lie within the checked 1..1000 range.
    val weights = intArrayOf(400, 500, 600, 700)
    val fonts = ArrayList<Font>(4)
    for (i in 0 until 4) {
        val weightValue = weights[i]
        val weight = FontWeight(weightValue)
        
        if (!(1 <= weightValue && weightValue < 1001)) {
            throw IllegalArgumentException("'wght' value must be in [1, 1000]. Actual: " + weightValue);
        }
        
        val settings = FontVariation.Settings(FontVariation.weight(weightValue))
        
        val font = Font(R.font.mono, weight, variationSettings = settings)
        fonts.add(font);
    }
    FontFamily(fonts) as FontListFontFamily
}
val AltoCabecera: Dp = 64.dp
val Corner: RoundedCornerShape = RoundedCornerShape(CornerSize(3.dp))
val Salida: CubicBezierEasing = CubicBezierEasing(0.23f, 1.0f, 0.32f, 1.0f)

/**
 * Returns true when the system animator duration scale is above zero, and false for a scale of
 * 0. The result is remembered per Context and read again only when the Context changes. If the
 * read throws, 1.0 is used, which gives true.
 */
@Composable
fun animacionesDelSistema(): Boolean {
    val context: Context = LocalContext.current
    return remember(context) {
        var scale: Float
        try {
            scale = Settings.Global.getFloat(context.getContentResolver(), "animator_duration_scale", 1.0f);
        } catch (e: Throwable) {
            // Fall back to the normal scale when the setting cannot be read
            scale = 1.0f
        }
        scale > 0.0f
    }
}

fun chipFor(trust: Trust): Chip {
    // The switch is on ordinal, so the order of the Trust constants decides the chip: 0 is
    // amber, 1 green, 2 red. Any other ordinal throws.
    val ordinal = trust.ordinal
    if (ordinal != 0) {
        if (ordinal != 1) {
            if (ordinal == 2) {
                return Chip(R.string.confianza_cambiada, C.red, C.redLine);
            }
            throw NoWhenBranchMatchedException();
        }
        return Chip(R.string.confianza_verificado, C.green, C.greenLine);
    }
    return Chip(R.string.confianza_sin, C.amber, C.amberLine);
}

/**
 * Scales size i by screen width over 393 dp, clamped to 0.85..1.15, and packs the result as an
 * sp value. Example: at 360 dp wide, 15 becomes 15 × 0.916 ≈ 13.7 sp. At 480 dp the factor
 * clamps to 1.15, so 22 becomes 25.3 sp.
 */
val Int.esc: TextUnit
    @Composable get() = (LocalConfiguration.current.screenWidthDp / 393.0f).coerceIn(0.85f, 1.15f).times(this).sp

/**
 * 0 yields an empty string. Otherwise the result is the hour of day (0..23) in the default
 * time zone with minutes padded to two digits, e.g. 9:05.
 */
fun hourOf(j: Long): String {
    if (j == 0L) {
        return "";
    }
    val calendar = Calendar.getInstance();
    calendar.setTimeInMillis(j);
    return String.format("%d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
}

/**
 * Same width scaling and clamp as the int overload, for fractional sizes.
 */
val Double.esc: TextUnit
    @Composable get() = (this * (LocalConfiguration.current.screenWidthDp / 393.0f).coerceIn(0.85f, 1.15f)).sp
