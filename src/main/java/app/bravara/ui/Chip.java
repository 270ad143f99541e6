package app.bravara.ui;

import androidx.compose.ui.graphics.Color;

import kotlin.ULong;

/**
 * Value type for a chip: label is an int id, and both colors are packed Compose colors kept as raw
 * longs.
 */
public final class Chip {
    public final int label;
    public final long color;
    public final long border;

    public Chip(int label, long color, long border) {
        this.label = label;
        this.color = color;
        this.border = border;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Chip)) return false;
        Chip chip = (Chip) o;
        if (label != chip.label) return false;
        // Colors compare as unsigned 64-bit values, which is the same bit equality as ==.
        if (!ULong.equals_impl0(color, chip.color)) return false;
        if (!ULong.equals_impl0(border, chip.border)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal chips hash alike.
        int result = Integer.hashCode(label);
        result = 31 * result + Long.hashCode(color);
        result = 31 * result + Long.hashCode(border);
        return result;
    }

    @Override
    public String toString() {
        // toString_impl prints the color components instead of the raw long.
        String colorString = Color.toString_impl(color);
        String borderString = Color.toString_impl(border);
        return "Chip(label=" + label + ", color=" + colorString + ", border=" + borderString + ")";
    }
}
