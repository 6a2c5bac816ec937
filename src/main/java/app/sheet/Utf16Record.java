/*
 * Record 661: the name in UTF-16, two bytes per char plus four.
 */
package app.sheet;

class Utf16Record
    extends BinaryRecordBase {
    Utf16Record(String name) throws Exception {
      super();
      type = 661;
      data = new byte [4 + name.length() * 2];
      ByteUtil.writeUtf16(data, 0, name);
    }

}
