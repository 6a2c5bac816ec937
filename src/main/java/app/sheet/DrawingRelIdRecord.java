package app.sheet;

/**
 * The record naming the relationship id of the sheet's drawing part, written like NameRecord: the
 * id as a length-prefixed UTF-16 string.
 */
class DrawingRelIdRecord extends BinaryRecordBase {
    DrawingRelIdRecord(String text) throws Exception {
        this.type = 550;
        this.data = new byte[text.length() * 2 + 4];
        ByteUtil.writeString(this.data, 0, text);
    }
}
