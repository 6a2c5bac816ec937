package app.sheet;

/**
 * What a chart text is attached to, and which parts a data label shows, as the chart substream
 * gives them: the ObjectLink record (target 1 the chart title, 2 the value axis, 3 the category
 * axis, 4 a series or data point, 7 the series axis; the series index, and the point index, 0xFFFF
 * for the whole series) and the DataLabExtContents record (marker bits 0x1 series name, 0x2
 * category name, 0x4 value, 0x8 percentage, 0x10 bubble size, and the separator text).
 * RunProperties reads these to apply its text.
 */
class NumberingInfo {
    int target;
    int ownerIndex;
    int childIndex;
    boolean hasMarker;
    byte marker;
    String separator;
}
