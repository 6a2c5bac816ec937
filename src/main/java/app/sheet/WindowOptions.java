/*
 * Extends Plot with setters for pane colour, grid, headers, selection style, freezing and
 * right-to-left layout, plus two queries.
 */
package app.sheet;

import app.sheet.Plot;
import geom2.PlotStyle;

interface WindowOptions extends Plot {

    void setPane(ArgbColor pane);

    void setShowGrid(boolean b);

    void setSelectionModel(PlotStyle style);

    void setShowHeaders(boolean value);

    void setFrozen(boolean frozen);

    void setRightToLeft(boolean mirrored);

    Options getSheetSettings();

    boolean isActive();
}
