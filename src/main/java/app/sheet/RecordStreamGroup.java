package app.sheet;

import java.util.ArrayList;

/**
 * A group of a sheet's stream entries (RecordStream, one per cell) that share one set of
 * options: the group's option bytes as written by RecordStreamGroupRecord, and its entries in the
 * order they were added.
 */
class RecordStreamGroup {
    byte[] data;
    // The options as the binary sparkline group record (1041) gives them: flags, the date-axis
    // formula, the eight colours, the manual axis bounds, the line weight, how empty cells show.
    int flags;
    byte[] formulaBytes;
    ColorDefinition seriesColor, negativeColor, axisColor, markersColor, firstMarkerColor, lastMarkerColor,
            highMarkerColor, lowMarkerColor;
    int minAxisType, maxAxisType, emptyCellsMode, kind;
    double manualMin, manualMax, lineWeight;
    private ArrayList<RecordStream> streams = new ArrayList<RecordStream>();

    ArrayList<RecordStream> getStreams() {
        return this.streams;
    }

    void add(RecordStream stream) {
        this.streams.add(stream);
    }
}
