package app.sheet;

/**
 * The plot area of a plot (TextStyle3).
 */
interface PlotArea {
}
