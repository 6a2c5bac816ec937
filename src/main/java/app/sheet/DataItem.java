package app.sheet;

import geom2.PlotStyle;

/**
 * One entry of a legend (SeriesGroup's data items): its text and the font it is drawn in, the
 * font whose size sizes its marker, its colour, its index among the entries and its kind
 * (1 drawn through its block, 2 a line with its series' renderer). Hidden entries are left out;
 * shape entries are measured by their text layout.
 */
class DataItem {
    String text;
    PlotStyle style;
    PlotStyle sizeStyle;
    PlotStyle font;
    ArgbColor color;
    int kind;
    int index;
    boolean hidden;
    boolean shape;
    Block block;

    String getText() {
        return text;
    }

    /** The font the text is drawn in. */
    PlotStyle getStyle() {
        return style;
    }

    /** The font whose size limits the marker's stroke. */
    PlotStyle getSizeStyle() {
        return sizeStyle != null ? sizeStyle : style;
    }

    /** The entry's own font (the text font when it has none). */
    PlotStyle getFont() {
        return font != null ? font : style;
    }

    ArgbColor getColor() {
        return color;
    }

    int getKind() {
        return kind;
    }

    int getIndex() {
        return index;
    }

    boolean isHidden() {
        return hidden;
    }

    boolean isShape() {
        return shape;
    }

    Block getBlock() {
        return block;
    }

    /** Releases the block the entry draws through; the entry is not drawn after this. */
    void dispose() {
        if (block != null)
            block.dispose();
        block = null;
    }

    /** A shape entry's text segments, laid out by TextLayout. */
    java.util.ArrayList geometry;
    /** The layout mode (LayoutMode) a shape entry's text is measured in. */
    int labelMode = LayoutMode.DEFAULT;
    TextRunEffect effect;

    java.util.ArrayList getGeometry() {
        return geometry;
    }

    int getLabelStyle() {
        return labelMode;
    }

    /** The effects the entry's text is drawn with; none when it has no own. */
    TextRunEffect getEffect() {
        return effect != null ? effect : new TextRunEffect();
    }

    /** The values the entry stands for, which ChartLayoutPass lists in the chart's legend. */
    final java.util.ArrayList ownerValues = new java.util.ArrayList();

    java.util.ArrayList getOwnerValues() {
        return ownerValues;
    }
}
