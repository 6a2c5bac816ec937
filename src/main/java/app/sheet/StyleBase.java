package app.sheet;

/**
 * A part of a shape's format (a fill, a line, a shadow step) that a copy takes over from its
 * counterpart of the same kind.
 */
abstract class StyleBase {
    // What the part is; NoOpStep is kind 1.
    abstract int getKind();

    // Takes over the settings of other, which is of the same kind.
    abstract void copyFrom(StyleBase other, CopyContext context);
}
