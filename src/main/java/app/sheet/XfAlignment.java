package app.sheet;

/**
 * The alignment of an xf entry: horizontal and vertical alignment, rotation, indent, reading
 * order, wrapping and shrink-to-fit, read from a cell style.
 */
class XfAlignment {
    int horizontal;
    int vertical;
    int rotation;
    int indent;
    int readingOrder;
    boolean wrapText;
    boolean shrinkToFit;

    /**
     * Returns null unless the style or its parent is specified, as Flags.read does; values are
     * always read from the style itself.
     */
    static XfAlignment fromStyle(WorkbookCellStyle style) {
        if (!style.isSpecified()) {
            WorkbookCellStyle parent = style.getParent();
            if (parent == null || !parent.isSpecified()) {
                return null;
            }
        }

        XfAlignment alignment = new XfAlignment();
        alignment.horizontal = style.getAlignment();
        alignment.vertical = style.getVerticalAlign();
        alignment.rotation = style.getRotation();
        alignment.indent = style.getIndent();
        alignment.readingOrder = style.getTextDirection();
        alignment.wrapText = style.isWrapped();
        alignment.shrinkToFit = style.isFitText();
        return alignment;
    }
}
