/*
 * Declares the style properties a cell plot exposes, mostly as getter and setter pairs: fill,
 * color, number format, border, wrapping, indent, bold, italic, alignment, font and rotation.
 */
package app.sheet;

import geom2.PlotStyle;

interface CellStyleSettings extends Plot
{
    PlotStyle getFill();

    void setColor(int color);

    void setFormat(String format);

    void setBorder(ArgbColor color);

    void setWrapText(boolean wrapText);

    String getFormat();

    void setIndent(int i);

    void setFill(PlotStyle fill);

    void setBold(boolean bold);

    void setAlignment(int alignment);

    void setItalic(boolean italic);

    boolean isItalic();

    int getAlignment();

    void setFont(ColorInfo ColorInfo);

    int getIndent();

    int getRotation();
}
