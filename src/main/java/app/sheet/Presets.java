package app.sheet;

/**
 * A colour cube for dithering: how many levels each of red, green and blue is reduced to.
 */
class Presets {
    /** Two levels a channel: each channel dithers to off or full. */
    static final Presets DEFAULT = new Presets(2);

    final int levels;

    Presets(int levels) {
        this.levels = levels;
    }
}
