/*
 * Decodes formula tokens from a byte array using two read positions: offset walks the token stream
 * up to limit, and cursor walks the additional data stored after it, which holds strings,
 * constants and tables. init must run first to set both positions. Each read method consumes a
 * fixed-size token at offset and advances past it. Reference readers treat bit 0x8000 of a column
 * word as a relative row and bit 0x4000 as a relative column, add the token's origin row and
 * column, and wrap past row 1048575 and column 16383.
 */
package app.sheet;
import app.util.ExceptionFormatter;

import app.util.Files;

class OperandReader extends ExpressionReader {

    @Override
    public int readUShort() {
        // Reads four bytes and moves offset by the same four.
        int value = ByteCodec.readInt(this.data, this.offset);
        this.offset += 4;
        return value;
    }

    @Override
    public ReferenceOperand readArea3dAbs(FormulaToken2 ft) {
        // After the token id byte comes a two-byte sheet index at +1, then first and last rows as
        // four-byte ints at +3 and +7, then first and last column words at +11 and +13, fifteen
        // bytes in all.
        int firstInternal = ByteCodec.readWord(this.data, this.offset + 1)
                & 0xffff;
        int firstRow = ByteCodec.readInt(this.data, this.offset + 3);
        short firstCol = ByteCodec.readShort(this.data, this.offset + 11);
        int lastRow = ByteCodec.readInt(this.data, this.offset + 7);
        short lastCol = ByteCodec.readShort(this.data, this.offset + 13);
        int c;
        // Relative references are shifted by the token's origin and wrap at the sheet limits
        if (ft.pending) {
          if ((firstCol & 0x8000) != 0) {
            firstRow += ft.row;
            // A row past 1048575 wraps to the start: 1048570 plus an origin of 10 gives 1048580,
            // and 1048580 - 1 - 1048575 = 4.
            if (firstRow > 1048575) {
              firstRow--;
              firstRow -= 1048575;
            }
          }
          if ((firstCol & 0x4000) != 0) {
            // Only the low 14 bits hold the column, and the two flag bits are put back afterwards.
            // A column of 16380 plus 10 wraps to 16390 - 1 - 16383 = 6.
            c = (firstCol & 0x3FFF) + ft.column;
            if (c > 16383) {
              c--;
              c -= 16383;
            }
            firstCol = (short) (firstCol & 0xC000 | c);
          }
          if ((lastCol & 0x8000) != 0) {
            lastRow += ft.row;
            if (lastRow > 1048575) {
              lastRow--;
              lastRow -= 1048575;
            }
          }
          if ((lastCol & 0x4000) != 0) {
            c = (lastCol & 0x3FFF) + ft.column;
            if (c > 16383) {
              c--;
              c -= 16383;
            }
            lastCol = (short) (lastCol & 0xC000 | c);
          }
        }
        this.offset += 15;
        // For kind 3 the sheet index is resolved through the link table into an external
        // reference; other kinds keep the raw index.
        if (ft.kind() != 3)
          return ReferenceOperand.sheetAreaRef(firstInternal, firstRow, firstCol, lastRow, lastCol);
        return ReferenceOperand.externalAreaRef(
        ft.getSheets().getLinkTable().resolve(firstInternal), firstRow, firstCol, lastRow, lastCol);
    }

    @Override
    public int readUByte() {
        int b = ByteCodec.readWord(this.data, this.offset)
                & 0xffff;
        // Masking with 16383 drops the two relative flags, so a word of 0xC005 yields 5.
        b &= 16383;
        this.offset += 2;
        return b;
    }

    @Override
    public void skipEight() {
        // Moves past a fifteen-byte token without reading it.
        this.offset += 15;
    }

    @Override
    public long readRangeKey() {
        this.cursor += 8;
        // The second int is masked so its sign does not spread into the high half, so 1 and -1
        // combine to 0x1FFFFFFFF.
        return (long) ByteCodec.readInt(this.data, this.cursor - 8) << 32 | ByteCodec.readInt(this.data, this.cursor - 4) & 0xFFFFFFFFL;
    }

    @Override
    public Evaluator readExtraValue() {
        // The type byte picks the entry size: 0 is a number in the next eight bytes, 1 is a
        // string, 2 is a boolean in one byte, and 4 is an error code in the next byte, with five
        // bytes skipped in all. Any other type throws with code 5 and leaves cursor on the type
        // byte.
        switch (this.data[this.cursor]) {
            case 0:
                this.cursor += 9;
                return new NumericValue(ByteCodec.readDouble(this.data, this.cursor - 8));
            case 1:
                this.cursor++;
                return new StringValue(readString(true));
            case 2:
                this.cursor += 2;
                if (this.data[this.cursor - 1] != 0)
                    return BooleanValue.TRUE_VALUE;

                return BooleanValue.FALSE_VALUE;
            case 4:
                this.cursor += 5;
                return ErrorValue.fromCode(this.data[this.cursor - 4]);
        }
        throw new CellShiftException(5, "Unrecognized token in additional data: " + (
                this.data[this.cursor] & 0xFF));
    }

    @Override
    public ErrorValue readTokenClass() {
        // Each listed token id is consumed with the size its reference reader uses (7, 9, 13 or 15
        // bytes) and read as a reference error. For any other id nothing is consumed and null is
        // returned.
        switch (this.data[this.offset]) {
            case 43:
                this.offset += 13;
                return ErrorValue.refError;
            case 42:
                this.offset += 7;
                return ErrorValue.refError;
            case 61:
                this.offset += 15;
                return ErrorValue.refError;
            case 60:
                this.offset += 9;
                return ErrorValue.refError;
            case 75:
                this.offset += 13;
                return ErrorValue.refError;
            case 74:
                this.offset += 7;
                return ErrorValue.refError;
            case 93:
                this.offset += 15;
                return ErrorValue.refError;
            case 92:
                this.offset += 9;
                return ErrorValue.refError;
            case 107:
                this.offset += 13;
                return ErrorValue.refError;
            case 106:
                this.offset += 7;
                return ErrorValue.refError;
            case 125:
                this.offset += 15;
                return ErrorValue.refError;
            case 124:
                this.offset += 9;
                return ErrorValue.refError;
        }
        return null;
    }

    @Override
    public int readRowIndex() {
        // Returns the byte after the token id without moving offset; bytes of 128 and above come
        // back negative.
        return this.data[this.offset + 1];
    }

    @Override
    public boolean skipToken() {
        // Each case skips a token of known size at offset, also consumes its additional data at
        // cursor where it has any, and returns true. Unlisted ids go to the base reader.
        switch (this.data[this.offset]) {
            case 24:
                // When the next byte is 25 the token is 14 bytes long, otherwise 6. Data at cursor
                // is consumed only when bits 0x30 of the byte at offset+5 equal 0x20. That data is
                // one block sized by the word at cursor+3. If its first byte was non-zero, two
                // more bytes and a block sized by the word at cursor+4 follow, plus a third block
                // when that block's first byte is 2. Each block takes two bytes per counted
                // character plus its header.
                if (this.data[this.offset + 1] == 25) {
                    if ((this.data[this.offset + 5] & 0xFF & 0x30) == 32) {
                        boolean isInternal = (this.data[this.cursor] != 0);
                        this.cursor += ((ByteCodec.readWord(this.data, this.cursor + 3) & 0xFFFF) << 1) + 5;
                        if (isInternal) {
                            this.cursor += 2;
                            boolean hasDenominator = (this.data[this.cursor] == 2);
                            this.cursor += ((ByteCodec.readWord(this.data, this.cursor + 4) & 0xFFFF) << 1) + 6;
                            if (hasDenominator)
                                this.cursor += ((ByteCodec.readWord(this.data, this.cursor + 3) & 0xFFFF) << 1) + 5;
                        }
                    }
                    this.offset += 14;
                } else {
                    this.offset += 6;
                }
                return true;
            case 58:
            case 60:
            case 90:
            case 92:
            case 122:
            case 124:
                this.offset += 9;
                // These 9- and 15-byte tokens carry a trailer only when hasTrailer is set.
                if (!this.hasTrailer)
                    return true;
                skipTrailer();
                return true;
            case 59:
            case 61:
            case 91:
            case 93:
            case 123:
            case 125:
                this.offset += 15;
                if (this.hasTrailer)
                    skipTrailer();
                return true;
            case 1:
            case 2:
            case 36:
            case 42:
            case 44:
            case 68:
            case 74:
            case 76:
            case 100:
            case 106:
            case 108:
                this.offset += 7;
                return true;
            case 37:
            case 43:
            case 45:
            case 69:
            case 75:
            case 77:
            case 101:
            case 107:
            case 109:
                this.offset += 13;
                return true;
            case 32:
                // Tokens 32, 64 and 96 own a constant table in the additional data, which is
                // skipped before the fifteen-byte token itself.
                skipTable();
                this.offset += 15;
                return true;
            case 64:
            case 96:
                skipTable();
                this.offset += 15;
                return true;
        }

        return super.skipToken();
    }

    // Skips a rows x columns block of constant values in the additional data
    public void skipTable() {
        // Reads the row and column counts, then skips each entry with the same sizes
        // readExtraValue uses, so a 2 by 3 table of numbers takes 8 + 6 * 9 = 62 bytes. An unknown
        // type is logged and throws, leaving cursor at that entry.
        int nRows = ByteCodec.readInt(this.data, this.cursor);
        this.cursor += 4;
        int nCols = ByteCodec.readInt(this.data, this.cursor);
        this.cursor += 4;
        for (int i = 0; i < nRows; i++) {
            for (int j = 0; j < nCols; j++) {
                switch (this.data[this.cursor]) {
                    case 0:
                        this.cursor += 9;
                        break;
                    case 2:
                        this.cursor += 2;
                        break;
                    case 4:
                        this.cursor += 5;
                        break;
                    case 1:
                        this.cursor++;
                        skipString(true);
                        break;
                    default:
                        ExceptionFormatter.log("Unrecognized token in additional data: " + (this.data[this.cursor] & 0xFF));
                        throw new CellShiftException(5, "Unrecognized token in additional data: " + (
                                this.data[this.cursor] & 0xFF));
                }
            }
        }
    }

    @Override
    public int readRefIndex(int addr) {
        // Reads the four-byte int at the given address without moving offset and converts it from
        // 1-based to 0-based, so 1 becomes 0.
        return ByteCodec.readInt(this.data, addr) - 1;
    }

    @Override
    public ReferenceOperand readRefRelative(FormulaToken2 ft) {
        this.offset += 7;
        // After the 7-byte advance, offset-6 and offset-2 point at the row int and column word
        // right after the token id. The values are returned as stored, without adding the token's
        // origin.
        return ReferenceOperand.cellRef(ByteCodec.readInt(this.data, this.offset - 6), ByteCodec.readShort(this.data, this.offset - 2));
    }

    @Override
    public void init(byte[] data, int position, int data_length) {
        this.data = data;
        if (data_length < 0) {
            // A negative data_length means the token stream is prefixed by its own four-byte
            // length. With position 10 and a stored length of 20, offset is 14, limit is 34 and
            // cursor is 38, four bytes past the stream. Otherwise the stream starts at position
            // and the additional data begins at data_length.
            this.offset = position + 4;
            this.limit = this.offset + ByteCodec.readInt(data, position);
            this.cursor = this.limit + 4;
        } else {
            this.offset = position;
            this.limit = data_length;
            this.cursor = data_length;
        }
    }

    @Override
    public String readString(boolean isExtra) {
        int addr = isExtra ? this.cursor : this.offset;
        // The stored word counts two-byte characters, so a count of 3 decodes 6 bytes and moves
        // the position by 8, including the word.
        int length = (ByteCodec.readWord(this.data, addr)
                & 0xFFFF) << 1;
        String result = Encodings.getInstance().decode(this.data, addr + 2, length);
        if (isExtra) {
            this.cursor += length + 2;
        } else {
            this.offset += length + 2;
        }
        return result;
    }

    @Override
    public ReferenceOperand readRefNoArea(FormulaToken2 ft) {
        int c;
        int row1 = ByteCodec.readInt(this.data, this.offset + 1);
        short col1 = ByteCodec.readShort(this.data, this.offset + 5);
        if ((col1 & 0x8000) != 0) {
            // Here the origin shift applies whether or not the token is pending, unlike in
            // readArea3dRel.
            row1 += ft.row;
            if (row1 > 1048575) {
                row1--;
                row1 -= 1048575;
            }
        }
        if ((col1 & 0x4000) != 0) {
            c = (col1 & 0x3FFF) + ft.column;
            if (c > 16383) {
                c--;
                c -= 16383;
            }
            col1 = (short) (0xC000 & col1 | c);
        }
        this.offset += 7;
        return ReferenceOperand.cellRef(row1, col1);
    }

    @Override
    public ReferenceOperand readRefSingle(FormulaToken2 ft) {
        this.offset += 7;
        return ReferenceOperand.cellRef(ByteCodec.readInt(this.data, this.offset - 6), ByteCodec.readShort(this.data, this.offset - 2));
    }

    @Override
    public void skipString(boolean isExtra) {
        if (isExtra) {
            this.cursor += ((ByteCodec.readWord(this.data, this.cursor) & 0xFFFF) << 1) + 2;
        } else {
            this.offset += ((ByteCodec.readWord(this.data, this.offset) & 0xFFFF) << 1) + 2;
        }
    }

    @Override
    public ReferenceOperand readArea3dRel(FormulaToken2 ft) {
        int firstInternal = ByteCodec.readWord(this.data, this.offset + 1)
                & 0xffff;
        int firstRow = ByteCodec.readInt(this.data, this.offset + 3);
        short firstCol = ByteCodec.readShort(this.data, this.offset + 7);
        int c3;
        // Only pending tokens have their relative parts shifted. The token is nine bytes, with the
        // sheet index at +1, the row at +3 and the column at +7.
        if (ft.pending) {
          if ((firstCol & 0x8000) != 0) {
            firstRow += ft.row;
            if (firstRow > 1048575) {
              firstRow--;
              firstRow -= 1048575;
            }
          }
          if ((firstCol & 0x4000) != 0) {
            c3 = (firstCol & 0x3FFF) + ft.column;
            if (c3 > 16383) {
              c3--;
              c3 -= 16383;
            }
            firstCol = (short) (firstCol & 0xC000 | c3);
          }
        }
        this.offset += 9;
        if (ft.kind() != 3)
          return ReferenceOperand.sheetCellRef(firstInternal, firstRow, firstCol);
        return ReferenceOperand.externalCellRef(
        ft.getSheets().getLinkTable().resolve(firstInternal), firstRow, firstCol);
    }

    @Override
    public ReferenceOperand readArea2d(FormulaToken2 ft) {
        // Rows are four-byte ints at +1 and +5 and columns are words at +9 and +11, and the values
        // are taken as stored.
        int firstRow = ByteCodec.readInt(this.data, this.offset + 1);
        int lastRow = ByteCodec.readInt(this.data, this.offset + 5);
        short firstCol = ByteCodec.readShort(this.data, this.offset + 9);
        short lastCol = ByteCodec.readShort(this.data, this.offset + 11);
        this.offset += 13;
        return ReferenceOperand.areaRef(firstRow, firstCol, lastRow, lastCol);
    }

    @Override
    public int getVersion() {
        return 4;
    }

    @Override
    public ReferenceOperand readAreaRelative(FormulaToken2 ft) {
        int firstRow = ByteCodec.readInt(this.data, this.offset + 1);
        int lastRow = ByteCodec.readInt(this.data, this.offset + 5);
        short firstCol = ByteCodec.readShort(this.data, this.offset + 9);
        short lastCol = ByteCodec.readShort(this.data, this.offset + 11);
        int c;
        // Both corners are shifted by the token's origin on every call, with the same wrap as
        // readArea3dAbs.
        if ((firstCol & 0x8000) != 0) {
          firstRow += ft.row;
          if (firstRow > 1048575) {
            firstRow--;
            firstRow -= 1048575;
          }
        }
        if ((firstCol & 0x4000) != 0) {
          c = (firstCol & 0x3FFF) + ft.column;
          if (c > 16383) {
            c--;
            c -= 16383;
          }
          firstCol = (short) (firstCol & 0xC000 | c);
        }
        if ((lastCol & 0x8000) != 0) {
          lastRow += ft.row;
          if (lastRow > 1048575) {
            lastRow--;
            lastRow -= 1048575;
          }
        }
        if ((lastCol & 0x4000) != 0) {
          c = (lastCol & 0x3FFF) + ft.column;
          if (c > 16383) {
            c--;
            c -= 16383;
          }
          lastCol = (short) (lastCol & 0xC000 | c);
        }
        this.offset += 13;
        return ReferenceOperand.areaRef(firstRow, firstCol, lastRow, lastCol);
    }
}
