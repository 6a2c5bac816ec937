/*
 * Wraps a ReadSource with a corruption flag that stays set. Once any read returns fewer bytes than
 * requested, every later readChunk or readShort call throws. The short read itself still returns
 * normally, so callers check isCorrupted after reading.
 */
package app.sheet;

class BinaryStreamReader {
   ReadSource stream;
   private boolean corrupted = false;

   BinaryStreamReader(ReadSource stream) {
      this.stream = stream;
   }

   int readChunk(byte[] buffer) throws Exception {
      if (this.corrupted) {
         throw new Exception("File is corrupted.");
      } else {
         int read = this.stream.read(buffer, 0, buffer.length);
         // Example: a 512-byte buffer that receives only 300 bytes returns 300 and marks the
         // reader corrupted.
         if (read < buffer.length) {
            this.corrupted = true;
         }

         return read;
      }
   }

   void seekStart(int offset) throws Exception {
      this.stream.seek(offset, 0);
   }

   boolean isCorrupted() {
      return this.corrupted;
   }

   int readShort(byte[] buffer) throws Exception {
      if (this.corrupted) {
         throw new Exception("File is corrupted.");
      } else {
         if (this.stream.read(buffer, 0, 2) < 2) {
            this.corrupted = true;
         }

         return ByteCodec.readShort(buffer, 0);
      }
   }

   /**
    * Returns the current stream position; no bytes are read.
    */
   long readLong() throws Exception {
      return this.stream.position();
   }

   void seekEnd(int offset) throws Exception {
      this.stream.seek(offset, 1);
   }
}
