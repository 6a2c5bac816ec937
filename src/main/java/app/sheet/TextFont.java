package app.sheet;

/**
 * The font of an axis's tick labels (Stop) as the chart record writers read it: its colour and the
 * palette index that colour is written with (32767 automatic).
 */
class TextFont {
    ArgbColor color;
    int colorIndex = 32767;

    ArgbColor getColor() {
        return this.color;
    }

    /** The palette index of the colour; the font keeps its own, so the arguments change nothing. */
    int getColorIndex(boolean add, boolean[] found) {
        return this.colorIndex;
    }
}
