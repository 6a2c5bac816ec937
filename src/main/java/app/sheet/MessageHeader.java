package app.sheet;

import app.sheet.ByteCodec;

class MessageHeader extends RecordBase {
   /**
    * Always builds the 40-byte layout with the colour block, whatever type the colour has.
    */
   public MessageHeader(int value, int extra, ColorDefinition flags) {
      this.setRecordType(2146);
      this.setRecordLength(40);
      this.data = new byte[40];
      this.data[0] = 98;
      this.data[1] = 8;
      this.data[12] = 40;
      // Bytes 16 to 19 hold value as encoded by ByteCodec.
      System.arraycopy(ByteCodec.toBytes(value), 0, this.data, 16, 4);
      byte[] bytes = this.data;
      // The cast keeps only the low 8 bits, so 300 is stored as 44.
      bytes[20] = (byte)value;
      FlagWriter.write(flags, bytes, 24);
   }

   public MessageHeader(int value, ColorDefinition flags) {
      this.setRecordType(2146);
      byte[] bytes;
      // A theme colour (type 4) is carried in the colour block of the long layout.
      if(flags.getType() == 4) {
         this.setRecordLength(40);
         this.data = new byte[40];
         bytes = this.data;
         // Byte 12 repeats the record length and must match setRecordLength.
         bytes[12] = 40;
         bytes[20] = (byte)value;
      } else {
         this.setRecordLength(20);
         this.data = new byte[20];
         bytes = this.data;
         bytes[12] = 20;
      }

      bytes = this.data;
      bytes[0] = 98;
      bytes[1] = 8;
      System.arraycopy(ByteCodec.toBytes(value), 0, this.data, 16, 4);
      // A 20-byte record ends before offset 24, so only a theme colour has room for the colour block.
      if(flags.getType() == 4) {
         FlagWriter.write(flags, this.data, 24);
      }

   }
}
