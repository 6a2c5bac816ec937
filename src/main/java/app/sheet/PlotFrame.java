package app.sheet;

/**
 * The frame (outline and fill) of a plot (TextStyle3).
 */
interface PlotFrame {
}
