/*
 * Holds a type 1054 record whose data is a 16-bit index, a 16-bit character count and a flag byte,
 * with the text from byte 5; text and index are decoded on first use and cached.
 */
package app.sheet;

class Utf8Constant extends RecordBase {
   private String text;
   private int cachedIndex = -1;

   Utf8Constant() {
      setRecordType(1054);
   }

   String getText() {
      // Empty cached text counts as absent, so it is decoded again on each call.
      if (this.text == null || "".equals(this.text)) {
         String result;
         if (this.data != null && this.data.length > 0) {
            byte[] bytes;
            if (this.data[4] == 0) {
               // compressed text: widen each byte to a 16-bit unit
               bytes = new byte[this.data.length * 2 - 10];

               for(int index = 0; index < this.data.length - 5; ++index) {
                  bytes[index * 2] = this.data[index + 5];
               }

               result = Encodings.getInstance().decode(bytes);
            } else {
               bytes = this.data;
               result = Encodings.getInstance().decodeRange(bytes, 5, bytes.length - 5);
            }

            this.text = result;
            return this.text;
         } else {
            // Missing data yields "" without caching.
            result = "";
            return result;
         }
      } else {
         return this.text;
      }
   }

   void setTextAndIndex(String text, int index) {
      this.text = text;
      // The index is cut to 16 bits, so -1 is cached as 65535.
      this.cachedIndex = 65535 & index;
      // Two bytes per character plus the 5-byte header, e.g. "abc" gives 11.
      this.setRecordLength((short)(this.text.length() * 2 + 5));
      this.data = new byte[this.getLength()];
      System.arraycopy(ByteCodec.toBytes(index), 0, this.data, 0, 2);
      System.arraycopy(ByteCodec.toBytes(this.text.length()), 0, this.data, 2, 2);
      this.data[4] = 1;
      System.arraycopy(Encodings.getInstance().encode(this.text), 0, this.data, 5, this.getLength() - 5);
   }

   int getIndex() {
      int index;
      if (this.cachedIndex < 0) {
         if (this.data != null && this.data.length > 0) {
            // Read from the first two bytes; missing data returns 0 and leaves the cache unset.
            this.cachedIndex = ByteCodec.readShort(this.data, 0) & '\uffff';
         } else {
            index = 0;
            return index;
         }
      }

      index = this.cachedIndex;
      return index;
   }
}
