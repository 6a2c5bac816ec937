package app.sheet;

/**
 * The extent a chart drawing lays its parts out in (Board, Widget): ChartLayoutPass turns laid-out
 * bounds into 4000ths of it, x by getIndex and y by getWidth.
 */
interface PlotExtent {
    int getIndex() throws Exception;

    int getWidth() throws Exception;
}
