/*
 * Builds a record of type 178 from a FlaggedCell: its data holds the item type, flags and index as
 * 2-byte fields, then the name's character count and, from byte 8, the name's compact encoding.
 */
package app.sheet;

class FontNameRecord extends RecordBase {
   FontNameRecord() {
      this.setRecordType(178);
   }

   void writeFontEntry(FlaggedCell cell) {
      this.initFontEntry((short)(cell.itemType & '\uffff'), cell.flags, cell.getIndex(), cell.label);
   }

   void initFontEntry(short type, int flags, int value, String name) {
      // The 8 fixed bytes plus the encoded length of the name.
      this.setLength((short)(8 + StringCodec.encodedLength(name)));
      this.data = new byte[this.getLength()];
      System.arraycopy(ByteCodec.shortToBytes(type), 0, this.data, 0, 2);
      // Only the first 2 bytes of each 4-byte intToBytes result are kept.
      System.arraycopy(ByteCodec.intToBytes(flags), 0, this.data, 2, 2);
      System.arraycopy(ByteCodec.intToBytes(value), 0, this.data, 4, 2);
      if (name == null) {
         // a length of 0xFFFF marks a missing name
         this.data[6] = -1;
         this.data[7] = -1;
      } else {
         System.arraycopy(ByteCodec.intToBytes(name.length()), 0, this.data, 6, 2);
         StringCodec.writeCompactString(this.data, 8, name);
      }

   }
}
