/*
 * Serializes an ObjectRecord to bytes: a 16-byte classId, then records whose layout depends on the
 * record's kind and on which of its flag bits are set. Each record starts with writeHeader, which
 * writes two version bytes and leaves a 2-byte size unfilled, and fixed-size values follow with
 * alignment tracked in offset. String bodies and width/height go into dataChunks and blobs into
 * extraChunks, so a record must end with alignPadding, flushChunks, closeRecord and then
 * writeBlobs, in that order. Records for kinds 0–7, 9 and 10 are followed by a font record from
 * writeFooter.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.Iterator;

class BinaryRecordWriter {
   private ByteBufferStream buffer;
   /**
    * Bytes of the current record written so far, counted from its first header byte. writeHeader
    * sets it to 4, and every aligned write and flushChunks adds to it, so both the alignment gaps
    * and the size filled in by closeRecord come from it. Bytes written by writeBlobs are not
    * counted.
    */
   private int offset;
   /**
    * Variable-length bytes (string bodies with their padding, width and height) queued while the
    * fixed part is written; flushChunks appends them after it and empties the list.
    */
   private ArrayList dataChunks;
   /**
    * Blobs queued by writeBlob; writeBlobs writes them after the record has been closed, so they
    * lie outside its size.
    */
   private ArrayList extraChunks;
   /**
    * Zero-filled arrays of 1, 2 and 3 bytes indexed by the padding gap; index 0 stays null because
    * a zero gap adds nothing.
    */
   private byte[][] padding;
   private ObjectRecord source;

   /**
    * Only stores the record; the buffer and lists are made by serialize, so the private writers
    * can run only from there.
    */
   BinaryRecordWriter(ObjectRecord source) {
      this.source = source;
   }

   /**
    * No alignment here: a byte may land at any offset, and the next writeShort or writeInt passes
    * over the gap.
    */
   private void writeByte(byte value) throws Exception {
      this.buffer.writeByte(value);
      ++this.offset;
   }

   /**
    * Moves to a 4-byte boundary of the record before writing, e.g. at offset 6 with a gap of 2 the
    * int fills bytes 8 to 11 and offset ends at 12. Gap bytes are passed over, not written.
    */
   private void writeInt(int value) throws Exception {
      int gap = ControlFormat.paddingFor(this.offset, 4);
      if (gap != 0) {
         this.buffer.seek(gap, 1);
         this.offset += gap;
      }

      this.buffer.write(ByteCodec.intToBytes(value), 0, 4);
      this.offset += 4;
   }

   /**
    * Only the 4-byte header goes into the fixed part; the encoded bytes are queued in dataChunks
    * and topped up with padding[gap] so the body ends on a 4-byte boundary, e.g. 5 encoded bytes
    * are followed by padding[3].
    */
   private void writeString(String text) throws Exception {
      byte[] bytes = StringCodec.toCompactBytes(text);
      int byteCount = bytes.length;
      int header = text.length();
      // the high bit marks compressed characters
      header |= Integer.MIN_VALUE;
      this.writeInt(header);
      BlobBuffer.add(this.dataChunks, bytes);
      int gap = ControlFormat.paddingFor(bytes.length, 4);
      if (gap != 0) {
         BlobBuffer.add(this.dataChunks, this.padding[gap]);
      }

   }

   /**
    * Same as writeInt but aligned to 2 bytes, so at an odd offset one byte is passed over first.
    */
   private void writeShort(short value) throws Exception {
      int gap = ControlFormat.paddingFor(this.offset, 2);
      if (gap != 0) {
         this.buffer.seek(gap, 1);
         this.offset += gap;
      }

      this.buffer.write(ByteCodec.shortToBytes(value), 0, 2);
      this.offset += 2;
   }

   /**
    * Leaves -1 as a 2-byte marker in the fixed part and queues the blob, which writeBlobs later
    * writes with its own 24-byte prefix.
    */
   private void writeBlob(byte[] blob) throws Exception {
      this.writeShort((short)-1);
      BlobBuffer.add(this.extraChunks, blob);
   }

   /**
    * Record for kinds 0 and 7. Each property is written only when its flag bit is set in
    * source.flags, and the order of the checks is the byte order of the record, so moving a check
    * changes the layout. Border properties exist only for kind 7, and borderStyle and
    * specialEffect keep only their low byte, stored as shorts.
    */
   private void writeStyleRecord() throws Exception {
      ObjectProperties properties = this.source.properties;
      this.writeHeader();
      this.writeInt(this.source.flags);
      if (this.source.hasFlag(3)) {
         this.writeInt(properties.foreColor);
      }

      if (this.source.hasFlag(4)) {
         this.writeInt(properties.backColor);
      }

      if (this.source.hasFlag(14)) {
         this.writeInt(properties.variousPropertyBits);
      }

      if (this.source.hasFlag(16)) {
         this.writeString(properties.caption);
      }

      if (this.source.hasFlag(12)) {
         this.writeInt(properties.picturePosition);
      }

      if (this.source.hasFlag(8)) {
         this.writeDateFormats();
      }

      if (this.source.hasFlag(5)) {
         this.writeByte(properties.mousePointer);
      }

      if (this.source.getKind() == 7) {
         if (this.source.hasFlag(2)) {
            this.writeInt(properties.borderColor);
         }

         if (this.source.hasFlag(1)) {
            this.writeShort((short)(properties.borderStyle & 255));
         }

         if (this.source.hasFlag(7)) {
            this.writeShort((short)(properties.specialEffect & 255));
         }
      }

      if (this.source.hasFlag(9)) {
         this.writeBlob(properties.picture);
      }

      if (this.source.hasFlag(0)) {
         this.writeShort((short)properties.accelerator);
      }

      if (this.source.hasFlag(15)) {
         this.writeBlob(properties.mouseIcon);
      }

      // Pad the fixed part, append the queued variable data, then fill in the size before writing
      // blobs, so blobs and the footer stay outside this record's size.
      this.alignPadding();
      this.flushChunks();
      this.closeRecord();
      this.writeBlobs();
      this.writeFooter();
   }

   /**
    * Record for kinds 1 to 4, 6 and 9, with a two-word property mask and an order of its own
    * (backColor before foreColor, unlike writeStyleRecord). It ends with the footer and then
    * writeExtendedRecord.
    */
   private void writeCellRecord() throws Exception {
      ControlProperties properties = (ControlProperties)this.source.properties;
      this.writeHeader();
      int lowMask = this.source.flags;
      int highMaskBit = ControlFormat.maskBit(41);
      boolean hasHighMask = false;
      // property 41 is moved from the low mask word into the high one
      if ((lowMask & highMaskBit) != 0) {
         lowMask &= ~highMaskBit;
         hasHighMask = true;
      }

      this.writeInt(lowMask);
      // The second word is 1 exactly when property 41 is set, which is also the case in which
      // groupName is written last.
      this.writeInt(hasHighMask ? 1 : 0);
      if (this.source.hasFlag(14)) {
         this.writeInt(properties.variousPropertyBits);
      }

      if (this.source.hasFlag(4)) {
         this.writeInt(properties.backColor);
      }

      if (this.source.hasFlag(3)) {
         this.writeInt(properties.foreColor);
      }

      if (this.source.hasFlag(25)) {
         this.writeInt(properties.maxLength);
      }

      if (this.source.hasFlag(1)) {
         this.writeByte(properties.borderStyle);
      }

      if (this.source.hasFlag(26)) {
         this.writeByte(properties.scrollBars);
      }

      if (this.source.hasFlag(27)) {
         this.writeByte(properties.displayStyle);
      }

      if (this.source.hasFlag(5)) {
         this.writeByte(properties.mousePointer);
      }

      if (this.source.hasFlag(8)) {
         this.writeDateFormats();
      }

      if (this.source.hasFlag(28)) {
         this.writeShort((short)properties.passwordChar);
      }

      if (this.source.hasFlag(29)) {
         this.writeInt(properties.listWidth);
      }

      if (this.source.hasFlag(30)) {
         this.writeShort((short)properties.boundColumn);
      }

      if (this.source.hasFlag(31)) {
         this.writeShort((short)properties.textColumn);
      }

      if (this.source.hasFlag(32)) {
         this.writeShort((short)properties.columnCount);
      }

      if (this.source.hasFlag(33)) {
         this.writeShort((short)properties.listRows);
      }

      if (this.source.hasFlag(34)) {
         this.writeShort((short)properties.columnInfoCount);
      }

      if (this.source.hasFlag(35)) {
         this.writeByte(properties.matchEntry);
      }

      if (this.source.hasFlag(36)) {
         this.writeByte(properties.listStyle);
      }

      if (this.source.hasFlag(37)) {
         this.writeByte(properties.showDropButtonWhen);
      }

      if (this.source.hasFlag(38)) {
         this.writeByte(properties.dropButtonStyle);
      }

      if (this.source.hasFlag(39)) {
         this.writeByte(properties.multiSelect);
      }

      if (this.source.hasFlag(40)) {
         this.writeString(properties.value);
      }

      if (this.source.hasFlag(16)) {
         this.writeString(properties.caption);
      }

      if (this.source.hasFlag(12)) {
         this.writeInt(properties.picturePosition);
      }

      if (this.source.hasFlag(2)) {
         this.writeInt(properties.borderColor);
      }

      if (this.source.hasFlag(7)) {
         // specialEffect is widened to a 4-byte int here, unlike the 2-byte form in
         // writeStyleRecord.
         this.writeInt(properties.specialEffect & 255);
      }

      if (this.source.hasFlag(15)) {
         this.writeBlob(properties.mouseIcon);
      }

      if (this.source.hasFlag(9)) {
         this.writeBlob(properties.picture);
      }

      if (this.source.hasFlag(0)) {
         this.writeShort((short)properties.accelerator);
      }

      if (this.source.hasFlag(41)) {
         this.writeString(properties.groupName);
      }

      this.alignPadding();
      this.flushChunks();
      this.closeRecord();
      this.writeBlobs();
      this.writeFooter();
      // Comes after the footer, so any extended record follows the font record.
      this.writeExtendedRecord();
   }

   /**
    * Adds a 12-byte record (4-byte header, columnInfoFlags, columnWidth) only when columnWidth is
    * not -1 and property 42 is set. It has no variable data, blobs or footer, so closeRecord alone
    * finishes it with a size of 8.
    */
   private void writeExtendedRecord() throws Exception {
      ControlProperties properties = (ControlProperties)this.source.properties;
      if (properties.columnWidth != -1 && properties.isPropertySet(42)) {
         this.writeHeader();
         this.writeInt(properties.columnInfoFlags);
         this.writeInt(properties.columnWidth);
         this.closeRecord();
      }

   }

   /**
    * Record for kind 8; unlike the other records it writes no footer, so it ends with its blobs.
    */
   private void writeRowRecord() throws Exception {
      ObjectProperties properties = this.source.properties;
      this.writeHeader();
      this.writeInt(this.source.flags);
      if (this.source.hasFlag(2)) {
         this.writeInt(properties.borderColor);
      }

      if (this.source.hasFlag(4)) {
         this.writeInt(properties.backColor);
      }

      if (this.source.hasFlag(1)) {
         this.writeByte(properties.borderStyle);
      }

      if (this.source.hasFlag(5)) {
         this.writeByte(properties.mousePointer);
      }

      if (this.source.hasFlag(6)) {
         this.writeByte(properties.pictureSizeMode);
      }

      if (this.source.hasFlag(7)) {
         this.writeByte(properties.specialEffect);
      }

      if (this.source.hasFlag(8)) {
         this.writeDateFormats();
      }

      if (this.source.hasFlag(9)) {
         this.writeBlob(properties.picture);
      }

      if (this.source.hasFlag(10)) {
         this.writeByte(properties.pictureAlignment);
      }

      if (this.source.hasFlag(14)) {
         this.writeInt(properties.variousPropertyBits);
      }

      if (this.source.hasFlag(15)) {
         this.writeBlob(properties.mouseIcon);
      }

      this.alignPadding();
      this.flushChunks();
      this.closeRecord();
      this.writeBlobs();
   }

   /**
    * Record for kinds 5 and 10. mousePointer sits in a different place per kind: right after the
    * width/height data for kind 10, and at the end after mouseIcon for kind 5. largeChange and
    * proportionalThumb are written only for kind 10.
    */
   private void writeColumnRecord() throws Exception {
      RangeControlProperties properties = (RangeControlProperties)this.source.properties;
      this.writeHeader();
      this.writeInt(this.source.flags);
      if (this.source.hasFlag(3)) {
         this.writeInt(properties.foreColor);
      }

      if (this.source.hasFlag(4)) {
         this.writeInt(properties.backColor);
      }

      if (this.source.hasFlag(14)) {
         this.writeInt(properties.variousPropertyBits);
      }

      if (this.source.hasFlag(8)) {
         this.writeDateFormats();
      }

      if (this.source.getKind() == 10 && this.source.hasFlag(5)) {
         this.writeByte(properties.mousePointer);
      }

      if (this.source.hasFlag(43)) {
         this.writeInt(properties.min);
      }

      if (this.source.hasFlag(44)) {
         this.writeInt(properties.max);
      }

      if (this.source.hasFlag(45)) {
         this.writeInt(properties.position);
      }

      if (this.source.hasFlag(46)) {
         this.writeInt(properties.prevEnabled);
      }

      if (this.source.hasFlag(47)) {
         this.writeInt(properties.nextEnabled);
      }

      if (this.source.hasFlag(48)) {
         this.writeInt(properties.smallChange);
      }

      if (this.source.getKind() == 10 && this.source.hasFlag(49)) {
         this.writeInt(properties.largeChange);
      }

      if (this.source.hasFlag(50)) {
         // An orientation of 3 is stored as -1; any other value keeps only its low byte, e.g. 257
         // is stored as 1.
         this.writeInt(properties.orientation == 3 ? -1 : properties.orientation & 255);
      }

      if (this.source.getKind() == 10 && this.source.hasFlag(51)) {
         this.writeShort((short)properties.proportionalThumb);
      }

      if (this.source.hasFlag(52)) {
         this.writeInt(properties.delay);
      }

      if (this.source.hasFlag(15)) {
         this.writeBlob(properties.mouseIcon);
      }

      if (this.source.getKind() == 5 && this.source.hasFlag(5)) {
         this.writeByte(properties.mousePointer);
      }

      this.alignPadding();
      this.flushChunks();
      this.closeRecord();
      this.writeBlobs();
      this.writeFooter();
   }

   /**
    * Writes a font record from getColorInfo. The int slot after the header starts as 0 because the
    * mask is known only after every field has been checked; each field that is written sets its
    * own bit through maskBit(17) to maskBit(23).
    */
   private void writeFooter() throws Exception {
      ColorInfo font = this.source.getColorInfo();
      this.writeHeader();
      this.writeInt(0);
      int mask = 0;
      if (font.isPropertySet(13)) {
         this.writeString(font.getName());
         mask |= ControlFormat.maskBit(17);
      }

      byte noEffects = 0;
      // Style bits: bold 1, italic 2, underline 4, strikeout 8, so bold italic gives 3. The int is
      // written only when at least one of them is on.
      int effects = noEffects | (font.isBold() ? 1 : 0);
      if (font.isItalic()) {
         effects |= 2;
      }

      if (font.getUnderline() != 0) {
         effects |= 4;
      }

      if (font.isStrikeout()) {
         effects |= 8;
      }

      if (effects != 0) {
         this.writeInt(effects);
         mask |= ControlFormat.maskBit(18);
      }

      if (font.isPropertySet(12)) {
         this.writeInt(font.getHeight());
         mask |= ControlFormat.maskBit(19);
      }

      if (font.isPropertySet(15)) {
         this.writeByte((byte)font.getCharset());
         mask |= ControlFormat.maskBit(20);
      }

      if (font.isPropertySet(14)) {
         this.writeByte(font.pitchAndFamily);
         mask |= ControlFormat.maskBit(21);
      }

      // paragraphAlign is taken from the record's properties rather than the font, and a value of
      // 0 is left out.
      if (this.source.properties.paragraphAlign != 0) {
         this.writeByte(this.source.properties.paragraphAlign);
         mask |= ControlFormat.maskBit(22);
      }

      if (font.isPropertySet(17)) {
         this.writeShort((short)font.getWeight());
         mask |= ControlFormat.maskBit(23);
      }

      this.alignPadding();
      this.flushChunks();
      // go back to the header, fill in size and property mask, then return to the end
      this.buffer.seek(-(this.offset - 2), 1);
      this.buffer.write(ByteCodec.shortToBytes((short)(this.offset - 4)), 0, 2);
      this.buffer.write(ByteCodec.intToBytes(mask), 0, 4);
      this.buffer.seek(this.offset - 8, 1);
   }

   /**
    * Starts a record at the buffer's current position and resets offset to 4, so alignment in each
    * record is counted from that record's own start.
    */
   private void writeHeader() throws Exception {
      // version bytes followed by a size placeholder
      this.buffer.writeByte((byte)0);
      this.buffer.writeByte((byte)2);
      this.buffer.seek(2L, 1);
      this.offset = 4;
   }

   /**
    * The size excludes the 4 header bytes: with offset 20 it moves back 18 to the size slot,
    * writes 16, then skips 16 from byte 4 back to the end.
    */
   private void closeRecord() throws Exception {
      this.buffer.seek(-(this.offset - 2), 1);
      this.buffer.write(ByteCodec.shortToBytes((short)(this.offset - 4)), 0, 2);
      this.buffer.seek(this.offset - 4, 1);
   }

   /**
    * Queues width and then height as 4-byte values in dataChunks rather than writing them in
    * place, so they follow the fixed part together with the string bodies.
    */
   private void writeDateFormats() {
      BlobBuffer.add(this.dataChunks, ByteCodec.intToBytes(this.source.properties.width));
      BlobBuffer.add(this.dataChunks, ByteCodec.intToBytes(this.source.properties.height));
   }

   /**
    * Each blob gets a 16-byte pictureGuid, then the constant 29804 and its length as 4-byte
    * values, then its bytes; none of this changes offset.
    */
   private void writeBlobs() throws Exception {
      Iterator iterator = this.extraChunks.iterator();

      while(iterator.hasNext()) {
         byte[] blob = (byte[])iterator.next();
         this.buffer.write(ControlFormat.pictureGuid, 0, 16);
         this.buffer.write(ByteCodec.intToBytes(29804), 0, 4);
         this.buffer.write(ByteCodec.intToBytes(blob.length), 0, 4);
         this.buffer.write(blob, 0, blob.length);
      }

   }

   /**
    * Appends the queued chunks in order and adds their lengths to offset so that closeRecord
    * counts them; null entries are skipped. Clearing the list keeps one record's strings out of
    * the next, such as the footer.
    */
   private void flushChunks() throws Exception {
      Iterator iterator = this.dataChunks.iterator();

      while(iterator.hasNext()) {
         byte[] chunk = (byte[])iterator.next();
         if (chunk != null) {
            this.buffer.write(chunk, 0, chunk.length);
            this.offset += chunk.length;
         }
      }

      this.dataChunks.clear();
   }

   /**
    * Passes over bytes until offset is a multiple of 4, so the variable data appended next starts
    * aligned.
    */
   private void alignPadding() throws Exception {
      int gap = ControlFormat.paddingFor(this.offset, 4);
      if (gap != 0) {
         this.buffer.seek(gap, 1);
         this.offset += gap;
      }

   }

   /**
    * Kind 11 returns the DataBlob's stored bytes as they are. Any other kind starts with the
    * 16-byte classId and then the record chosen by kind, and a kind that matches no case yields
    * only the classId. The buffer and lists are rebuilt on each call.
    */
   byte[] serialize() throws Exception {
      if (this.source.getKind() == 11) {
         return ((DataBlob)this.source).data;
      } else {
         this.buffer = new ByteBufferStream();
         this.dataChunks = new ArrayList();
         this.extraChunks = new ArrayList();
         this.padding = new byte[4][];
         this.padding[1] = new byte[1];
         this.padding[2] = new byte[2];
         this.padding[3] = new byte[3];
         this.buffer.write(this.source.classId, 0, 16);
         switch(this.source.getKind()) {
         case 0:
         case 7:
            this.writeStyleRecord();
            break;
         case 1:
         case 2:
         case 3:
         case 4:
         case 6:
         case 9:
            this.writeCellRecord();
            break;
         case 5:
         case 10:
            this.writeColumnRecord();
            break;
         case 8:
            this.writeRowRecord();
         }

         this.buffer.flush();
         return this.buffer.toByteArray();
      }
   }
}
