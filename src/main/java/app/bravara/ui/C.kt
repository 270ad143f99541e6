package app.bravara.ui;

import androidx.compose.ui.graphics.Color;

/**
 * Each value is a packed Compose color built from an ARGB literal, so the top byte is alpha and
 * 0xFF is opaque.
 */
object C {
    val bg          = Color(0xFF0F0F0F)
    val surface     = Color(0xFF202020)
    val input       = Color(0xFF1A1A1A)

    val bubbleThem = Color(0xFF1C1C1C)
    val bubbleMine = Color(0xFF2B2B2B)

    val line       = Color(0xFF232323)
    val lineDrop   = Color(0xFF2A2A2A)
    val lineSoft   = Color(0xFF1E1E1E)
    val border     = Color(0xFF2E2E2E)

    val text        = Color(0xFFF8F8F8)
    /**
     * The number in the name is the alpha as a percentage: 0xCC = 204 and 204/255 = 80%; 0x4D =
     * 77, which gives 30%.
     */
    val text80      = Color(0xCCF8F8F8)
    val text75      = Color(0xBFF8F8F8)
    val text70      = Color(0xB3F8F8F8)
    val text60      = Color(0x99F8F8F8)
    val text55      = Color(0x8CF8F8F8)
    val text50      = Color(0x80F8F8F8)
    /**
     * These literals fit in a positive int, so they go to the int overload; the color they give
     * matches the long form.
     */
    val text45      = Color(0x73F8F8F8)
    val text40      = Color(0x66F8F8F8)
    val text35      = Color(0x59F8F8F8)
    val text32      = Color(0x52F8F8F8)
    val text30      = Color(0x4DF8F8F8)

    val green       = Color(0xFF5DD62C)
    val greenDark   = Color(0xFF337418)
    /**
     * greenGlow and amberGlow use alpha 0x1A (26/255, about 10%); greenLine and amberLine use 0x73
     * (about 45%).
     */
    val greenGlow   = Color(0x1A5DD62C)
    val greenLine   = Color(0x735DD62C)

    val amber       = Color(0xFFF2B01E)
    val amberLine   = Color(0x73F2B01E)
    val amberGlow   = Color(0x1AF2B01E)

    val red         = Color(0xFFFF5A47)
    val redLine     = Color(0x80FF5A47)
    val redSoft     = Color(0x4DFF5A47)
    val redGlow     = Color(0x12FF5A47)

    /**
     * The scrim is bg at alpha 0xD1 = 209, about 82%.
     */
    val scrim       = Color(0xD10F0F0F)
}
