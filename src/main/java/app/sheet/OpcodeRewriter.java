/*
 * Reads workbook records by overriding XlsWorkbookReader handlers, decoding text through one
 * charset picked by code page and parsing style, break, format, string-table and comment records
 * in this layout. readBofHeader fixes biffVersion at 5, and setCodePage changes the charset only
 * on its first call. unwrapBytes converts a formula token stream into a new buffer, using the
 * shared fields data and pos as its read cursor, the emit helpers to rewrite or drop tokens, and
 * jumpStack to patch length fields once their bodies are copied. onFinish ties strings beginning
 * with char 3 to sheet indexes in the reference table.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.Arrays;

class OpcodeRewriter extends XlsWorkbookReader {

    /**
     * Used by every decode call in this class; stays code page 1252 until setCodePage replaces it.
     */
    private Charsets charset = Charsets.forCodePage(1252);
    /**
     * Set by the first setCodePage call so that later calls are ignored and the first code page
     * seen wins.
     */
    private boolean charsetLocked;

    OpcodeRewriter(Workbook wb, CellStyle2 defXF) throws Exception {
        super(wb, defXF);
    }

    // -------------------------------------------------------------------------
    // Version constant
    // -------------------------------------------------------------------------

    @Override int getVersion() { return 1; }

    // -------------------------------------------------------------------------
    // Overrides
    // -------------------------------------------------------------------------

    @Override void readBofHeader(BinaryStreamReader r) throws Exception {
        // The record body is read but not inspected; the version is set to 5 whatever the record
        // holds.
        readRecord(r);
        this.biffVersion = 5;
    }

    @Override int    applyXfRecord(WorkbookCellStyle cell, byte[] src) {
        int i;
        int tmp;
        // The base parser handles the common fields and its result is returned unchanged; the rest
        // decodes the words at offsets 8 and 12 into fill and borders.
        i = readXfRecord(cell, src);
        tmp = ByteCodec.readInt(src, 8);
        // Bits 16 to 21 of the word at offset 8 give the fill pattern, 0 to 63.
        cell.setFillPattern((tmp >> 16) & 63);
        writeIndexPair(cell, tmp);
        // Border element 8 takes its line style from bits 22 to 24 and its color index from bits
        // 25 to 31.
        emitField(cell, 8, tmp, 22, 25);
        tmp = ByteCodec.readInt(src, 12);
        // Element 4 uses style bits 0 to 2 and color bits 9 to 15, element 1 bits 3 to 5 and 16 to
        // 22, element 2 bits 6 to 8 and 23 to 29.
        emitField(cell, 4, tmp, 0, 9);
        emitField(cell, 1, tmp, 3, 16);
        emitField(cell, 2, tmp, 6, 23);
        readRowFlags(cell, src, 7);
        return i;
    }

    @Override void readStringTable2(BinaryStreamReader r) throws Exception {
        // The table is reset before the single string of this record is stored.
        resetStringTable();
        readRecord(r);
        int encType = getRecordBytes()[0];
        // The first byte is skipped, so the text length is the low 16 bits of the record length
        // minus one; a 10-byte record gives 9 bytes of text.
        int fl = (getRecordLength() & 65535) - 1;
        String xx = charset.decode(getRecordBytes(),1,fl);
        // onFinish reads reference entry i for string i, so a string and an entry are appended
        // together here.
        strings.add(xx);
        this.workbook2.getRefTable().addRef(0,0,0);
    }

    @Override String readContinuedString(BinaryStreamReader r) throws Exception {
        readRecord(r);
        // Cursor at 0 because the string's 2-byte length prefix starts the record.
        charCounts[0] = 0;
        return this.readUnicodeString2(getRecordBytes(),charCounts);
    }

    @Override void readMergedRanges(BinaryStreamReader r, PageBreakList pageBreaks, ColumnVisitor up) throws Exception {
        readRecord(r);
        // The first word is the break count and each following word is one break position; at most
        // 1024 are read, whatever the count says.
        int tmp = ByteCodec.readWord(getRecordBytes(),0);
        int count = tmp & 65535;
        for (int i=0;i<count && i < 1024;++i) {
            tmp = ByteCodec.readWord(getRecordBytes(),2 + i*2);
            tmp = tmp & 65535;
            // With a page break list the position is ensured there; otherwise the visitor receives
            // it with a first argument of 0.
            if (pageBreaks!=null) {
                pageBreaks.ensureBreak(tmp);
            } else {
                up.addBreak(0, tmp);
            }
        }
    }

    @Override FormatEntry readFormat(BinaryStreamReader r) throws Exception {
        readRecord(r);
        FormatEntry entry = new FormatEntry();
        int index = ByteCodec.readWord(getRecordBytes(), 0);
        // The format text follows the 2-byte index, so reading starts at offset 2 with a 1-byte
        // length prefix.
        charCounts[0] = 2;
        entry.set(readUnicodeString(getRecordBytes(), charCounts), index);
        return entry;
    }

    @Override String readString() {
        // Continues from the cursor left in charCounts without resetting it.
        return readUnicodeString(getRecordBytes(), charCounts);
    }

    @Override String readString(byte[] b) {
        charCounts[0] = 2;
        return readUnicodeString(b, charCounts);
    }

    @Override String readStringAt(final int off) {
        // Here off is a byte count, not a position: it decodes that many bytes from the cursor and
        // moves the cursor past them.
        String s = charset.decode(getRecordBytes(),charCounts[0],off);
        charCounts[0] += off;
        return s;
    }

    @Override String readUnicodeString2(byte[] b,int[] off) {
        // A 2-byte length precedes the text; with off[0] at 4 and a length of 3 the cursor ends at
        // 9.
        int l = ByteCodec.readShort(b, off[0]);
        off[0] += 2;
        String s = charset.decode(b,off[0],l);
        off[0] += l;
        return s;
    }

    @Override String readUnicodeString(byte[] b,int[] off) {
        // One unsigned length byte limits the text to 255 bytes; with off[0] at 2 and length 5 the
        // cursor ends at 8.
        int l = b[off[0]] & 255;
        off[0]++;
        String s = charset.decode(b,off[0],l);
        off[0] += l;
        return s;
    }

    @Override String readCharacters(byte[] in,int[] off,int n) {
        String s = charset.decode(in,off[0],n);
        off[0] += n;
        return s;
    }

    @Override void setCodePage(int codepage, boolean mac) {
        // Only the first call takes effect, and when mac is set 1252 is used whatever code page is
        // passed.
        if (this.charsetLocked) return;
        charset = Charsets.forCodePage(mac ? 1252 : codepage);
        this.charsetLocked = true;
    }

    @Override void onFinish() {
        for (int i=0;i<strings.size();++i) {
            String s = (String) strings.get(i);
            // Strings whose first char is 3 carry a sheet name in the rest; a match points both
            // sheet bounds of reference entry i at that sheet's index, and no match leaves the
            // entry as it was added.
            if (s.charAt(0)==3) {
                String sheetName = s.substring(1);
                Sheet sheet = this.workbook2.findSheetByName(sheetName);
                if (sheet!=null) {
                    ReferenceTableEntry cr = this.workbook2.getRefTable().get(i);
                    cr.lastSheet = cr.firstSheet = sheet.getIndex();
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    private void emitField(WorkbookCellStyle cell,int elem, int tmp, int loc, int loc2) {
        // A 7-bit color index, so z is 0 to 127: values below 64 go to setRgb with 3, the rest
        // with 1.
        int z = (tmp >> loc2)&127;
        // Three bits of line style starting at bit loc.
        final int length = (tmp  >> loc)&7;
        applyLineStyle(cell,length,elem);
        if (z>=0 && z < 64) {
            cell.getBorders().get(elem).color.setRgb(3,z);
        } else {
            cell.getBorders().get(elem).color.setRgb(1,z);
        }
    }

    // -------------------------------------------------------------------------
    // Token stream conversion
    // -------------------------------------------------------------------------

    int[] jumpStack;
    /**
     * The token stream being converted; set by unwrapBytes and read by every emit helper at pos.
     */
    byte[] data;
    /**
     * Read cursor into data; each helper advances it past the source bytes its token used.
     */
    int pos;
    /**
     * Index of the top pair in jumpStack, with -2 meaning empty; each pair holds the source bytes
     * still left in a jump body and the output offset of its 2-byte length field.
     */
    int jumpTop = -2;
    ArrayList strings = new ArrayList();
    @Override byte[] unwrapBytes(byte[] b) {
        // Copies the token stream into a new buffer, rewriting or dropping some
        // tokens, then patches the 2-byte length header and pending jump offsets.
        this.jumpTop = -2;
        // The helpers read data at pos, so both are set before the loop starts.
        this.data = b;
        ByteWriter out = new ByteWriter(b.length);
        out.advance(2); // reserve length header
        ByteWriter aux = new ByteWriter(b.length);
        this.pos = 0;
        // The input's leading 2-byte length bounds the loop, and end is clipped so a larger
        // declared length stops at the buffer end.
        int len = ByteCodec.readShort(b, pos); pos += 2;
        final int end = Math.min(pos+len, b.length);
        while (pos < end) {
            final int spos = pos;
            final int c = this.data[pos];
            int copylen = 0; // bytes to copy through unchanged
            switch (c) {
                case 1: case 2: this.emitLiteral(out,aux); break;
                // Single-byte operators are copied as is.
                case 3: case 4: case 5: case 6: case 7: case 8: case 9: case 10: case 11: case 12:
                case 13: case 14: case 15: case 16: case 17: case 18: case 19: case 20: case 21: case 22:
                    copylen = 1; break;
                case 23: { // length-prefixed string
                    // The length byte follows the opcode; the string is re-emitted as opcode, char
                    // count, flag 1 and two bytes per char, so "ab" takes 7 bytes.
                    charCounts[0] = spos + 1;
                    String s = readUnicodeString(data, charCounts);
                    pos = charCounts[0];
                    out.writeByte((byte) c);
                    out.writeByte((byte) s.length());
                    out.writeByte((byte) 1);
                    out.writeBytes(Encodings.getInstance().encode(s), 0, 2 * s.length());
                    break;}
                case 25: {
                    // The second byte picks the size: 1, 2 or any unlisted value copies 4 bytes,
                    // while 4 copies 6 plus two per entry in the word at offset 2, so 3 entries
                    // copy 12.
                    int next = data[spos+1];
                    if (next == 1 || next == 2) {
                        copylen = 4;
                    } else if (next == 4) {
                        int exprLen = 6 + (ByteCodec.readWord(data,spos+2) & 65535)*2;
                        copylen = exprLen;
                    } else {
                        copylen = 4;
                    }
                    break;}
                case 28: case 29: copylen = 2; break;
                // Copies 14 bytes when followed by 25, 6 when followed by 29, otherwise only the
                // opcode.
                case 24: if (data[spos+1] == 25) {copylen = 14;} else if (data[spos+1] == 29) {copylen = 6;} else {copylen = 1;} break;
                case 30: copylen = 3; break;
                case 31: copylen = 9;break;
                case 26: this.emitSkip11(out,aux); break; // skip 11 bytes forward
                case 27: this.emitSkip5(out, aux); break; // skip 5 bytes forward
                // Opcodes differing only in bits 5 and 6, such as 32, 64 and 96, share a handler.
                case 32: case 64: case 96: this.emitRaw8(out, aux); break;
                case 33: case 65: case 97: this.emitRaw3(out, aux); break;
                case 34: case 66: case 98: this.emitRaw4(out, aux); break;
                case 35: case 67: case 99: this.emitRawPadded(out, aux); break;
                case 36: case 44: case 68: case 76: case 100: case 108: this.emitCopy1( false,false,out,aux); break;
                case 37: case 45: case 69: case 77: case 101: case 109: this.emitCopy2( false,false,out,aux); break;
                // Opcodes 38 to 40 copy four more bytes before the length field; 41 copies only
                // the opcode.
                case 38: case 39: case 40: case 70: case 71: case 72: case 102: case 103: case 104: this.emitJump(true,out,aux); break;
                case 41: case 73: case 105: this.emitJump(false,out,aux); break;
                case 42: case 74: case 106: this.emitCopy1( false,true,out,aux); break;
                case 43: case 75: case 107: this.emitCopy2( false,true,out,aux); break;
                case 56: case 88: case 120:
                    // Keeping the low six bits and setting 0x22 maps each of 56, 88 and 120 to 58;
                    // three source bytes become four, the last a fixed 0x80.
                    out.writeByte((byte) (data[spos] & 255 & 0x3f | 0x22));
                    out.writeByte(data[pos+1]);
                    out.writeByte(data[pos+2]);
                    out.writeByte((byte) -128);
                    pos += 3;
                    break;
                case 57: case 89: case 121: this.emitSkip25(out, aux); break;
                case 58: case 90: case 122: this.emitCopy1( true,false,out,aux); break;
                case 59: case 91: case 123: this.emitCopy2( true,false,out,aux); break;
                case 60: case 92: case 124: this.emitCopy1( true,true,out,aux); break;
                case 61: case 93: case 125: this.emitCopy2( true,true,out,aux); break;
                default: pos++; break; // unrecognised token: drop one byte
            }
            // if jumpTop >= 0, we need to update the jump depth in the ops still-to-do
            copylen = Math.min(copylen, this.data.length - pos);
            // Bytes this token used in the source; helpers leave copylen at 0 with pos already
            // moved, so this is pos minus spos for them.
            final int bytesJustRead = pos + copylen - spos;
            while (copylen > 0) {
                out.writeByte(this.data[pos]);
                ++pos;
                --copylen;
            }
            if (jumpTop>=0) {
                {
                    // Only the top jump is charged, by the token's size plus one; once its count
                    // drops to zero or below, the output length after its field is written back
                    // and the pair popped, so a field at 10 with 20 bytes out gets 8.
                    int blockLen = 1 + bytesJustRead;
                    jumpStack[jumpTop] -= blockLen;
                    if (jumpStack[jumpTop] <= 0) {
                        int back = out.size() - jumpStack[jumpTop+1]-2;
                        out.copyInto(jumpStack[jumpTop+1],ByteCodec.shortBytes(back),0,2);
                        jumpTop -=2;
                    }
                }
            }
        }

        // The header counts output bytes after itself, so a 30-byte buffer records 28.
        int back = out.size() - 2;
        out.copyInto(0,ByteCodec.shortBytes(back),0,2);
        if (aux.size() != 0) {
            // Auxiliary bytes are appended after the counted part, outside the length in the
            // header.
            out.writeBytes(aux.buffer,0,aux.size());
        }
        return out.toByteArray();
    }
    /** Copies a 5-byte token unchanged. */
    void emitLiteral(ByteWriter out, ByteWriter aux) { out.writeBytes(data, pos, 5); pos += 5; }
    /**
     * Copies the opcode, plus four bytes when raw8, then pushes a pair for the length word that
     * follows; the stack starts at 16 slots and grows by doubling.
     */
    void emitJump(final boolean raw8, ByteWriter out, ByteWriter aux) {
        int amt = raw8 ? 4 : 0;
        out.writeBytes(data, pos, amt+1);
        pos += amt+1;
        if (jumpStack == null) {
            jumpStack = new int[Math.max(16, jumpTop + 4)];
        } else if (jumpTop + 3 >= jumpStack.length) {
            jumpStack = Arrays.copyOf(jumpStack, Math.max(jumpTop + 4, jumpStack.length * 2));
        }
        jumpTop += 2;
        // Taken as the count of source bytes still inside the jump; unwrapBytes subtracts from it
        // after each later token.
        jumpStack[jumpTop] = ByteCodec.readShort(data,pos);
        jumpStack[jumpTop+1] = out.size();
        out.advance(2); pos += 2; // the length field, patched once the subexpression is copied
    }
    /** Drops an 11-byte token. */
    void emitSkip11(ByteWriter out, ByteWriter aux) { pos += 11; }
    /** Drops a 5-byte token. */
    void emitSkip5(ByteWriter out, ByteWriter aux) { pos += 5; }
    /** Emit raw 8 bytes unchanged. */
    void emitRaw8(ByteWriter out, ByteWriter aux) { out.writeBytes(data, pos, 8); pos += 8; }
    /** Emit raw 3 bytes unchanged. */
    void emitRaw3(ByteWriter out, ByteWriter aux) { out.writeBytes(data, pos, 3); pos += 3; }
    /** Emit raw 4 bytes unchanged. */
    void emitRaw4(ByteWriter out, ByteWriter aux) { out.writeBytes(data, pos, 4); pos += 4; }
    /** Emits the first 3 bytes of a 15-byte token and reserves 2 more. */
    void emitRawPadded(ByteWriter out, ByteWriter aux) { out.writeBytes(data, pos, 3); out.advance(2); pos += 15; }
    /** Rewrites a 25-byte token into a shorter form. */
    private void emitSkip25(ByteWriter out, ByteWriter aux) { out.writeByte(data[pos]); out.writeBytes(ByteCodec.shortBytes(Math.abs(ByteCodec.readShort(data, (pos+1))) - 1), 0, 2); out.writeBytes(data, (pos+11), 2); out.advance(2); pos += 25; }

    // Copies a token with two references, moving the high two bits of each column byte after the row.
    private void emitCopy2(final boolean extraLen, final boolean opcode8, ByteWriter out, ByteWriter aux) {
        // Six source bytes s0 to s5 become eight: s0, s1's low six bits, s2, s3's low six bits,
        // s4, s1's top two bits, s5, then s1's top two bits again.
        out.writeByte(this.data[pos]); pos++;
        // With extraLen the next word's absolute value minus one is written, so 3 or -3 gives 2,
        // and 14 source bytes are passed over.
        if (extraLen) { out.writeBytes(ByteCodec.shortBytes(Math.abs(ByteCodec.readShort(data, pos)) - 1), 0, 2); pos += 14; }
        // This form passes over 6 source bytes and reserves 8 output bytes instead of copying
        // references.
        if (opcode8) { pos += 6;out.advance(8); return;}
        out.writeByte(this.data[pos]); pos++;
        out.writeByte((byte) (0x3f & (this.data[pos] & 255)));
        byte bz = (byte) (0xc0 & (this.data[pos] & 255)); pos++;
        out.writeByte((this.data[pos])); pos++;
        out.writeByte((byte) (0x3f & (this.data[pos] & 255))); pos++;
        out.writeByte((this.data[pos])); pos++;
        out.writeByte(bz);
        out.writeByte(this.data[pos]);pos++;
        out.writeByte(bz);
    }

    // Copies a token with one reference, moving the high two bits of the column byte after the row.
    private void emitCopy1(final boolean extraLen, final boolean opcode6, ByteWriter out, ByteWriter aux) {
        // Three source bytes become four: s0, s1's low six bits, s2, then s1's top two bits.
        out.writeByte(this.data[pos]); pos++;
        if (extraLen) { out.writeBytes(ByteCodec.shortBytes(Math.abs(ByteCodec.readShort(data, pos)) - 1), 0, 2); pos += 14; }
        // This form passes over 3 source bytes and reserves 4 output bytes instead of copying a
        // reference.
        if (opcode6) { pos += 3;out.advance(4); return;}
        out.writeByte(this.data[pos]); pos++;
        out.writeByte((byte) (0x3f & (this.data[pos] & 255)));
        byte bz = (byte) (0xc0 & (this.data[pos] & 255)); pos++;
        out.writeByte((this.data[pos++]));
        out.writeByte(bz);
    }

    @Override void readChartText(BinaryStreamReader r) throws Exception {
        readRecord(r);
        try {
            // Offsets 0 and 2 locate the cell state, and the text has a 2-byte length prefix at
            // offset 4; any exception while reading or looking up is discarded, leaving the
            // comment unset.
            int a = ByteCodec.readShort(getRecordBytes(), 0);
            int b = getRecordBytes()[2] & 255;
            charCounts[0] = 4;
            String s = this.readUnicodeString2(getRecordBytes(),charCounts);
            int z = document.getCellStates().findIndex(a,b);
            document.getCellStates().get(z).setCommentText(s);
        } catch (Exception e) {}
    }

    @Override void readNameRecord(BinaryStreamReader r) throws Exception {
        // The record is read and its contents ignored, as in readUnusedRecord; skipUnusedRecord
        // skips it instead.
        readRecord(r);
    }

    @Override void readUnusedRecord(BinaryStreamReader r) throws Exception {
        readRecord(r);
    }

    @Override void skipUnusedRecord(BinaryStreamReader r) throws Exception {
        skipRecord(r);
    }
}
