package app.sheet;

/**
 * This class provides access to the series colors for the indexes 1 to 56.
 * @see ColorSource
 */
class SlotLookup implements ColorSource {
    private Palette palette;

    SlotLookup(Palette palette) {
		this.palette = palette;
    }

    /** This method returns the series color with the given index. */
    @Override
    public ArgbColor colorFor(int index) {
        // Indexes 1 to 56 map to palette entries 8 to 63; any other index gives an empty color.
        if (index > 0 && index < 57) {
            return palette.colorOf(index+7);
        }
        return ArgbColor.empty();
    }
}
