/*
 * Declares what drawing settings expose on top of Plot: fill, text color, border, paint, renderer,
 * layout, a limit, a count and readiness. Setters cover size, depth, alpha, format, stroke color
 * and the visible, hidden, locked, enabled and selected states.
 */
package app.sheet;

import app.sheet.Plot;
import geom2.PlotStyle;

interface DrawingSettings extends Plot {
    ArgbColor getFill();

    int getLimit();

    Options getLayout();

    boolean isVisible();

    void setAlpha(int alpha);

    void setDepth(int depth);

    void setEnabled(boolean enabled);

    void setFormat(PlotStyle style);

    void setHeight(int height);

    void setHidden(boolean hidden);

    void setLocked(boolean locked);

    void setStrokeStyle(ArgbColor color);

    void setVisible(boolean visible);

    void setWidth(int width);

    FlagState getBorder();

    PlotStyle getPaint();

    Renderer getRenderer();

    int getCount();

    boolean isReady();

    void setSelected(boolean selected);

    ArgbColor getTextColor();

    // The layout's index, scale (the offset of its fills) and mode (compared with LayoutMode's).
    int getIndex();

    float getScale();

    int getMode();
}
