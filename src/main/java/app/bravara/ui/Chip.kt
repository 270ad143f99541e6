package app.bravara.ui;

import androidx.compose.ui.graphics.Color;

/**
 * Value type for a chip: label is an int id, and both colors are packed Compose colors kept as raw
 * longs.
 */
class Chip {
    val label: Int
    val color: Color
    val border: Color

    constructor(label: Int, color: Color, border: Color) {
        this.label = label;
        this.color = color;
        this.border = border;
    }

    @Override
    override fun equals(o: Any?): Boolean {
        if (this === o) return true;
        if (o !is Chip) return false;
        val chip = o;
        if (label != chip.label) return false;
        // Colors compare as unsigned 64-bit values, which is the same bit equality as ==.
        if (color != chip.color) return false;
        if (border != chip.border) return false;
        return true;
    }

    @Override
    override fun hashCode(): Int {
        // Hashes the same three fields that equals compares, so equal chips hash alike.
        var result = Integer.hashCode(label);
        result = 31 * result + color.hashCode();
        result = 31 * result + border.hashCode();
        return result;
    }

    @Override
    override fun toString(): String {
        // toString_impl prints the color components instead of the raw long.
        val colorString = color.toString();
        val borderString = border.toString();
        return "Chip(label=" + label + ", color=" + colorString + ", border=" + borderString + ")";
    }
}
