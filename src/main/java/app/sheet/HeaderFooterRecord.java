/*
 * Builds a record of type 2204 from four texts taken from a PageSetup: a 38-byte fixed part
 * followed by the texts that are not empty. writeFields sizes the data array first, fills the
 * fixed fields, then appends each text through writeString, which advances a shared offset.
 */
package app.sheet;

import app.sheet.ByteCodec;

class HeaderFooterRecord extends RecordBase {
   HeaderFooterRecord() {
      this.setRecordType(2204);
   }

   void writeFields(PageSetup setup, byte[] identifier) throws Exception {
      String firstText = setup.getSectionText(true, 0);
      // Empty texts become null, so they add no length, no count field and no body.
      if("".equals(firstText)) {
         firstText = null;
      }

      String secondText = setup.getSectionText(false, 0);
      if("".equals(secondText)) {
         secondText = null;
      }

      String thirdText = setup.getSectionText(true, 2);
      if("".equals(thirdText)) {
         thirdText = null;
      }

      String fourthText = setup.getSectionText(false, 2);
      if("".equals(fourthText)) {
         fourthText = null;
      }

      // Each present text adds 3 bytes (a 2-byte count and 1 flag byte) plus 2 bytes per
      // character; for example, one 4-character text makes the length 38 + 11 = 49.
      this.setLength(38);
      if(firstText != null) {
         this.setLength(this.getLength() + (short)(firstText.length() * 2 + 3));
      }

      if(secondText != null) {
         this.setLength(this.getLength() + (short)(secondText.length() * 2 + 3));
      }

      if(thirdText != null) {
         this.setLength(this.getLength() + (short)(thirdText.length() * 2 + 3));
      }

      if(fourthText != null) {
         this.setLength(this.getLength() + (short)(fourthText.length() * 2 + 3));
      }

      this.data = new byte[this.getLength()];
      byte[] bytes = this.data;
      // The bytes 0x9C then 0x08 give 2204 when read low byte first, the same value as the record
      // type.
      bytes[0] = -100;
      bytes[1] = 8;
      // A non-null identifier must hold at least 16 bytes, which fill offsets 12 to 27.
      if(identifier != null) {
         System.arraycopy(identifier, 0, bytes, 12, 16);
      }

      this.data[28] = setup.getOptionsByte();
      // Character counts go in fixed slots at 30, 32, 34 and 36; a slot stays zero when its text
      // is absent.
      if(firstText != null) {
         System.arraycopy(ByteCodec.toShortBytes(firstText.length()), 0, this.data, 30, 2);
      }

      if(secondText != null) {
         System.arraycopy(ByteCodec.toShortBytes(secondText.length()), 0, this.data, 32, 2);
      }

      if(thirdText != null) {
         System.arraycopy(ByteCodec.toShortBytes(thirdText.length()), 0, this.data, 34, 2);
      }

      if(fourthText != null) {
         System.arraycopy(ByteCodec.toShortBytes(fourthText.length()), 0, this.data, 36, 2);
      }

      // The one-element array lets writeString move the position for the caller, so the bodies
      // follow one another in the same order as the count slots.
      int[] offset = new int[]{38};
      if(firstText != null) {
         this.writeString(offset, firstText);
      }

      if(secondText != null) {
         this.writeString(offset, secondText);
      }

      if(thirdText != null) {
         this.writeString(offset, thirdText);
      }

      if(fourthText != null) {
         this.writeString(offset, fourthText);
      }

   }

   /**
    * Writes the count, a flag byte of 1, then text.length()*2 bytes of the encoded text.
    */
   void writeString(int[] offset, String text) throws Exception {
      System.arraycopy(ByteCodec.toShortBytes(text.length()), 0, this.data, offset[0], 2);
      offset[0] += 2;
      this.data[offset[0]++] = 1;
      System.arraycopy(Encodings.getInstance().encode(text), 0, this.data, offset[0], text.length() * 2);
      offset[0] += text.length() * 2;
   }
}
