package app.sheet;

/**
 * The record naming the relationship id of the sheet's legacy drawing part (comments and
 * controls), written like NameRecord: the
 * id as a length-prefixed UTF-16 string.
 */
class CurStateRecord extends BinaryRecordBase {
    CurStateRecord(String text) throws Exception {
        this.type = 551;
        this.data = new byte[text.length() * 2 + 4];
        ByteUtil.writeString(this.data, 0, text);
    }
}
