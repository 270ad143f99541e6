package app.bravara.ui;

import androidx.compose.ui.graphics.ColorKt;

/**
 * Each value is a packed Compose color built from an ARGB literal, so the top byte is alpha and
 * 0xFF is opaque.
 */
public abstract class C {
    public static final long bg          = ColorKt.Color(0xFF0F0F0FL);
    public static final long surface     = ColorKt.Color(0xFF202020L);
    public static final long input       = ColorKt.Color(0xFF1A1A1AL);

    public static final long bubbleThem = ColorKt.Color(0xFF1C1C1CL);
    public static final long bubbleMine = ColorKt.Color(0xFF2B2B2BL);

    public static final long line       = ColorKt.Color(0xFF232323L);
    public static final long lineDrop   = ColorKt.Color(0xFF2A2A2AL);
    public static final long lineSoft   = ColorKt.Color(0xFF1E1E1EL);
    public static final long border     = ColorKt.Color(0xFF2E2E2EL);

    public static final long text        = ColorKt.Color(0xFFF8F8F8L);
    /**
     * The number in the name is the alpha as a percentage: 0xCC = 204 and 204/255 = 80%; 0x4D =
     * 77, which gives 30%.
     */
    public static final long text80      = ColorKt.Color(0xCCF8F8F8L);
    public static final long text75      = ColorKt.Color(0xBFF8F8F8L);
    public static final long text70      = ColorKt.Color(0xB3F8F8F8L);
    public static final long text60      = ColorKt.Color(0x99F8F8F8L);
    public static final long text55      = ColorKt.Color(0x8CF8F8F8L);
    public static final long text50      = ColorKt.Color(0x80F8F8F8L);
    /**
     * These literals fit in a positive int, so they go to the int overload; the color they give
     * matches the long form.
     */
    public static final long text45      = ColorKt.Color(0x73F8F8F8);
    public static final long text40      = ColorKt.Color(0x66F8F8F8);
    public static final long text35      = ColorKt.Color(0x59F8F8F8);
    public static final long text32      = ColorKt.Color(0x52F8F8F8);
    public static final long text30      = ColorKt.Color(0x4DF8F8F8);

    public static final long green       = ColorKt.Color(0xFF5DD62CL);
    public static final long greenDark   = ColorKt.Color(0xFF337418L);
    /**
     * greenGlow and amberGlow use alpha 0x1A (26/255, about 10%); greenLine and amberLine use 0x73
     * (about 45%).
     */
    public static final long greenGlow   = ColorKt.Color(0x1A5DD62C);
    public static final long greenLine   = ColorKt.Color(0x735DD62C);

    public static final long amber       = ColorKt.Color(0xFFF2B01EL);
    public static final long amberLine   = ColorKt.Color(0x73F2B01E);
    public static final long amberGlow   = ColorKt.Color(0x1AF2B01E);

    public static final long red         = ColorKt.Color(0xFFFF5A47L);
    public static final long redLine     = ColorKt.Color(0x80FF5A47L);
    public static final long redSoft     = ColorKt.Color(0x4DFF5A47);
    public static final long redGlow     = ColorKt.Color(0x12FF5A47);

    /**
     * The scrim is bg at alpha 0xD1 = 209, about 82%.
     */
    public static final long scrim       = ColorKt.Color(0xD10F0F0FL);
}
