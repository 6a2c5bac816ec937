package app.sheet;

/**
 * One value an autofilter keeps (record 167), as a counted UTF-16 string.
 */
class TextValueRecord extends BinaryRecordBase {
    TextValueRecord(String text) throws Exception {
        this.type = 167;
        this.data = new byte[4 + text.length() * 2];
        ByteUtil.writeString(this.data, 0, text);
    }
}
