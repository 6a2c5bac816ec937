/*
 * Serializes one LinkHeader into a record of type 425 whose payload is 53 bytes plus the
 * compact-encoded label. Numeric fields go to fixed offsets, the boolean getters and two
 * enumerations are packed into two bit fields, and the label is written last from offset 50. Bytes
 * 0–3, 6–7 and 44–45 are left zero.
 */
package app.sheet;

import app.sheet.ByteCodec;

class FileHeaderWriter extends RecordBase {
   FileHeaderWriter() {
      this.setType(425);
   }

   void writeEntry(LinkHeader header) {
      byte[] encodedLabel = StringCodec.toCompactBytes(header.label);
      // The label is encoded first because its byte count fixes the record length, and the length
      // must be set before data is allocated from getLength.
      this.setLength((short)(53 + encodedLabel.length));
      int length = this.getLength();
      this.data = new byte[length];
      System.arraycopy(ByteCodec.encode(header.kind), 0, this.data, 4, 2);
      System.arraycopy(header.parent.toByteArray(), 0, this.data, 8, 16);
      System.arraycopy(ByteCodec.encode(header.width), 0, this.data, 24, 4);
      System.arraycopy(ByteCodec.encode(header.height), 0, this.data, 28, 4);
      System.arraycopy(ByteCodec.encode(header.offsetX), 0, this.data, 32, 4);
      System.arraycopy(ByteCodec.encode(header.offsetY), 0, this.data, 36, 4);
      System.arraycopy(ByteCodec.encode(header.limit), 0, this.data, 40, 2);
      // option bits written at offset 42
      int flags = 0;
      if (header.isVisible()) {
         flags |= 1;
      }

      if (header.isEnabled()) {
         flags |= 2;
      }

      // Mode 0 sets 8, mode 1 sets 4, and any other mode sets neither; for example visible,
      // enabled and mode 0 give 1 | 2 | 8 = 11.
      switch(header.getMode()) {
      case 0:
         flags |= 8;
         break;
      case 1:
         flags |= 4;
      }

      if (header.isSelected()) {
         flags |= 16;
      }

      if (header.isChecked()) {
         flags |= 32;
      }

      if (header.isActive()) {
         flags |= 64;
      }

      if (header.isReadOnly()) {
         flags |= 128;
      }

      // Style 1 sets 512 and style 2 sets 256; other styles leave both bits clear.
      switch(header.getStyle()) {
      case 1:
         flags |= 512;
         break;
      case 2:
         flags |= 256;
      }

      if (header.isPinned()) {
         flags |= 1024;
      }

      if (header.isOpen()) {
         flags |= 2048;
      }

      if (header.isLoaded()) {
         flags |= 4096;
      }

      if (header.isDirty()) {
         flags |= 8192;
      }

      if (header.isFocused()) {
         flags |= 16384;
      }

      if (header.isBusy()) {
         flags |= 32768;
      }

      // Two bytes of the encoded value are copied, while the bits set above reach up to 32768.
      System.arraycopy(ByteCodec.encode(flags), 0, this.data, 42, 2);
      int extraFlags = 0;
      if (header.isHidden()) {
         extraFlags |= 1;
      }

      if (header.isLocked()) {
         extraFlags |= 2;
      }

      System.arraycopy(ByteCodec.encode(extraFlags), 0, this.data, 46, 2);
      System.arraycopy(ByteCodec.encode(header.index), 0, this.data, 48, 2);
      StringCodec.writeEncodedString(this.data, 50, encodedLabel, header.label);
   }
}
