/*
 * Builds a type-562 binary record holding the given text, sized at two bytes per character plus
 * four.
 */
package app.sheet;

class NameRecord extends BinaryRecordBase {
    NameRecord(String text) throws Exception {
        this.type = 562;
        this.data = new byte[text.length() * 2 + 4];
        ByteUtil.writeString(this.data, 0, text);
    }
}
