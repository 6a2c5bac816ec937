/*
 * Wraps a column title as a type-453 record sized 4 bytes plus two per character.
 */
package app.sheet;

class EncodedTextRecord extends BinaryRecordBase {
    EncodedTextRecord(ColumnRecord columnRecord) throws Exception {
        this.type = 453;
        this.data = new byte[4 + columnRecord.title.length() * 2];
        ByteUtil.putString(this.data, 0, columnRecord.title);
    }
}
