/*
 * Rewrites a byte-coded token stream into a wider layout: several fixed-size fields gain extra
 * bytes, string characters take two bytes each, and array constants are re-encoded. rewrite splits
 * the input into a code part and an optional trailing data part, runs rewriteCode over the code,
 * and assembles the result. rewriteCode walks tokens by their first byte and recurses into nested
 * sub-ranges. It threads two cursors, one in the code and one in the data part, so each array
 * token consumes the next array block in order. copyStackRef and copyBranchPair widen reference
 * fields and, when a flag bit is set and an offset would overflow, substitute fixed marker bytes.
 */
package app.sheet;

/**
 * Holds only static methods and no fields, so calls share nothing but the arrays and writers
 * passed in.
 */
class CodeRewriter {

    // Copies an area reference: two rows followed by two columns, each pair with its own flags.
    private static void copyBranchPair(byte[] src, int p, ByteWriter bo, int codeAdj, int xfAdj) {
        // p starts at the token byte, which is copied unchanged. After the increment, the two rows
        // sit at p and p + 2 and the two columns at p + 4 and p + 6, so nine source bytes become
        // thirteen output bytes.
        bo.writeByte(src[p]);
        p++;
        // The flag bits come from the high byte of each column field: bit 128 gates the row check
        // and bit 64 the column check.
        int rowFlag1 = src[p + 5] & 255 & 128;
        int colFlag1 = src[p + 5] & 255 & 64;
        int rowFlag2 = src[p + 7] & 255 & 128;
        int colFlag2 = src[p + 7] & 255 & 64;
        int x = ByteCodec.readShort(src, p) & '\uffff';
        // A row is replaced only when its flag is set and adding codeAdj passes 65535, e.g. row
        // 65530 with codeAdj 10. Then the two source bytes are followed by byte 15 and one
        // advanced byte; otherwise the writer advances two bytes after the copy.
        if (rowFlag1 != 0 && x + codeAdj > '\uffff') {
            bo.writeBytes(src, p, 2);
            bo.writeByte((byte) 15);
            bo.advance(1);
        } else {
            bo.writeBytes(src, p, 2);
            bo.advance(2);
        }
        int x2 = ByteCodec.readShort(src, p += 2) & '\uffff';
        if (rowFlag2 != 0 && x2 + codeAdj > '\uffff') {
            bo.writeBytes(src, p, 2);
            bo.writeByte((byte) 15);
            bo.advance(1);
        } else {
            bo.writeBytes(src, p, 2);
            bo.advance(2);
        }
        p += 2;
        // Columns stay two bytes. Only when the flag is set and the low byte plus xfAdj passes 255
        // (e.g. 250 plus 10) is the high byte ORed with 63, which leaves bits 128 and 64 as they
        // were.
        if (colFlag1 != 0 && (src[p] & 255) + xfAdj > 255) {
            bo.writeByte(src[p]);
            bo.writeByte((byte) (src[p + 1] & 255 | 63));
        } else {
            bo.writeBytes(src, p, 2);
        }
        p += 2;
        if (colFlag2 != 0 && (src[p] & 255) + xfAdj > 255) {
            bo.writeByte(src[p]);
            bo.writeByte((byte) (src[p + 1] & 255 | 63));
        } else {
            bo.writeBytes(src, p, 2);
        }
    }

    // Copies a single reference: a row followed by a column whose high byte holds the flags.
    private static void copyStackRef(byte[] src, int p, ByteWriter bo, int codeAdj, int xfAdj) {
        // p starts after the token byte; adding 3 moves it to the column's high byte so both flags
        // can be read, and the row is read back at p - 3. Four source bytes become six output
        // bytes.
        int rowFlag = src[(p += 3)] & 255 & 128;
        int colFlag = src[p] & 255 & 64;
        boolean rel_x = rowFlag == 0;
        boolean rel_y = colFlag == 0;
        int x = ByteCodec.readShort(src, p - 3) & '\uffff';
        // rel_x is true when the flag bit is clear, so the row is copied and widened by two bytes
        // unless the flag is set and codeAdj pushes it past 65535. In that case byte 15 fills the
        // first added byte.
        if (rel_x || x + codeAdj <= '\uffff') {
            bo.writeBytes(src, p - 3, 2);
            bo.advance(2);
        } else {
            bo.writeBytes(src, p - 3, 2);
            bo.writeByte((byte) 15);
            bo.advance(1);
        }
        // Steps back to the column's low byte, so the column is the two bytes at p and p + 1.
        --p;
        if (rel_y || (src[p] & 255) + xfAdj <= 255) {
            bo.writeBytes(src, p, 2);
        } else {
            bo.writeByte(src[p]);
            bo.writeByte((byte) (src[p + 1] & 255 | 63));
        }
    }

    // Copies the constant values of an array token; returns the position after them.
    private static int copyVarEntries(byte[] src, int p, ByteWriter bo) {
        // The block header stores columns minus one in one byte and rows minus one in two bytes,
        // so a header of 2 and 4 means 3 columns by 5 rows. The output writes rows first, then
        // columns, each as four bytes.
        int cols = (src[p] & 255) + 1;
        int rows = (ByteCodec.readShort(src, ++p) & '\uffff') + 1;
        p += 2;
        bo.writeBytes(ByteCodec.toBytes(rows), 0, 4);
        bo.writeBytes(ByteCodec.toBytes(cols), 0, 4);
        // len is at most 65536 times 256, which fits in an int.
        int len = rows * cols;
        block26:
        for (int i = 0; i < len; ++i) {
            int b = src[p];
            switch (b) {
                case 0: {
                    // Type 0 becomes output type 1 followed by two advanced bytes, the same shape
                    // as an empty string below. Its nine source bytes are skipped by the increment
                    // after the switch.
                    bo.writeByte((byte) 1);
                    bo.advance(2);
                    break;
                }
                case 1: {
                    // Type 1 becomes output type 0 with its eight value bytes copied. p is moved
                    // here by one plus eight, so the loop continues past the shared increment.
                    bo.writeByte((byte) 0);
                    bo.writeBytes(src, ++p, 8);
                    p += 8;
                    continue block26;
                }
                case 2: {
                    bo.writeByte((byte) 1);
                    // After ++p, p is at the length field, and the characters start at p + 3,
                    // after the two length bytes and a one-byte width flag.
                    int strlen = ByteCodec.readShort(src, ++p) & '\uffff';
                    // An empty string still takes four source bytes: the type, two length bytes
                    // and the flag.
                    if (strlen == 0) {
                        bo.advance(2);
                        p += 3;
                        continue block26;
                    }
                    // A non-zero flag means two bytes per character; e.g. length 3 consumes 4 + 6
                    // bytes when set and 4 + 3 bytes when clear.
                    boolean is_ucs2 = src[p + 2] != 0;
                    String str;
                    if (is_ucs2) {
                        str = Encodings.doubleByte().decode(src, p + 2 + 1, strlen * 2);
                        p += strlen * 2 + 3;
                    } else {
                        str = Encodings.singleByte().decode(src, p + 2 + 1, strlen);
                        p += strlen + 3;
                    }
                    // The output is always the length followed by strlen * 2 bytes of the
                    // double-byte encoding, whatever the source width; e.g. 3 single-byte
                    // characters take 7 source bytes and produce 9 output bytes.
                    bo.writeBytes(ByteCodec.toBytes(strlen), 0, 2);
                    bo.writeBytes(Encodings.doubleByte().encode(str), 0, strlen * 2);
                    continue block26;
                }
                case 4: {
                    // Type 4 keeps its one value byte behind output type 2; type 16 keeps it
                    // behind output type 4 and then advances three more bytes.
                    bo.writeByte((byte) 2);
                    bo.writeByte(src[p + 1]);
                    break;
                }
                case 16: {
                    bo.writeByte((byte) 4);
                    bo.writeByte(src[p + 1]);
                    bo.advance(3);
                    break;
                }
                default: {
                    continue block26;
                }
            }
            // Types 0, 4 and 16 reach this increment, and each takes nine source bytes whatever
            // its output size.
            p += 9;
        }
        return p;
    }

    /**
     * With doff of -1, src must start with a two-byte code length, and the result is a
     * length-prefixed code block followed by a length-prefixed data block when bytes follow the
     * code. Any other doff is the code start, the code runs to the end of src, and the bare
     * rewritten bytes are returned.
     */
    public static byte[] rewrite(byte[] src, int doff, int codeAdj, int xfAdj, boolean fwd_refs, EmptyHolder2 nameExtRefs) {
        int        dlen;
        ByteWriter bo;
        ByteWriter bo2;
        boolean    two_parts;
        int        code_off;
        int        data_off;
        if (doff == -1) {
            // Example: a 20-byte src with clen 12 gives code at offsets 2 to 13, dlen 14, and a
            // six-byte data part at 14 for bo2.
            int clen = ByteCodec.readShort(src, 0) & '\uffff';
            dlen = clen + 2;
            bo   = new ByteWriter(clen * 2);
            // bo2 exists only when bytes follow the code; array tokens read their constants from
            // data_off onward and write them into bo2.
            bo2  = dlen != src.length ? new ByteWriter(src.length - dlen) : null;
            code_off  = 2;
            data_off  = dlen;
            two_parts = true;
        } else {
            data_off  = src.length;
            bo        = new ByteWriter(data_off * 2);
            bo2       = null;
            code_off  = doff;
            dlen      = data_off;
            two_parts = false;
        }
        // dlen ends the walk; in the second branch it equals src.length, so data_off also sits at
        // the end and there is no data part.
        rewriteCode(src, code_off, data_off, dlen, bo, bo2, codeAdj, xfAdj, fwd_refs, nameExtRefs);
        if (two_parts) {
            int   alen = bo.size();
            byte[] dst = new byte[(bo2 == null ? 0 : bo2.size()) + 8 + alen];
            // Layout: the four-byte code length, the code, then for a data part its four-byte
            // length at bo.size() + 4 and its bytes after that.
            System.arraycopy(ByteCodec.toBytes(bo.size()), 0, dst, 0, 4);
            bo.copyOut(dst, 4);
            if (bo2 != null) {
                int off2 = bo.size() + 4;
                System.arraycopy(ByteCodec.toBytes(bo2.size()), 0, dst, off2, 4);
                bo2.copyOut(dst, off2 + 4);
            }
            return dst;
        } else {
            byte[] dst = new byte[bo.size()];
            bo.copyOut(dst, 0);
            return dst;
        }
    }

    /**
     * Walks tokens from c up to c_max, writes them to bo and sends array constants from data
     * position b to bo2. It returns the code position reached and the new data position, so a
     * nested call can hand both back. Each case consumes its whole token, so the returned position
     * can pass c_max.
     */
    private static int[] rewriteCode(byte[] src, int c, int b, int c_max, ByteWriter bo, ByteWriter bo2, int codeAdj, int xfAdj, boolean fbReferenceOverride, EmptyHolder2 ref) {
        block27:
        while (c < c_max) {
            // The byte is signed, so values above 127 compare as negative, match no case, and are
            // copied as one byte by the fallback after the switch.
            switch (src[c]) {
                case 1: 
                case 2: {
                    // Copies the token and two bytes, advances two bytes to widen, then copies the
                    // next two, so five source bytes become seven.
                    bo.writeBytes(src, c, 3);
                    bo.advance(2);
                    bo.writeBytes(src, c + 3, 2);
                    c += 5;
                    continue block27;
                }
                case 25: {
                    // Only attribute tokens of kind 1 and 16 are kept; the others are skipped.
                    int op1 = 4;
                    switch (src[c + 1]) {
                        case 1: 
                        case 16: {
                            bo.writeBytes(src, c, 4);
                            break;
                        }
                        case 4: {
                            // For kind 4 the token spans four bytes plus the two-byte count at c +
                            // 4; a count of 6 consumes 10 bytes and writes none.
                            op1 = 4 + (ByteCodec.readShort(src, c + 4) & '\uffff');
                            break;
                        }
                    }
                    c += op1;
                    continue block27;
                }
                case 28: 
                case 29: {
                    bo.writeBytes(src, c, 2);
                    c += 2;
                    continue block27;
                }
                case 30: 
                case 33: 
                case 65: 
                case 97: {
                    bo.writeBytes(src, c, 3);
                    c += 3;
                    continue block27;
                }
                case 31: {
                    bo.writeBytes(src, c, 5 + 4);
                    c += 5 + 4;
                    continue block27;
                }
                case 32: 
                case 64: 
                case 96: {
                    // An array token keeps only its first byte, advances 14 and consumes eight
                    // source bytes. Its constants come from the data part, so blocks are used in
                    // the order array tokens appear.
                    bo.writeByte(src[c]);
                    bo.advance(14);
                    b = copyVarEntries(src, b, bo2);
                    c += 8;
                    continue block27;
                }
                case 34: 
                case 66: 
                case 98: {
                    bo.writeBytes(src, c, 4);
                    c += 4;
                    continue block27;
                }
                case 35: 
                case 67: 
                case 99: {
                    bo.writeBytes(src, c, 5);
                    c += 5;
                    continue block27;
                }
                case 36: 
                case 42: 
                case 68: 
                case 74: 
                case 100: 
                case 106: {
                    bo.writeBytes(src, c, 3);
                    bo.advance(2);
                    bo.writeBytes(src, c + 3, 2);
                    c += 5;
                    continue block27;
                }
                case 37: 
                case 69: 
                case 101: {
                    // The pairs at c + 1 and c + 3 each gain two bytes and the pairs at c + 5 and
                    // c + 7 stay two bytes, so nine bytes become thirteen.
                    bo.writeBytes(src, c, 3);
                    bo.advance(2);
                    int pbranch = c + 3;
                    bo.writeBytes(src, pbranch, 2);
                    // When the first pair is zero and the second is all ones in the source, the
                    // second pair's added space gets byte 15 and one advanced byte instead of two
                    // advanced bytes.
                    if (src[c + 1] == 0 && src[c + 2] == 0 && (src[pbranch] & 255) == 255 && (src[pbranch + 1] & 255) == 255) {
                        bo.writeByte((byte) 15);
                        bo.advance(1);
                    } else {
                        bo.advance(2);
                    }
                    // Likewise, when the low byte at c + 5 is 0 and the one at c + 7 is 255, the
                    // high byte at c + 8 is ORed with 63.
                    if (src[c + 5] == 0 && (src[c + 7] & 255) == 255) {
                        bo.writeBytes(src, c + 5, 3);
                        bo.writeByte((byte) (src[c + 8] & 255 | 63));
                    } else {
                        bo.writeBytes(src, c + 5, 4);
                    }
                    c += 7 + 2;
                    continue block27;
                }
                case 38: 
                case 39: 
                case 40: 
                case 70: 
                case 71: 
                case 72: 
                case 102: 
                case 103: 
                case 104: {
                    // Rewrites the nested expression, then patches its new length.
                    bo.writeBytes(src, c, 5);
                    int cxf = ByteCodec.readShort(src, c + 5) & '\uffff';
                    // pCurContCount marks where the nested length goes, before the writer advances
                    // over that pair.
                    int pCurContCount = bo.size();
                    bo.advance(2);
                    int pend = c + 5 + 2;
                    // The nested range is the cxf bytes after the header. The recursion advances
                    // both c and b, so data blocks used inside stay in order.
                    int[] next = rewriteCode(src, pend, b, pend + cxf, bo, bo2, codeAdj, xfAdj, fbReferenceOverride, ref);
                    c = next[0];
                    b = next[1];
                    // The patched length is the nested output size, not cxf: a nested five-byte
                    // token of type 1 becomes seven bytes, so 7 is written over the reserved pair.
                    bo.copyInto(pCurContCount, ByteCodec.toBytes(bo.size() - pCurContCount - 2), 0, 2);
                    continue block27;
                }
                case 41: 
                case 73: 
                case 105: {
                    bo.writeByte(src[c]);
                    // Same as the previous group, but the header is one byte and the count sits at
                    // c + 1.
                    int cxf = ByteCodec.readShort(src, c + 1) & '\uffff';
                    int pCurContCount = bo.size();
                    bo.advance(2);
                    int pend = c + 1 + 2;
                    int[] next = rewriteCode(src, pend, b, pend + cxf, bo, bo2, codeAdj, xfAdj, fbReferenceOverride, ref);
                    c = next[0];
                    b = next[1];
                    bo.copyInto(pCurContCount, ByteCodec.toBytes(bo.size() - pCurContCount - 2), 0, 2);
                    continue block27;
                }
                case 43: 
                case 75: 
                case 107: {
                    // Nine bytes become thirteen: two bytes of room after c + 2 and after c + 4,
                    // then four bytes copied.
                    bo.writeBytes(src, c, 3);
                    bo.advance(2);
                    bo.writeBytes(src, c + 3, 2);
                    bo.advance(2);
                    bo.writeBytes(src, c + 5, 4);
                    c += 9;
                    continue block27;
                }
                case 44: 
                case 76: 
                case 108: {
                    // The token byte is copied here and copyStackRef handles the four following
                    // bytes, so five source bytes are consumed.
                    bo.writeByte(src[c]);
                    ++c;
                    copyStackRef(src, c, bo, codeAdj, xfAdj);
                    c += 4;
                    continue block27;
                }
                case 45: 
                case 77: 
                case 109: {
                    // copyBranchPair copies the token byte itself, so nine bytes are consumed here
                    // without a separate write.
                    copyBranchPair(src, c, bo, codeAdj, xfAdj);
                    c += 9;
                    continue block27;
                }
                case 23: {
                    // cstr counts characters; the next byte is the width flag, and the output
                    // always carries flag 0 with two bytes per character.
                    int cstr = src[c + 1] & 255;
                    if (cstr == 0) {
                        bo.writeBytes(src, c, 2);
                        bo.writeByte((byte) 0);
                        c += 3;
                        continue block27;
                    }
                    boolean is_ascii = src[c + 2] == 0;
                    if (is_ascii) {
                        // Widens the single-byte characters to two bytes each.
                        bo.writeBytes(src, c, 3);
                        int css = c + 3;
                        // The new array starts zero-filled, so each odd byte stays 0: two
                        // characters take five source bytes and produce seven.
                        byte[] s2 = new byte[cstr * 2];
                        for (int i = 0; i < cstr; ++i) {
                            s2[i * 2] = src[css + i];
                        }
                        bo.writeBytes(s2, 0, cstr * 2);
                        c += cstr + 3;
                    } else {
                        // Two-byte characters are copied unchanged; only the flag is replaced by
                        // 0.
                        bo.writeBytes(src, c, 2);
                        bo.writeByte((byte) 0);
                        bo.writeBytes(src, c + 3, cstr * 2);
                        c += cstr * 2 + 3;
                    }
                    continue block27;
                }
                case 61: 
                case 93: 
                case 125: {
                    // Eleven bytes become fifteen, with two bytes added after c + 4 and two after
                    // c + 6.
                    bo.writeBytes(src, c, 5);
                    bo.advance(2);
                    bo.writeBytes(src, c + 5, 2);
                    bo.advance(2);
                    int pnum = c + 5 + 2;
                    bo.writeBytes(src, pnum, 4);
                    c += 5 + 2 + 4;
                    continue block27;
                }
                case 57: 
                case 89: 
                case 121: {
                    bo.writeBytes(src, c, 7);
                    c += 7;
                    continue block27;
                }
                case 58: 
                case 90: 
                case 122: {
                    // With the flag set, the last four bytes are a reference passed to
                    // copyStackRef; otherwise two bytes of room follow c + 4. Both paths consume
                    // seven bytes and write nine.
                    if (fbReferenceOverride) {
                        bo.writeBytes(src, c, 3);
                        c += 3;
                        copyStackRef(src, c, bo, codeAdj, xfAdj);
                        c += 4;
                        continue block27;
                    }
                    bo.writeBytes(src, c, 5);
                    bo.advance(2);
                    bo.writeBytes(src, c + 5, 2);
                    c += 7;
                    continue block27;
                }
                case 59: 
                case 91: 
                case 123: {
                    bo.writeBytes(src, c, 5);
                    bo.advance(2);
                    bo.writeBytes(src, c + 5, 2);
                    // Same checks as the nine-byte group above, shifted by two bytes: pairs at c +
                    // 3 and c + 5, then columns at c + 7 and c + 9.
                    if (src[c + 3] == 0 && src[c + 4] == 0 && (src[c + 5] & 255) == 255 && (src[c + 6] & 255) == 255) {
                        bo.writeByte((byte) 15);
                        bo.advance(1);
                    } else {
                        bo.advance(2);
                    }
                    if (src[c + 7] == 0 && (src[c + 9] & 255) == 255) {
                        bo.writeBytes(src, c + 7, 3);
                        bo.writeByte((byte) (src[c + 10] & 255 | 63));
                    } else {
                        bo.writeBytes(src, c + 7, 4);
                    }
                    c += 11;
                    continue block27;
                }
                case 60: 
                case 92: 
                case 124: {
                    bo.writeBytes(src, c, 5);
                    bo.advance(2);
                    bo.writeBytes(src, c + 5, 2);
                    c += 7;
                    continue block27;
                }
                case 16: 
                case 17: 
                case 18: 
                case 19: 
                case 20: 
                case 21: 
                case 22: {
                    bo.writeByte(src[c]);
                    ++c;
                    continue block27;
                }
                case 24: {
                    // A following byte of 25 makes a 14-byte token and 29 a 6-byte one, both
                    // copied unchanged; anything else leaves the next byte to be read as its own
                    // token.
                    int next = c + 1;
                    if (src[next] == 25) {
                        bo.writeBytes(src, c, 14);
                        c += 14;
                        continue block27;
                    }
                    if (src[next] == 29) {
                        bo.writeBytes(src, c, 6);
                        c += 6;
                        continue block27;
                    }
                    bo.writeByte(src[c]);
                    c = next;
                    continue block27;
                }
                case 3: 
                case 4: 
                case 5: 
                case 6: 
                case 7: 
                case 8: 
                case 9: 
                case 10: 
                case 11: 
                case 12: 
                case 13: 
                case 14: 
                case 15: {
                    bo.writeByte(src[c]);
                    ++c;
                    continue block27;
                }
            }
            // Any byte matched by no case is copied alone and the walk moves one byte on.
            bo.writeByte(src[c]);
            ++c;
        }
        // c lets a caller resume after a nested range, and b tells it how far the data part has
        // been read.
        return new int[]{c, b};
    }
}
