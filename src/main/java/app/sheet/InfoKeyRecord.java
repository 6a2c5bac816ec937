package app.sheet;

/**
 * The key that ties a rule to its extension part (record 1062, inside an extension block): the
 * key as a length-prefixed UTF-16 string.
 */
class InfoKeyRecord extends BinaryRecordBase {
    InfoKeyRecord(String key) throws Exception {
        this.type = 1062;
        this.data = new byte[4 + (key == null ? 0 : key.length() * 2)];
        ByteUtil.writeString(this.data, 0, key);
    }
}
