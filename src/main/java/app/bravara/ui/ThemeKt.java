package app.bravara.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

import androidx.compose.animation.core.CubicBezierEasing;
import androidx.compose.foundation.shape.DpCornerSize;
import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.platform.ViewCompositionStrategy$DisposeOnDetachedFromWindowOrReleasedFromPool$$ExternalSyntheticLambda0;
import androidx.compose.ui.text.font.FontListFontFamily;
import androidx.compose.ui.text.font.FontVariation$SettingInt;
import androidx.compose.ui.text.font.FontVariation$Settings;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.font.ResourceFont;
import androidx.compose.ui.text.internal.InlineClassHelperKt;
import androidx.core.os.BundleKt;

import app.bravara.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import kotlin.Result$Failure;
import kotlin.io.CloseableKt;

public abstract class ThemeKt {
    public static final FontListFontFamily Mono;
    public static final float AltoCabecera;
    public static final RoundedCornerShape Corner;
    public static final CubicBezierEasing Salida;

    static {
        // Four weights from 400 to 700, each built with a variable-font setting of the same value.
        // All of them lie within the checked 1..1000 range.
        int[] weights = {400, 500, 600, 700};
        ArrayList fonts = new ArrayList(4);
        for (int i = 0; i < 4; i++) {
            int weightValue = weights[i];
            FontWeight weight = new FontWeight(weightValue);
            
            if (!(1 <= weightValue && weightValue < 1001)) {
                InlineClassHelperKt.throwIllegalArgumentException("'wght' value must be in [1, 1000]. Actual: " + weightValue);
            }
            
            FontVariation$SettingInt[] settingList = {new FontVariation$SettingInt(weightValue)};
            FontVariation$Settings settings = new FontVariation$Settings(settingList);
            
            ResourceFont font = new ResourceFont(weight, settings);
            fonts.add(font);
        }
        Mono = new FontListFontFamily(fonts);
        AltoCabecera = 64.0f;
        DpCornerSize cornerSize = new DpCornerSize(3.0f);
        Corner = new RoundedCornerShape(cornerSize, cornerSize, cornerSize, cornerSize);
        Salida = new CubicBezierEasing(0.23f, 1.0f, 0.32f);
    }

    /**
     * Returns true when the system animator duration scale is above zero, and false for a scale of
     * 0. The result is remembered per Context and read again only when the Context changes. If the
     * read throws, 1.0 is used, which gives true.
     */
    public static final boolean animacionesDelSistema(GapComposer composer) {
        Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.LocalContext);
        boolean changed = composer.changed(context);
        Object rememberedValue = composer.rememberedValue();
        if (changed || rememberedValue == Composer$Companion.Empty) {
            Object scale;
            try {
                scale = Settings.Global.getFloat(context.getContentResolver(), "animator_duration_scale", 1.0f);
            } catch (Throwable e) {
                scale = new Result$Failure(e);
            }
            // Fall back to the normal scale when the setting cannot be read
            Float fallback = 1.0f;
            rememberedValue = ((Number) (scale instanceof Result$Failure ? fallback : scale)).floatValue() > 0.0f;
            composer.updateRememberedValue(rememberedValue);
        }
        return (Boolean) rememberedValue;
    }

    public static final Chip chipFor(Trust trust) {
        // The switch is on ordinal, so the order of the Trust constants decides the chip: 0 is
        // amber, 1 green, 2 red. Any other ordinal returns no chip.
        int ordinal = trust.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    return new Chip(R.string.confianza_cambiada, C.red, C.redLine);
                }
                ViewCompositionStrategy$DisposeOnDetachedFromWindowOrReleasedFromPool$$ExternalSyntheticLambda0.m$2();
                return null;
            }
            return new Chip(R.string.confianza_verificado, C.green, C.greenLine);
        }
        return new Chip(R.string.confianza_sin, C.amber, C.amberLine);
    }

    /**
     * Scales size i by screen width over 393 dp, clamped to 0.85..1.15, and packs the result as an
     * sp value. Example: at 360 dp wide, 15 becomes 15 × 0.916 ≈ 13.7 sp. At 480 dp the factor
     * clamps to 1.15, so 22 becomes 25.3 sp.
     */
    public static final long getEsc(int i, GapComposer composer) {
        return BundleKt.pack(4294967296L, CloseableKt.coerceIn(((Configuration) composer.consume(AndroidCompositionLocals_androidKt.LocalConfiguration)).screenWidthDp / 393.0f, 0.85f, 1.15f) * i);
    }

    /**
     * 0 yields an empty string. Otherwise the result is the hour of day (0..23) in the default
     * time zone with minutes padded to two digits, e.g. 9:05.
     */
    public static final String hourOf(long j) {
        if (j == 0) {
            return "";
        }
        Object[] objArr = new Object[2];
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(j);
        objArr[0] = Integer.valueOf(calendar.get(11));
        objArr[1] = Integer.valueOf(calendar.get(12));
        return String.format("%d:%02d", Arrays.copyOf(objArr, 2));
    }

    /**
     * Same width scaling and clamp as the int overload, for fractional sizes.
     */
    public static final long getEsc(double d, GapComposer composer) {
        return BundleKt.getSp(d * CloseableKt.coerceIn(((Configuration) composer.consume(AndroidCompositionLocals_androidKt.LocalConfiguration)).screenWidthDp / 393.0f, 0.85f, 1.15f));
    }
}
