/*
 * Dispatches a two-argument call on kind to one of several unrelated operations: calling a
 * no-argument composable, turning text style objects into lists of saved values, a composable skip
 * check, folds over coroutine context elements, and counting or collecting TracingContext
 * elements. Only kind is stored, so each result depends on the two arguments alone, and those must
 * have the types the chosen branch casts them to or a ClassCastException follows. Branches that
 * only run a composable return Unit so every path yields a value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.bravara.ui

import android.os.Trace

import androidx.compose.runtime.Composable
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.TracingContext
import androidx.compose.runtime.Updater
import androidx.compose.runtime.saveable.SaveableHolder
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.EmojiSupportMatch
import androidx.compose.ui.text.PlatformParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextMotion
import androidx.compose.ui.text.ColorSaver
import androidx.compose.ui.text.TextUnitSaver
import androidx.compose.ui.text.FontWeightSaver
import androidx.compose.ui.text.FontStyleSaver
import androidx.compose.ui.text.FontSynthesisSaver
import androidx.compose.ui.text.BaselineShiftSaver
import androidx.compose.ui.text.TextGeometricTransformSaver
import androidx.compose.ui.text.LocaleListSaver
import androidx.compose.ui.text.TextDecorationSaver
import androidx.compose.ui.text.ShadowSaver
import androidx.compose.ui.text.SpanStyleSaver
import androidx.compose.ui.text.AnnotationRangeListSaver
import androidx.compose.ui.text.emojiSupportMatchSaver
import androidx.compose.ui.text.TextMotionLinearitySaver
import androidx.compose.ui.text.save
import androidx.compose.ui.text.Saver
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextGeometricTransform
import androidx.compose.ui.text.style.TextDecoration

import kotlin.coroutines.CombinedContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.internal.ThreadState
import kotlinx.coroutines.ThreadContextElement

/**
 * Shared two-argument lambda: composable restarts, text savers and coroutine-context folds;
 * [kind] selects which one runs.
 */
class SplashKtExternalSyntheticLambda0(
    @JvmField val kind: Int,
) {

    /**
     * Ignores its first parameter and keeps only kind.
     */
    constructor(unused: Int, kind: Int) : this(kind)

    @Composable
    operator fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            0 -> {
                Splash()
                Unit
            }
            1 -> {
                val holder = p1 as SaveableHolder<*>
                val style = p2 as SpanStyle
                val colorSaver = Color.Saver
                // Only the colour of the foreground style is saved, read through
                // textForegroundStyle; colorSaver is reused below for background and textUnitSaver
                // for letterSpacing.
                val color = save(style.textForegroundStyle.color, colorSaver, holder)
                val textUnitSaver = TextUnit.Saver
                val fontSize = save(style.fontSize, textUnitSaver, holder)
                val fontWeight = style.fontWeight
                val defaultWeight = FontWeight.W400
                val weight = save(fontWeight, FontWeight.Saver, holder)
                val fontStyle = save(style.fontStyle, FontStyleSaver, holder)
                val fontSynthesis = save(style.fontSynthesis, FontSynthesisSaver, holder)
                val fontFeatureSettings = style.fontFeatureSettings
                val letterSpacing = save(style.letterSpacing, textUnitSaver, holder)
                val baselineShift = save(style.baselineShift, BaselineShift.Saver, holder)
                val geometricTransform = save(style.textGeometricTransform, TextGeometricTransform.Saver, holder)
                val localeList = style.localeList
                val emptyLocales = LocaleList.Empty
                val locales = save(localeList, LocaleList.Saver, holder)
                val background = save(style.background, colorSaver, holder)
                val decoration = save(style.textDecoration, TextDecoration.Saver, holder)
                val shadow = style.shadow
                val noShadow = Shadow.None
                val savedShadow = save(shadow, Shadow.Saver, holder)
                // Builds a 14-element list whose order alone identifies each value: index 5 is the
                // constant -1 and index 6 holds fontFeatureSettings as is, while every other entry
                // went through its Saver with the same holder.
                arrayListOf(
                    color, fontSize, weight, fontStyle, fontSynthesis, -1, fontFeatureSettings,
                    letterSpacing, baselineShift, geometricTransform, locales, background, decoration, savedShadow,
                )
            }
            2 -> {
                val holder = p1 as SaveableHolder<*>
                val styles = p2 as TextLinkStyles
                val saver = SpanStyleSaver
                // Saves the four link states in the fixed order style, focused, hovered, pressed,
                // each through SpanStyleSaver.
                arrayListOf(
                    save(styles.style, saver, holder),
                    save(styles.focusedStyle, saver, holder),
                    save(styles.hoveredStyle, saver, holder),
                    save(styles.pressedStyle, saver, holder),
                )
            }
            3 -> {
                val holder = p1 as SaveableHolder<*>
                val style = p2 as PlatformParagraphStyle
                val includeFontPadding = style.includeFontPadding
                // Two-element list: the includeFontPadding boolean kept raw, then the saved
                // emojiSupportMatch.
                arrayListOf(includeFontPadding, save(style.emojiSupportMatch, emojiSupportMatchSaver, holder))
            }
            // Kinds 4, 5 and 7 ignore p1 and reduce the value in p2 to its underlying number.
            4 -> (p2 as EmojiSupportMatch).value
            5 -> (p2 as LineBreak).mask
            6 -> {
                val holder = p1 as SaveableHolder<*>
                val motion = p2 as TextMotion
                // Stores linearity as its underlying value first, then the subpixel positioning
                // boolean.
                arrayListOf(motion.linearity.value, motion.subpixelTextPositioning)
            }
            7 -> (p2 as TextMotion.Linearity).value
            8 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                // The low two bits of changed decide the first argument: changed=2 gives (2 and
                // 3)=2, so false and bit 0 = 0; changed=3 gives true and 1. When shouldExecute
                // returns false the group's content is skipped.
                if (!composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            9 -> {
                SeparadorTarjeta()
                Unit
            }
            10 -> {
                val text = p1 as String
                val element = p2 as CoroutineContext.Element
                // Acts as a fold step for describing a context: an empty accumulator yields just
                // the element's string, otherwise the element is appended after ", ", so "A" then
                // B gives "A, B".
                if (text.length == 0) element.toString() else "$text, $element"
            }
            11 -> {
                val context = p1 as CoroutineContext
                val element = p2 as CoroutineContext.Element
                var combined: CoroutineContext = element
                // Removing the element's key first means an existing element with the same key is
                // replaced rather than kept twice.
                val removed = context.minusKey(element.key)
                if (removed !== EmptyCoroutineContext) {
                    val key = ContinuationInterceptor.Key
                    // The interceptor found under ContinuationInterceptor.Key must be a
                    // CoroutineDispatcher, or this cast throws.
                    val dispatcher = removed[key] as CoroutineDispatcher?
                    combined = if (dispatcher == null) {
                        CombinedContext(removed, element)
                    } else {
                        val left = removed.minusKey(key)
                        if (left === EmptyCoroutineContext) {
                            CombinedContext(combined, dispatcher)
                        } else {
                            // Keeps the dispatcher outermost: for a context A + D with dispatcher
                            // D, adding E gives CombinedContext(CombinedContext(A, E), D); with D
                            // alone it gives CombinedContext(E, D), and with no dispatcher
                            // CombinedContext(removed, E).
                            CombinedContext(CombinedContext(left, element), dispatcher)
                        }
                    }
                }
                // When the context held nothing but the element's own key, or was empty, the
                // element alone is returned.
                combined
            }
            // Kinds 12 and 13 both delegate to CoroutineContext.plus.
            12 -> (p1 as CoroutineContext).plus(p2 as CoroutineContext.Element)
            13 -> (p1 as CoroutineContext).plus(p2 as CoroutineContext.Element)
            // Returns p1 itself and ignores p2; p1 must be a Boolean.
            14 -> p1 as Boolean
            15 -> p1 == p2
            16 -> (p1 as Int) + 1
            // Counts TracingContext elements in a fold: an accumulator of 0 returns the element
            // itself, 2 becomes 3, and a non-Int accumulator counts as 1 and becomes 2; other
            // elements leave the accumulator unchanged.
            17 -> {
                var result = p1
                if (p2 is TracingContext) {
                    val count = (p1 as? Int) ?: 1
                    result = if (count == 0) p2 else count + 1
                }
                result
            }
            // Keeps p2 only when it is a TracingContext, otherwise null.
            18 -> if (p2 is TracingContext) p2 else null
            else -> {
                // For a TracingContext element, opens an android.os.Trace section named by its
                // toString and appends it to the state with value Unit; the element must also be a
                // ThreadContextElement or the cast throws. Trace sections nest per thread, so the
                // section opened here stays open until a matching Trace.endSection runs on the
                // same thread.
                val state = p1 as ThreadState
                if (p2 is TracingContext) {
                    val context = state.context
                    Trace.beginSection(p2.toString())
                    state.append(p2 as ThreadContextElement<*>, Unit)
                }
                state
            }
        }
    }
}
