/*
 * Builds a record of type 1111 holding the reader's leading text at offset 4 and the trailing text
 * at the offset writeString returns. Each text takes two bytes per character, and a null text
 * counts as empty.
 */
package app.sheet;

class TextRecord5 extends BinaryRecordBase {
   TextRecord5(ListObject reader) throws Exception {
      this.type = 1111;
      int leadingLength;
      if(reader.getLeadingText() == null) {
         leadingLength = 0;
      } else {
         leadingLength = reader.getLeadingText().length() * 2;
      }

      int size = leadingLength + 12;
      int trailingLength = reader.getTrailingText() == null?0:reader.getTrailingText().length() * 2;
      // For texts "ab" and "c", the buffer is 12 + 4 + 2 = 18 bytes.
      this.data = new byte[size + trailingLength];
      int offset = ByteUtil.writeString(this.data, 4, reader.getLeadingText());
      ByteUtil.writeString(this.data, offset, reader.getTrailingText());
   }
}
