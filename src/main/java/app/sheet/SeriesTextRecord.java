/*
 * Reads a SerializedBlock from the stream and copies all its bytes into a record of type 0x413.
 */
package app.sheet;

class SeriesTextRecord extends BinaryRecordBase {

    SeriesTextRecord(final RecordStream stream) throws Exception {
        type = 0x413;
        SerializedBlock b = new SerializedBlock(stream);
        this.data = new byte[b.getSize()];
        b.write(this.data, 0);
    }
}
