package app.sheet;

/**
 * The output layout of a dither: the palette the result is drawn in.
 */
class ErrorDiffusion {
    private PaletteModel palette;

    void setPalette(PaletteModel palette) {
        this.palette = palette;
    }

    PaletteModel getPalette() {
        return palette;
    }
}
