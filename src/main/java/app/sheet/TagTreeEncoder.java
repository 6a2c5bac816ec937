/*
 * Builds short records and encodes formula trees. Whether the owning workbook is in single mode
 * decides both the record layout and which encoder is used; both encoders are created once, in the
 * constructor.
 */
package app.sheet;

import app.sheet.ByteCodec;

class TagTreeEncoder {

    private Workbook context;

    private BasicEncoder basicEncoder;

    private ExtendedEncoder extendedEncoder;

    TagTreeEncoder(Workbook3 book) {
        this.context = book.getOwner();
        this.basicEncoder = new BasicEncoder(book);
        this.extendedEncoder = new ExtendedEncoder(book);
    }

    /**
     * (true, false, true) gives 1|4 = 5.
     */
    static int packFlags(boolean cond1, boolean cond2, boolean cond3) {
        int bits = 0;
        if (cond1)
            bits |= 1;
        if (cond2)
            bits |= 2;
        if (cond3)
            bits |= 4;
        return bits;
    }

    byte[] buildRecord(byte recordType, int start, int length) {
        byte[] rec;
        // Single mode gives a 15-byte record: 7 at offset 0, the type at 4, four bytes of start at
        // 5, and two bytes of length at 9. The bytes in between stay zero.
        if (this.context.isSingleMode()) {
            rec = new byte[15];
            rec[0] = 7;
            rec[4] = recordType;
            System.arraycopy(ByteCodec.toBytes(start), 0, rec, 5, 4);
            System.arraycopy(ByteCodec.toBytes(length), 0, rec, 9, 2);
        } else {
            // Otherwise the record has 7 bytes: 5 at offset 0, the type at 2, two bytes of start
            // at 3, and the length cast to one byte at 5, so 300 becomes 44.
            rec = new byte[7];
            rec[0] = 5;
            rec[2] = recordType;
            System.arraycopy(ByteCodec.toBytes(start), 0, rec, 3, 2);
            rec[5] = (byte)length;
        }
        return rec;
    }

    byte[] encodeRecord(TagNode node, Workbook3 context, int row, int col, int inputLevel, int flags, int recType, int sid, boolean embedded) {
        // The encoder is chosen from this.context, the owning workbook, and not from the context
        // parameter.
        FormulaEncoder encoder = this.context.isSingleMode() ? this.extendedEncoder : this.basicEncoder;
        // init must run before encode, because the shared encoder keeps the row, column, level and
        // flags from the last call.
        encoder.init(row, col, inputLevel, flags);
        return encoder.encode(node, recType, sid, embedded);
    }
}
