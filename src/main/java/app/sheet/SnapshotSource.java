package app.sheet;

/**
 * The settings ConfigSnapshot copies: whether they are on, the font colour, the font style flags,
 * the label, the scale and the spacing. ColorInfo holds the style flags, but no field of it (or of
 * any other class) is the enabled flag and the label, so the source has its own name.
 */
interface SnapshotSource {
    boolean isEnabled();

    ArgbColor getFont();

    boolean isItalic();

    boolean isUnderline();

    boolean isStrike();

    boolean isShadow();

    boolean isOutline();

    String getLabel();

    double getScale();

    int getSpacing();
}
