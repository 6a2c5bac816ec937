package app.sheet;

/**
 * The font basis of an axis's display units label (Painter.getSpec): the label it belongs to, the
 * font basis when the label has its own (node), else the index of the one it uses, and whether the
 * label's font is linked to the basis.
 */
class AxisFontSpec {
    Object target;
    ColumnAnchor node;
    int fallbackIndex = -1;
    boolean linked;

    Object getTarget() {
        return target;
    }

    ColumnAnchor getNode() {
        return node;
    }

    int getFallbackIndex() {
        return fallbackIndex;
    }

    boolean isLinked() {
        return linked;
    }
}
