package app.sheet;

/**
 * The look (style and colours) of a plot (TextStyle3).
 */
interface PlotAppearance {
}
