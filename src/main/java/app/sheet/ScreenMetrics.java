package app.sheet;

/**
 * The screen resolution the chart's anchor offsets are converted with.
 */
class ScreenMetrics {

    private ScreenMetrics() {
    }

    /**
     * The screen's dots per inch, as UnitConverter reads it.
     */
    static int getScreenDpi() {
        return UnitConverter.getScreenDpi();
    }
}
