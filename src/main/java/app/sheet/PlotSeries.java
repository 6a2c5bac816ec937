package app.sheet;

/**
 * The series settings of a plot (TextStyle3).
 */
interface PlotSeries {
}
