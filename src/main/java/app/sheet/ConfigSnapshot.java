/*
 * Reads every property of a SnapshotSource once, in the constructor, and serves those values
 * through getters; the primitive flags, scale and spacing keep the values read at that moment.
 */
package app.sheet;

class ConfigSnapshot {
    /**
     * Starts true so a snapshot built from null still reports enabled; unlike the other copied
     * fields it has no getter.
     */
    boolean enabled = true;
    SnapshotSource source;
    private ArgbColor font;
    private boolean italic;
    private boolean underline;
    private boolean strike;
    private boolean shadow;
    private boolean outline;
    private String label;
    private double scale;
    private int spacing;

    ConfigSnapshot(SnapshotSource source) {
        // A null source leaves source, font and label null and the flags, scale and spacing at
        // false or zero.
        if (source != null) {
            this.source = source;
            this.enabled = source.isEnabled();
            this.font = source.getFont();
            this.italic = source.isItalic();
            this.underline = source.isUnderline();
            this.strike = source.isStrike();
            this.shadow = source.isShadow();
            this.outline = source.isOutline();
            this.label = source.getLabel();
            this.scale = source.getScale();
            this.spacing = source.getSpacing();
        }

    }

    ArgbColor getFont() {
        return this.font;
    }

    boolean isItalic() {
        return this.italic;
    }

    boolean isUnderline() {
        return this.underline;
    }

    boolean isStrike() {
        return this.strike;
    }

    boolean isShadow() {
        return this.shadow;
    }

    boolean isOutline() {
        return this.outline;
    }

    String getLabel() {
        return this.label;
    }

    double getScale() {
        return this.scale;
    }

    int getSpacing() {
        return this.spacing;
    }
}
