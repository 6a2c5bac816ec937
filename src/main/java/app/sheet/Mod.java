package app.sheet;

/**
 * A stock chart group's type record: stock charts (codes 69 to 72) are line groups, plain, whose
 * high-low lines and up and down bars follow in their own records.
 */
class Mod extends Bpm {
    void init(int chartType, ChartSeriesSource group) {
        setIndex(0);
    }
}
