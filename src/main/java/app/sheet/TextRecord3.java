/*
 * Wraps a caption in record type 552, using two bytes per character plus four.
 */
package app.sheet;

class TextRecord3 extends BinaryRecordBase {
  TextRecord3(String caption) throws Exception {
    this.type = 552;
    this.data = new byte[caption.length() * 2 + 4];
    ByteUtil.writeString(this.data, 0, caption);
  }
}
