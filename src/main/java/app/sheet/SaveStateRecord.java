package app.sheet;

/**
 * The record naming the relationship id of the sheet's legacy drawing part of the header and
 * footer pictures, written like NameRecord: the
 * id as a length-prefixed UTF-16 string.
 */
class SaveStateRecord extends BinaryRecordBase {
    SaveStateRecord(String text) throws Exception {
        this.type = 552;
        this.data = new byte[text.length() * 2 + 4];
        ByteUtil.writeString(this.data, 0, text);
    }
}
