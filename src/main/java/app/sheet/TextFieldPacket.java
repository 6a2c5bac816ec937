/*
 * Record of type 20 or 21 that carries up to three text sections. buildText lays out data as a
 * two-byte character count, a byte set to 1, then the encoded sections in order, keeping size in
 * step. writeTo sends the record through RecordBase, or just the type and a zero size when no data
 * exists.
 */
package app.sheet;

import app.sheet.ByteCodec;

class TextFieldPacket extends RecordBase {
   TextFieldPacket(boolean header) {
      this.setType(header ? 20 : 21);
   }

   @Override
   void writeTo(LittleEndianWriter sink) throws Exception {
      if (this.data == null) {
         sink.writeType(this.getType());
         sink.writeSize(0);
      } else {
         super.writeTo(sink);
      }

   }

   void buildText(String[] sections) {
      byte[][] encoded = new byte[3][];
      // Starts at 3 for the two-byte count and the flag byte; each non-empty section adds its
      // encoded length.
      this.setSize(3);
      // With null sections, size is left at 3 but data is not rebuilt, so any earlier data stays.
      if (sections != null) {
         int n = 0;

         for(int index = 0; index < 3; ++index) {
            // Reads indices 0 to 2, so a shorter array throws ArrayIndexOutOfBoundsException. Null
            // and empty entries are skipped.
            String text = sections[index];
            if (text != null && !"".equals(text)) {
               String prefix;
               StringBuilder builder;
               // left, center and right sections each start with their alignment code
               switch(index) {
               case 0:
                  prefix = "&L";
                  if (!text.startsWith(prefix)) {
                     builder = new StringBuilder();
                     text = builder.append(prefix).append(text).toString();
                  }
                  break;
               case 1:
                  prefix = "&C";
                  if (!text.startsWith(prefix)) {
                     builder = new StringBuilder();
                     text = builder.append(prefix).append(text).toString();
                  }
                  break;
               case 2:
                  prefix = "&R";
                  if (!text.startsWith(prefix)) {
                     builder = new StringBuilder();
                     text = builder.append(prefix).append(text).toString();
                  }
               }

               encoded[index] = Encodings.getInstance().encode(text);
               this.setSize(this.getSize() + (short)encoded[index].length);
               // Counts characters including the added prefix: {"Page", null, "x"} gives "&LPage"
               // and "&Rx", so n = 6 + 3 = 9.
               n += text.length();
            }
         }

         this.data = new byte[this.getSize()];
         // The count is cast to short, so more than 32767 characters wraps to a negative value.
         System.arraycopy(ByteCodec.toBytes((short)n), 0, this.data, 0, 2);
         this.data[2] = 1;
         n = 3;

         for(int section = 0; section < 3; ++section) {
            if (encoded[section] != null) {
               System.arraycopy(encoded[section], 0, this.data, n, encoded[section].length);
               n += encoded[section].length;
            }
         }
      }

   }
}
