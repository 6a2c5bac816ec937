/*
 * Compresses everything from a given offset of a ReadSource into an in-memory stream. Output is a
 * byte of 1, then one chunk per 4096 input bytes: a 2-byte header, then groups of a flag byte and
 * up to eight tokens. In each group a set bit marks a 2-byte back-reference and a clear bit a
 * literal byte. compress drives the chunks and emitCode emits each token, while findMatch,
 * encodeMatch and computeWidths share the chunk start and positions held in fields.
 */
package app.sheet;

import app.sheet.ByteBufferStream;
import app.sheet.ReadSource;
import app.sheet.ByteCodec;
import app.util.MathUtils;

class LzwCompressor {
   ReadSource out;
   private int bitCount;
   private int codeCount;
   private int dictSize;
   private int maxMatch;
   private byte[] data;
   private int outPos = 0;
   private int inPos = 0;
   private int matchStart = 0;

   /**
    * Ors value, shifted to position bit, into flags; for example, bit 3 with flags 1 gives 9.
    */
   private int setBit(int bit, int value, int flags) {
      int shifted = value << bit;
      return shifted | ~shifted & flags;
   }

   /**
    * When the token no longer fits before outLimit, outPos is pinned to outLimit. That ends the
    * token loops in compress and sends the chunk to raw storage.
    */
   private int emitCode(int outLimit, int inLimit, int bit, int flags) throws Exception {
      int[] match = this.findMatch(inLimit);
      int distance = match[0];
      int length = match[1];
      if(distance != 0) {
         if(this.outPos + 1 < outLimit) {
            int code = this.encodeMatch(distance, length);
            this.out.write(ByteCodec.toShortBytes(code), 0, 2);
            flags = this.setBit(bit, 1, flags);
            this.outPos += 2;
            this.inPos += length;
         } else {
            this.outPos = outLimit;
         }
      } else if(this.outPos < outLimit) {
         this.out.writeByte(this.data[this.inPos]);
         ++this.outPos;
         ++this.inPos;
      } else {
         this.outPos = outLimit;
      }

      return flags;
   }

   // Longest earlier run in the current block that repeats at the input position.
   private int[] findMatch(int limit) {
      // Candidates start at the chunk start, so references never reach into an earlier chunk. Runs
      // may overlap past inPos, and the first of equally long runs wins.
      int candidate = this.matchStart;
      int bestLength = 0;
      int bestStart = 0;
      int end;

      while(true) {
         end = this.inPos;
         if(candidate >= end) {
            break;
         }

         int from = candidate;
         int length = 0;
         for(; end < limit; ++end) {
            if(this.data[end] != this.data[from]) {
               break;
            }

            ++length;
            ++from;
         }

         if(length > bestLength) {
            bestStart = candidate;
            bestLength = length;
         }

         ++candidate;
      }

      // Runs shorter than 3 bytes come back as distance 0, which emitCode writes as a literal.
      if(bestLength >= 3) {
         this.computeWidths(end, this.matchStart);
         int length = Math.min(bestLength, this.maxMatch);
         return new int[]{this.inPos - bestStart, length};
      } else {
         return new int[]{0, 0};
      }
   }

   private int encodeMatch(int distance, int length) {
      this.computeWidths(this.inPos, this.matchStart);
      // Distance minus 1 fills the high bits and length minus 3 the low bitCount bits; for
      // example, distance 5, length 6 and 4 bits give 4 << 12 | 3 = 0x4003.
      return distance - 1 << 16 - this.bitCount | length - 3;
   }

   /**
    * The length field gets the ceiling of MathUtils.log of the bytes consumed in the chunk with
    * base 2.0, at least 4 bits; for example, 100 bytes give 7 bits and a maximum length of 511 + 3
    * = 514.
    */
   void computeWidths(int end, int start) {
      this.bitCount = (int)Math.ceil(MathUtils.log(end - start, 2.0D));
      int bits = Math.max(this.bitCount, 4);
      this.bitCount = bits;
      this.codeCount = 65535 >> bits;
      this.dictSize = ~this.codeCount;
      this.maxMatch = (65535 >> bits) + 3;
   }

   /**
    * With empty input only the leading byte 1 is written.
    */
   void compress(ReadSource source, int offset) throws Exception {
      byte[] placeholder = new byte[2];
      this.outPos = 0;
      this.inPos = 0;
      long length = source.length();
      long start = offset;
      this.data = new byte[(int)(length - start)];
      source.seek(start, 0);
      byte[] input = this.data;
      source.read(input, 0, input.length);
      ByteBufferStream buffer = new ByteBufferStream();
      this.out = buffer;
      buffer.writeByte((byte)1);
      ++this.outPos;
      int dataLength = this.data.length;

      while(this.inPos < dataLength) {
         int blockStart = this.outPos;
         this.matchStart = this.inPos;
         int blockLimit = blockStart + 4098;
         int contentStart = blockStart + 2;
         this.outPos = contentStart;
         buffer.write(placeholder, 0, 2);
         int inLimit = Math.min(this.matchStart + 4096, dataLength);

         while(this.inPos < inLimit) {
            int flagPos = this.outPos;
            if(flagPos >= blockLimit) {
               break;
            }

            buffer.write(placeholder, 0, 1);
            ++this.outPos;
            int flags = 0;

            for(int bit = 0; bit <= 7; ++bit) {
               if(this.inPos < inLimit && this.outPos < blockLimit) {
                  flags = this.emitCode(blockLimit, inLimit, bit, flags);
               }
            }

            buffer.getBuffer()[flagPos] = (byte)flags;
         }

         int compressed;
         if(this.inPos < inLimit) {
            // The block did not fit compressed, so it is stored raw and padded.
            int lastIndex = inLimit - 1;
            this.outPos = contentStart;
            buffer.seek(contentStart, 0);
            int rawStart = this.matchStart;
            this.inPos = rawStart;
            int rawLength = lastIndex - rawStart + 1;
            buffer.write(this.data, rawStart, rawLength);
            this.inPos += rawLength;
            this.outPos += rawLength;
            int padding = 4096 - rawLength;

            for(int count = 0; count < padding; ++count) {
               buffer.writeByte((byte)0);
            }

            this.outPos += padding;
            compressed = 0;
         } else {
            compressed = 1;
         }

         // Bit 15 marks a compressed chunk, the low 12 bits hold the chunk size minus 3, and
         // 0x3000 is always set; a raw chunk spans 4098 bytes, giving 0x3FFF.
         int header = compressed << 15 | this.outPos - blockStart - 3 | 0x3000;
         buffer.flush();
         System.arraycopy(ByteCodec.toShortBytes(header), 0, buffer.getBuffer(), blockStart, 2);
      }

      buffer.flush();
   }
}
