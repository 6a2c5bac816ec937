package app.sheet;

/**
 * The value scale of a plot (TextStyle3).
 */
interface PlotScale {
}
