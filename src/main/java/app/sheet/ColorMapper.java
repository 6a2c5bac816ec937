package app.sheet;

/**
 * Turns a control's stored colour (an OLE colour: 0x00BBGGRR, or a system colour index with the
 * high bit set) into a ArgbColor.
 */
class ColorMapper {

    private ColorMapper() {
    }

    /**
     * A system colour (high bit set) has no fixed value here and gives an unset colour, so callers
     * keep their own default.
     */
    static ArgbColor toColor(int oleColor) {
        if ((oleColor & 0x80000000) != 0) {
            return ArgbColor.empty();
        }
        int red = oleColor & 0xFF;
        int green = (oleColor >> 8) & 0xFF;
        int blue = (oleColor >> 16) & 0xFF;
        return ArgbColor.fromArgbParts(255, red, green, blue);
    }
}
