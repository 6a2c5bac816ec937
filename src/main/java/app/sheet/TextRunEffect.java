package app.sheet;

/**
 * The effects on a run of text (TextObject, a legend's DataItem, ShapeTextRun): whether it casts
 * a shadow, whether it glows, and how far the shadow falls, in percent of the font's pixel height.
 * A run without effects has neither flag set.
 */
class TextRunEffect {
    boolean shadowed;
    boolean glowing;
    double shadowOffset;

    boolean isShadowed() {
        return shadowed;
    }

    boolean isGlowing() {
        return glowing;
    }

    double getShadowOffset() {
        return shadowOffset;
    }
}
