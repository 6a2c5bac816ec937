/*
 * Decodes the operand bytes of formula tokens from a byte array using two positions: offset walks
 * the token stream, and cursor walks the extra data stored after it, starting at limit. init must
 * run first to set data, offset, limit and cursor. The reference readers take row and column words
 * after a one-byte opcode. They may shift the relative parts by the token's own row and column,
 * with wraparound, and then build ReferenceOperand values. skipToken and readTokenClass move
 * offset by each opcode's known size, while readExtraValue, readRangeKey and skipArray consume the
 * trailing data through cursor.
 */
package app.sheet;

class FormulaTokenReader extends ExpressionReader {

   @Override
   public int readUShort() {

      int v = ByteCodec.getWordValue(data, offset) & 0xffff;

      offset += 2;

      return v;
   }

   @Override
   public ReferenceOperand readArea3dAbs(FormulaToken2 t) {

      // Operand layout after the opcode byte: a 2-byte sheet index, two plain 2-byte values, then
      // two flagged 2-byte values. Each flagged value carries relative flags in bits 15 and 14 and
      // an 8-bit column in its low byte.
      int ix = ByteCodec.getWordValue(data, offset + 1) & 0xffff;
      int c1 = ByteCodec.getWordValue(data, offset + 3) & 0xffff;
      int r1 = ByteCodec.getWordValue(data, offset + 5) & 0xffff;
      short c2 = ByteCodec.getShortValue(data, offset + 7);
      short r2 = ByteCodec.getShortValue(data, offset + 9);

      // Relative parts are shifted only while the token is pending; otherwise the stored values
      // are used as read.
      if (t.pending) {
         if ((c2 & 0x8000) != 0) { // relative

            c1 += t.row;

            // Shifted rows wrap modulo 65536: the decrement plus subtracting 65535 removes 65536,
            // so 65530 + 10 = 65540 becomes 4.
            if (c1 > 0xffff) {

               c1--;

               c1 -= 65535;
            }
         }

         if ((c2 & 0x4000) != 0) { // relative

            int ni = t.column + (c2 & 0xff);

            // Columns wrap modulo 256 the same way, so 250 + 10 = 260 becomes 4; the two flag bits
            // are then put back above the low byte.
            if (ni > 255) {

               ni--;

               ni -= 255;
            }

            c2 = (short) (ni | (c2 & 0xc000));
         }

         if ((r2 & 0x8000) != 0) { // relative

            r1 += t.row;

            if (r1 > 0xffff) {

               r1--;

               r1 -= 65535;
            }
         }

         if ((r2 & 0x4000) != 0) { // relative

            int ni = t.column + (r2 & 0xff);

            if (ni > 255) {

               ni--;

               ni -= 255;
            }

            r2 = (short) ((r2 & 0xc000) | ni);
         }
      }

      // One opcode byte plus ten operand bytes.
      offset += 11;

      // For any kind other than 3 the sheet index stays raw; kind 3 resolves it through the
      // sheets' reference table.
      if (t.kind() != 3) {

         return ReferenceOperand.createArea3d(ix, c1, c2, r1, r2);
      }

      return ReferenceOperand.createArea3dResolved(t.getSheets().getReferenceTable().lookup(ix), c1, c2, r1, r2);

   }

   @Override
   public int readUByte() { int v = data[offset] & 0xff; offset += 1; return v; }

   @Override
   public void skipEight() { offset += 8; }

   @Override
   public long readRangeKey() {

      cursor += 3;

      // Reads a 3-byte header at cursor: one byte and then a 2-byte word, each stored minus one.
      // The word count goes into the high 32 bits and the byte count into the low bits, so byte 2
      // and word 4 give (5 << 32) | 3. This is the same header that skipArray reads as width and
      // height.
      return (((long) ByteCodec.getWordValue(data, cursor - 2) & 0xffff)+1) << 32 | (data[cursor - 3] & 0xff)+1;
   }

   @Override
   public Evaluator readExtraValue() {

      // Each value starts with a tag byte at cursor. Fixed-size values always take 9 bytes (the
      // tag plus 8 payload bytes), even when only one payload byte is used. A string takes the tag
      // plus a stream string.
      switch (data[cursor]) {

         case 0: cursor += 9; return NullValue.INSTANCE;
         case 1: cursor += 9; return new NumericValue(ByteCodec.readDouble(data, cursor-8));
         case 2: cursor++;    return new StringValue(readStreamString());
         case 4:
            
            cursor += 9;
            return data[cursor - 8] != 0 ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE;

         case 16: cursor += 9;

            return ErrorValue.fromCode(data[cursor - 8]);

         // An unknown tag is logged and yields a null value without moving cursor, so the next
         // call reads the same byte again.
         default:

            app.util.ExceptionFormatter.log("Unrecognized token in additional data: "+(data[cursor] & 0xff));

            return NullValue.INSTANCE;
         }
   }

   @Override
   public ErrorValue readTokenClass() {

      // Maps a fixed set of opcodes to the reference error value while skipping their whole token.
      // Any other opcode returns null and leaves offset untouched.
      byte code = data[offset];
      int toMove = 5;

      ErrorValue t = null;

      switch (code) {

         case 60: toMove = 7; t = ErrorValue.refError; break;

         case 61: toMove = 11; t = ErrorValue.refError; break;

         case 124: toMove = 7; t = ErrorValue.refError; break;

         case 125: toMove = 11; t = ErrorValue.refError; break;

         case 92: toMove = 7; t = ErrorValue.refError; break;

         case 93: toMove = 11; t = ErrorValue.refError; break;

         case 74: toMove = 5; t = ErrorValue.refError; break;
         case 106: toMove = 5; t = ErrorValue.refError; break;

         case 75: toMove = 9; t = ErrorValue.refError; break;
         case 107: toMove = 9; t = ErrorValue.refError; break;

         case 42: toMove = 5; t = ErrorValue.refError; break;

         case 43: toMove = 9; t = ErrorValue.refError; break;

         default: return null;
      }

      offset += toMove;

      return t;
   }

   @Override
   public int readRowIndex() {

      // Takes the low 7 bits of the byte after the opcode; offset does not move.
      return data[offset+1] & 0x7f & 0xff;
   }

   // advances past the operand bytes of the token at the current offset
   @Override
   public boolean skipToken()
   { byte code = data[offset];

     // Array tokens move cursor across the array's values in the extra data, then move offset
     // across the opcode and 7 more bytes.
     switch(code) { case 0x20: case 0x40: case 0x60:

       skipArray(); offset += 8; return true;

     case 0x18: offset += 6; return true;

     case 1: case 2: offset += 5; return true;

     case 58: case 60: case 0x5a: case 0x5c: case 0x7a: case 0x7c: offset += 7;

         // When hasTrailer is set, these reference tokens also skip their trailer.
         if (hasTrailer) skipTrailer();

         return true;

     case 59: case 61: case 0x5b: case 0x5d: case 0x7b: case 0x7d: offset += 11;

         if (hasTrailer) skipTrailer();

         return true;

     case 0x24: case 0x44: case 0x64:

     case 0x2a: case 0x2c: case 0x4a: case 0x4c: case 0x6a: case 0x6c: offset += 5; return true;

     case 0x25: case 0x45: case 0x65:

     case 0x2b: case 0x2d: case 0x4b: case 0x4d: case 0x6b: case 0x6d: offset += 9; return true;
   }

   // Opcodes not listed here go to the superclass, and its false result is passed through.
   if (!super.skipToken()) return false;

   return true; }

   public void skipArray() {

      // Both dimensions are stored minus one, so byte 0 and word 0 mean a 1 by 1 array; the loops
      // then visit h times w values.
      int w = (data[cursor] & 0xff) + 1;
      int h = (ByteCodec.getWordValue(data, ++cursor) & 0xffff) + 1;

      cursor += 2;

      // Strings (tag 2) vary in length and are skipped as stream strings after the tag; every
      // other value is 9 bytes.
      for (int x = 0; x < h; x++)

         for (int y = 0; y < w; y++)

            if (data[cursor] == 2) { cursor++; skipString(true); }

            else cursor += 9;
   }

   @Override
   public int readRefIndex(int offset) {

      // Stored indexes are 1-based, so a stored 0 gives -1.
      int ix = ByteCodec.getWordValue(data, offset) & 0xffff;

      return (ix - 1);
   }

   @Override
   public ReferenceOperand readRefRelative(FormulaToken2 th) {

      // offset is advanced by 5 first, so offset - 4 and offset - 2 address the row word and
      // column word after the opcode. The column keeps its two flag bits and low 8 bits, and
      // nothing is shifted by the token position.
      int r = ByteCodec.getWordValue(data, (offset += 5) - 4) & 0xffff;
      int c = ByteCodec.getShortValue(data, offset - 2) & 0xc0ff;

      return ReferenceOperand.createRef(r, c);
   }

   @Override
   public void init(byte[] data, int offset, int end) {

      this.data = data;

      if (end < 0) {

         // A negative end means the data starts with a 2-byte length: offset skips that prefix,
         // and the end lies that length past it. For example, offset 10 with length 20 gives
         // offset 12 and limit 32.
         end = (this.offset = offset + 2) + (ByteCodec.getWordValue(data, offset) & 0xffff);

      } else this.offset = offset;

      // Extra data begins where the token stream ends, so cursor starts at limit.
      this.limit = end; this.cursor = this.limit;
   }

   @Override
   public String readString(boolean isStream) {

      if (isStream) return readStreamString();

      try {

         // Layout: a character count byte, an option byte, then the characters. A nonzero option
         // byte means two bytes per character, so size is doubled into a byte length.
         int size = (data[offset] & 0xff);

         String result;

         if (data[++offset] != 0) {
            result = Encodings.getInstance().decode(data, offset+1, size<<= 1);
         } else
            result = StringCodec.decodeChars(data, offset + 1, size);

         // offset sits on the option byte, so adding size + 1 lands just past the characters;
         // three two-byte characters advance it by 7.
         offset += ++size;

         return result;

      } catch (Exception e) {}

      // Any exception during decoding, such as reading past the array, is reported as a
      // CellShiftException with code 5.
      throw new CellShiftException(5,"Invalid formula[string value]");
   }

   @Override
   public ReferenceOperand readRefNoArea(FormulaToken2 th) {

      int r = ByteCodec.getWordValue(data, offset + 1) & 0xffff;
      short c = ByteCodec.getShortValue(data, offset + 3);

      // Unlike the 3D readers, this one shifts row and column by the token's position whenever
      // their flags are set, with no pending check; wraparound works as in readArea3dAbs.
      if ((c & 0x8000) != 0) { // relative

         r += th.row;

         if (r > 0xffff) {

            r--;

            r -= 65535;
         }
      }

      if ((c & 0x4000) != 0) { // relative

         int i = th.column + (c & 0xff);

         if (i > 255) {

            i--;

            i -= 255;
         }

         c = (short) (i | (c & 0xc000));
      }

      offset += 5;

      return ReferenceOperand.createRef(r, c);
   }

   @Override
   public ReferenceOperand readRefSingle(FormulaToken2 th) {

      int r = ByteCodec.getWordValue(data, (offset += 5) - 4) & 0xffff;
      // Only the low byte of the column word is kept, so the relative flags are dropped.
      int c = 255 & (data[offset - 2] & 0xff);

      return ReferenceOperand.createRef(r, c);
   }

   @Override
   public void skipString(boolean isStream) {

      if (isStream) {skipStreamString(); return;}

      int size = (data[offset] & 0xff);

      // Uses the same length rule as readString, so offset ends just past the characters without
      // decoding them.
      if (data[++offset] != 0)

         size<<= 1;

      offset += ++size;
   }

   @Override
   public ReferenceOperand readArea3dRel(FormulaToken2 th) {

      // Reads a single 3D cell: sheet index, row word and flagged column, 7 bytes in all with the
      // opcode.
      int ix = ByteCodec.getWordValue(data, offset + 1) & 0xffff;
      int r1 = ByteCodec.getWordValue(data, offset + 3) & 0xffff;
      short c2 = ByteCodec.getShortValue(data, offset + 5);

      if (th.pending) {

         if ((c2 & 0x8000) != 0) { // relative

            r1 += th.row;

            if (r1 > 0xffff) {

               r1--;

               r1 -= 65535;
            }
         }

         if ((c2 & 0x4000) != 0) { // relative

            int ni = th.column + (c2 & 0xff);

            if (ni > 255) {

               ni--;

               ni -= 255;
            }

            c2 = (short) (ni | (c2 & 0xc000));
         }
      }

      offset += 7;

      if (th.kind() != 3) {

         return ReferenceOperand.createRef3d(ix, r1, c2);
      }

      return ReferenceOperand.createRef3dResolved(th.getSheets().getReferenceTable().lookup(ix), r1, c2);
   }

   @Override
   public ReferenceOperand readArea2d(FormulaToken2 th) {

      // coordinate pairs

      int r1 = ByteCodec.getWordValue(data, offset + 1) & 0xffff;
      // Rows and columns are passed on as stored; no relative shift is applied.
      int r2 = 0xffff & ByteCodec.getWordValue(data, offset + 3);
      short c1 = ByteCodec.getShortValue(data, offset + 5);
      short c2 = ByteCodec.getShortValue(data, offset + 7);

      offset += 9;

      return ReferenceOperand.createArea(r1, c1, r2, c2);
   }

   @Override
   public int getVersion() {

      return 2;
   }

   @Override
   public ReferenceOperand readAreaRelative(FormulaToken2 th) {

      // coordinate pairs

      int r1 = ByteCodec.getWordValue(data, offset + 1) & 0xffff;
      int r2 = ByteCodec.getWordValue(data, offset + 3) & 0xffff;
      short c1 = ByteCodec.getShortValue(data, offset + 5);
      short c2 = ByteCodec.getShortValue(data, offset + 7);

      // Both corners are shifted by the token's row and column whenever their flags are set,
      // regardless of pending.
      if ((c1 & 0x8000) != 0) { // relative

         r1 += th.row;

         if (r1 > 0xffff) {

            r1--;

            r1 -= 65535;
         }
      }

      if ((c1 & 0x4000) != 0) { // relative

         int i = th.column + (c1 & 0xff);

         if (i > 255) {

            i--;

            i -= 255;
         }

         c1 = (short) (i | (c1 & 0xc000));
      }

      if ((c2 & 0x8000) != 0) { // relative

         r2 += th.row;

         if (r2 > 0xffff) {

            r2--;

            r2 -= 65535;
         }
      }

      if ((c2 & 0x4000) != 0) { // relative

         int i = th.column + (c2 & 0xff);

         if (i > 255) {

            i--;

            i -= 255;
         }

         c2 = (short) (i | (c2 & 0xc000));
      }

      offset += 9;

      return ReferenceOperand.createArea(r1, c1, r2, c2);
   }
}
