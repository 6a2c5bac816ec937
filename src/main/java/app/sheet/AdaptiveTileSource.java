/*
 * Measures text widths with a base FontMeasurer, built once in the constructor from the family,
 * style and size, and an alternate FontMeasurer that prepareBase builds when the requested key,
 * level and scale differ from the base. Each new alternate reuses the font handle of an existing
 * measurer and is followed by updateAltWidth. getAvailableWidth reports weight and hasFixedWidth
 * reports the ready flag.
 */
package app.sheet;

class AdaptiveTileSource
        extends AbstractWidthCalculator {
    private String currentKey;
    private int level;
    private int scale;
    private double weight;
    private boolean ready = true;

    public AdaptiveTileSource(String familyName, int style, int size, boolean baseLoaded) {
        super(baseLoaded);
        this.baseMetrics = new FontMeasurer(
            familyName,
            style,
            size,
            true,
            null
        );
        updateBaseWidth();
    }

    /**
     * With no key, ready is set and nothing is built. A base that matches name and scale and is
     * already at size level is used as it is, for example base size 12 with level 12.
     */
    @Override
    protected void prepareBase() {
        if (this.currentKey == null) {
            this.ready = true;
            return;
        }
        if (this.baseMetrics.matchesName(this.currentKey, this.scale)) {
            if (this.baseMetrics.getFontSize() == this.level) {
                this.ready = true;
                return;
            }
            // An alternate already at level is kept. One at another size is rebuilt at level from
            // its own handle, but only when that handle is not null.
            if (this.altMetrics != null && this.altMetrics.matchesName(this.currentKey, this.scale)) {
                if (this.altMetrics.getFontSize() == this.level) {
                    return;
                }
                if (this.altMetrics.getFontHandle() != null) {
                    this.altMetrics = new FontMeasurer(
                        this.currentKey,
                        this.level,
                        this.scale,
                        this.altMetrics.getFontHandle()
                    );
                    updateAltWidth();
                    return;
                }
            }
            if (this.baseMetrics.getFontHandle() != null) {
                this.altMetrics = new FontMeasurer(
                    this.currentKey,
                    this.level,
                    this.scale,
                    this.baseMetrics.getFontHandle()
                );
                updateAltWidth();
                return;
            }
        }
        // Reached when the base's name or scale differs, or when no matching handle is non-null;
        // the new alternate then takes the base's handle as it is.
        this.altMetrics = new FontMeasurer(
            this.currentKey,
            this.level,
            this.scale,
            this.baseMetrics.getFontHandle()
        );
        updateAltWidth();
    }

    @Override
    protected void prepareAlt() {
    }

    @Override
    public double getAvailableWidth() {
        return this.weight;
    }

    @Override
    protected boolean hasFixedWidth() {
        return this.ready;
    }
}
