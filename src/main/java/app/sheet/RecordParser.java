/*
 * Reads a stream of tagged records into a RevisionHeader: tag 398 fills header fields from one
 * block, and tag 411 attaches a new view record whose style table is decoded from another block.
 * Any other tag reads nothing past the tag itself, and the loop only ends at tag 403 or on an
 * exception. Each block is taken whole from the reader and decoded by fixed offsets.
 */
package app.sheet;

/**
 * Reads tagged blocks from a ByteReader into the revision header (RevisionHeader) given at construction. Tag 403
 * ends parsing.
 */
class RecordParser {

    private ByteReader source;

    private RevisionHeader sink;

    /**
     * Most recent tag read by parse.
     */
    private int lastTag;

    private byte[] buffer;

    RecordParser(RevisionHeader sink) {

        this.sink = sink;
    }

    /**
     * Reads a 2-byte short at offset followed by five unsigned bytes at offset+2 through offset+6,
     * seven bytes in all.
     */
    static DateValue readHeader(byte[] data, int offset) {

        short year = ByteCodec.readShort(data, offset);

        return new DateValue(year, data[offset + 2] & 0xff,
                data[offset + 3] & 0xff, data[offset + 4] & 0xff,
                data[offset + 5] & 0xff, data[offset + 6] & 0xff);
    }

    /**
     * Needs at least 0x2e bytes: bit 1 of byte 0 sets hasFlag, which is never cleared, two 16-byte
     * ids start at 0x02 and 0x12, ints at 0x22 and 0x26, bits of byte 0x2a give flagA (bit 0
     * clear) and flagB (bit 1 set), and a short at 0x2c.
     */
    private void parseHeaderBlock() {

        byte[] data = source.readBlock();

        buffer = data;

        long id = buffer[0] & 0xff;

        if ((id & 0x02) != 0) {

            sink.hasFlag = true;
        }

        sink.guid1 = new byte[16];

        System.arraycopy(buffer, 0x02, sink.guid1, 0, 0x10);

        sink.guid2 = new byte[16];

        System.arraycopy(buffer, 0x12, sink.guid2, 0, 0x10);

        sink.firstValue = ByteCodec.readInt(buffer, 0x22);

        sink.secondValue = ByteCodec.readInt(buffer, 0x26);

        sink.flagA = (buffer[0x2a] & 0xff & 0x01) == 0;

        sink.flagB = ((buffer[0x2a] & 0xff & 0x02) != 0);

        sink.thirdValue = ByteCodec.readShort(buffer, 0x2c);
    }

    private void parseTextBlock() throws Exception {

        ViewState2 record = new ViewState2(sink);

        // The record is attached before the block is read, so a failure below leaves it attached
        // with a partly filled style table.
        sink.attachView(record);

        StyleTable2 text = new StyleTable2();

        record.styles = text;

        buffer = source.readBlock();

        text.guid = new byte[16];

        System.arraycopy(buffer, 0x0e, text.guid, 0, 0x10);

        text.date = readHeader(buffer, 0x1e);

        text.flags = ByteCodec.readShort(buffer, 0x26);

        text.sheetId = ByteCodec.readInt(buffer, 0x28);

        text.ownerId = ByteCodec.readInt(buffer, 0x2c);

        text.name = ByteUtil.readString(buffer, 48);

        // a stored string takes 2 bytes per character plus 4 bytes
        int offset = 48 + (text.name == null ? 0 : 2 * text.name.length()) + 4;

        text.label = ByteUtil.readString(buffer, offset);

        offset += (text.label == null ? 0 : 2 * text.label.length()) + 4;

        int n = ByteCodec.readInt(buffer, offset);

        int s = offset + 4;

        if (n > 0) {

            // Each code takes 2 bytes, so n must fit the bytes left; a 100-byte buffer with s = 60
            // allows at most 20.
            if (n > (buffer.length - s) / 2) {

                throw new Exception("Invalid list length: " + n);
            }

            text.codes = new int[n];

            for (int i = 0; i < n; i++) {

                text.codes[i] = ByteCodec.readWord(buffer, s) & 0xffff;

                s += 2;
            }
        }

        // The second count follows directly after the codes, and a count of zero or less leaves
        // that array unset.
        n = ByteCodec.readInt(buffer, s);

        s += 4;

        if (n > 0) {

            // Each index takes 4 bytes, so the bound divides the remaining length by 4.
            if (n > (buffer.length - s) / 4) {

                throw new Exception("Invalid list length: " + n);
            }

            text.indices = new int[n];

            for (int i = 0; i < n; i++) {

                text.indices[i] = ByteCodec.readInt(buffer, s);

                s += 4;
            }
        }
    }

    void parse(ByteReader values) throws Exception {

        source = values;

        do {

            int tag = values.readCompressedInt();

            lastTag = tag;

            // 403 ends the stream; other unknown tags are skipped
            switch (tag) {

                case 403:

                    return;

                case 398:

                    parseHeaderBlock();

                    break;

                case 411:

                    parseTextBlock();

                    break;
            }

        } while (true);
    }
}
