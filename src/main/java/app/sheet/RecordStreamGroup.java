package app.sheet;

import java.util.ArrayList;

/**
 * A group of a sheet's stream entries (RecordStream, one per cell) that share one set of
 * options: the group's option bytes as written by RecordStreamGroupRecord, and its entries in the
 * order they were added.
 */
class RecordStreamGroup {
    byte[] data;
    private ArrayList<RecordStream> streams = new ArrayList<RecordStream>();

    ArrayList<RecordStream> getStreams() {
        return this.streams;
    }

    void add(RecordStream stream) {
        this.streams.add(stream);
    }
}
