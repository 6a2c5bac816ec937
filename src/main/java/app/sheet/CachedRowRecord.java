/*
 * Encodes one row of cells into the body of record 90 and writes it out. computeSize predicts the
 * body length. buildRecords fills either one buffer of exactly that length or, above 8224 bytes,
 * this record's 8224-byte buffer followed by continuation records that splitBlock cuts off as
 * space runs out. writeTo emits the header, this body and then each continuation in list order, so
 * buildRecords must run first. The body is a 4-byte header, then a 9-byte slot for each column
 * from the first cell's column to the last; a string cell instead takes a 4-byte header plus its
 * encoded characters.
 */
package app.sheet;
import app.util.ValueConverter;

import java.util.ArrayList;

/**
 Record 90: the cached values of one row of an external sheet.
 */
class CachedRowRecord extends RecordBase
{

    /**
     * Continuation records used when a row exceeds 8224 bytes. Null when the row fits in a
     * single record.
     */
    private ArrayList items;
    /**
     * Body length from computeSize. In the multi-record path splitBlock lowers it by each finished
     * block, so it then counts the bytes not yet closed off and sets the size of the next block.
     */
    private int dataSize = 0;

    CachedRowRecord()
    {
        setRecordType(90);
    }

    /**
     * Closes `cur` at offset[0] bytes, starts a new ContinuationRecord and resets the caller's offset to
     * 0 through the array.
     */
    private RecordBase splitBlock(RecordBase cur, int[] offset)
    {
        cur.setData(java.util.Arrays.copyOf(cur.getData(), offset[0]));
        cur.setLength((short) offset[0]);
        // After this subtraction dataSize counts only the bytes still to be placed, including the
        // new block.
        this.dataSize -= offset[0];
        offset[0] = 0;
        cur = new ContinuationRecord();
        int size = this.dataSize;
        // The new block takes what is left, up to 8224 bytes: with 10000 bytes in total and a
        // split at 8220, it gets 1780 bytes.
        byte[] data = size < 8224 ? new byte[size] : new byte[8224];
        cur.setData(data);
        // Blocks are appended in the order they are filled, which is the order writeTo emits them.
        BlobBuffer.add(items, cur);
        return cur;
    }

    @Override
    void writeTo(LittleEndianWriter str) throws Exception
    {
        // The header is the record type and length as shorts, then only the first getLength()
        // bytes of data. In the multi-record path this class sets that length only through
        // splitBlock.
        str.writeShort(this.getRecordType());
        str.writeShort(this.getLength());
        str.write(this.data, 0, this.getLength());
        // A null items list means nothing follows the main record.
        if (items != null)
        {
            for (int k = 0; k < items.size(); k++)
            {
                ContinuationRecord rec = (ContinuationRecord) items.get(k);
                rec.write(str);
            }
        }
    }

    /**
     * Sums slot sizes over the column range. Each column from first to last gets 9 bytes; a string
     * cell swaps its 9 for 4 plus one byte per character if Latin-1, or two per character
     * otherwise; the 4-byte header is added last. Example: cells at columns 2, 3 and 5, where
     * column 3 holds a three-letter Latin-1 string, give 9*4 - 9 + 4 + 3 + 4 = 38.
     */
    int computeSize(ArrayList row)
    {
        // The list must be non-empty, since an empty ArrayList throws IndexOutOfBoundsException
        // here. Its first and last cells are taken as the lowest and highest columns, which are
        // held in format.
        int startcol = ((CellValue) row.get(0)).format;
        int endcol = ((CellValue) row.get(row.size() - 1)).format;
        int fullLen = 9 * (endcol - startcol + 1);
        for (int j = 0; j < row.size(); j++)
        {
            CellValue attr = (CellValue) row.get(j);
            if (attr.type == 4)
            {
                fullLen -= 9;
                String value = ValueMath.asString(attr.value);
                boolean isSimple = StringCodec.isLatin1(value);
                int valLen = value.length();
                fullLen += 4 + (isSimple ? valLen : valLen * 2);
            }
        }

        fullLen += 4;   // row, first col, last col
        return fullLen;
    }

    /**
     * row goes into header bytes 2-3. attrList holds the row's cells, read as ordered by the
     * column in their format field. In both paths, a column between two listed cells becomes 9
     * zero bytes.
     */
    void buildRecords(int row, ArrayList attrList)
    {
        this.dataSize = computeSize(attrList);

        // Beyond 8224 bytes the body is written into blocks of at most 8224 bytes, this record
        // first. splitBlock closes each block before a cell or string header would cross its end.
        if (this.dataSize > 8224)
        {
            byte[] data1 = new byte[8224];
            this.data = data1;
            this.items = new ArrayList();
            // Byte 0 holds the last column and byte 1 the first, each cut to one byte.
            this.data[0] = (byte) ((CellValue) attrList.get(attrList.size() - 1)).format;
            this.data[1] = (byte) ((CellValue) attrList.get(0)).format;
            System.arraycopy(ByteCodec.toBytes(row), 0, this.data, 2, 2);
            // In this path each missing column between two cells reserves 9 zero bytes, as in
            // the single-record path.
            int cellIndex = 4;
            // Starting one below the first column means the first cell leaves no gap.
            int prevCol = ((CellValue) attrList.get(0)).format - 1;

            RecordBase cur = this;
            for (int i = 0; i < attrList.size(); i++)
            {
                CellValue t = (CellValue) attrList.get(i);
                // Each skipped column gets its own space check, so a run of gaps can move into a
                // new block part way through.
                for (int c = prevCol + 1; c < t.format; c++)
                {
                    if (cellIndex + 9 > data1.length)
                    {
                        int[] s = new int[]{cellIndex};
                        cur = splitBlock(cur, s);
                        cellIndex = s[0];
                        data1 = cur.getData();
                    }
                    cellIndex += 9;
                }
                prevCol = t.format;
                if (t.type == 4)
                {
                    String str = ValueMath.asString(t.value);
                    byte[] stringBytes = StringCodec.encode(str);

                    // A string header and its bytes move to a fresh block together when they would
                    // overflow. Only a string longer than that fresh block goes on to the split
                    // loop below.
                    if (cellIndex + 4 + stringBytes.length > data1.length)
                    {
                        int[] s = new int[]{cellIndex};
                        cur = splitBlock(cur, s);
                        cellIndex = s[0];
                        data1 = cur.getData();
                    }

                    data1[cellIndex] = 2;
                    System.arraycopy(ByteCodec.toBytes(str.length()), 0, data1, cellIndex + 1, 2); // String length
                    cellIndex += 3;
                    data1[cellIndex] = 0;
                    // len is the space from the flag byte to the block end, and remaining is the
                    // flag plus the string bytes; the string fits when len covers both.
                    int len = data1.length - cellIndex;
                    int remaining = stringBytes.length + 1;
                    // A byte count equal to the character count gives flag 0; any other encoding
                    // gives flag 1.
                    boolean isCompressed = stringBytes.length == str.length();
                    if (len >= remaining)
                    {
                        // Write Expanded (boolean)
                        data1[cellIndex] = (byte) (isCompressed ? 0 : 1);
                        cellIndex++;
                        // write string value.
                        System.arraycopy(stringBytes, 0, data1, cellIndex, stringBytes.length);
                        cellIndex += stringBytes.length;
                        // continue skips the value switch and the 9-byte step, because the string
                        // has already moved cellIndex by its own size.
                        continue;
                    }

                    // the string does not fit: spread it over continuation blocks
                    int index = 0;
                    boolean flg = true;
                    // The first pass writes the flag and gives up one byte for it. For two-byte
                    // strings that first chunk is trimmed to an even length. Later blocks carry no
                    // flag and hold raw bytes only.
                    while (len < remaining)
                    {
                        if (flg)
                        {
                            data1[cellIndex] = (byte) (isCompressed ? 0 : 1);
                            cellIndex++;
                            len--;
                            if (!isCompressed && len % 2 != 0)
                                len--;
                            flg = false;
                        }

                        System.arraycopy(stringBytes, index, data1, cellIndex, len);
                        index += len;
                        // Splitting at cellIndex + len closes the block right after the copied
                        // chunk, and the next block starts at offset 0 with no header or flag.
                        // Example: a flag at 3 in an 8224-byte block leaves 8220 data bytes, so a
                        // 9000-byte string carries 780 bytes into the next block.
                        cur = splitBlock(cur, new int[]{cellIndex + len});
                        data1 = cur.getData();
                        len = data1.length;
                        remaining = stringBytes.length - index;
                        cellIndex = 0;
                    }

                    // write string value.
                    System.arraycopy(stringBytes, index, data1, cellIndex, remaining);
                    cellIndex += remaining;
                } else
                {
                    // A non-string cell needs its whole 9-byte slot inside one block.
                    if (cellIndex + 9 > data1.length)
                    {
                        int[] s = new int[]{cellIndex};
                        cur = splitBlock(cur, s);
                        cellIndex = s[0];
                        data1 = cur.getData();
                    }
                }

                // A null value leaves the slot as 9 zero bytes.
                if (t.value != null)
                {
                    switch (t.type)
                    {
                        case 0://EMPTY CELL
                            break;
                        case 1:
                            // Numbers are tag 0x01 followed by the double that
                            // ValueConverter.writeDouble writes from the next byte; type 6 holds
                            // an Integer that is widened to double.
                            data1[cellIndex] = 0x01;
                            double nv = (Double) t.value;
                            ValueConverter.writeDouble(data1, cellIndex + 1, nv);
                            break;
                        case 6:
                            data1[cellIndex] = 0x01;
                            double v = (Integer) t.value;
                            ValueConverter.writeDouble(data1, cellIndex + 1, v);
                            break;
                        case 2:
                            data1[cellIndex] = 0x04;
                            // Booleans are tag 0x04 with the second byte set to 1 for true and
                            // left at 0 for false.
                            if ((Boolean) t.value)
                                data1[cellIndex + 1] = 0x01;
                            break;
                        case 3:
                            // Type 3 is tag 0x10 with the Byte value in the second byte.
                            data1[cellIndex] = 0x10;
                            data1[cellIndex + 1] = (Byte) t.value;
                            break;
                        default:
                            // Other types, strings included, skip the shared 9-byte step.
                            continue;
                    }
                }
                cellIndex += 9;
            }
        } else
        {
            // Here the buffer is exactly dataSize bytes and the record length is set directly, so
            // no block checks are needed.
            setLength((short) this.dataSize);
            this.data = new byte[this.dataSize];
            this.data[0] = (byte) ((CellValue) attrList.get(attrList.size() - 1)).format;
            this.data[1] = (byte) ((CellValue) attrList.get(0)).format;
            int startoffset = 4;
            // Masking with 0xFF reads the stored first column as 0-255 rather than as a signed
            // byte. Starting one below it keeps the first cell from adding a gap.
            int rowstartIndex = (this.data[1] & 0xFF) - 1;

            System.arraycopy(ByteCodec.toBytes(row), 0, this.data, 2, 2);

            for (int i = 0; i < attrList.size(); i++)
            {
                CellValue t = (CellValue) attrList.get(i);
                int nextIndex = t.format;

                // Gap example: a previous column of 3 and a next column of 6 give diff 2, which
                // adds 18 bytes of zero slots.
                if (rowstartIndex + 1 != nextIndex)
                {
                    int diff = nextIndex - rowstartIndex - 1;
                    startoffset += diff * 9;
                }

                rowstartIndex = nextIndex;
                // A null value still takes its 9-byte slot, left zeroed.
                if (t.value == null)
                {
                    startoffset += 9;
                    continue;
                }

                switch (t.type)
                {
                    case 0://EMPTY CELL
                        startoffset += 9;
                        break;
                    case 1:
                        this.data[startoffset] = 0x01;
                        double nv = (Double) t.value;
                        ValueConverter.writeDouble(this.data, startoffset + 1, nv);
                        startoffset += 9;
                        break;
                    case 2:
                        this.data[startoffset] = 0x04;
                        if ((Boolean) t.value)
                            this.data[startoffset + 1] = 0x01;
                        startoffset += 9;
                        break;
                    case 3:
                        this.data[startoffset] = 0x10;
                        this.data[startoffset + 1] = (Byte) t.value;
                        startoffset += 9;
                        break;
                    case 4:
                        String str = ValueMath.asString(t.value);
                        this.data[startoffset] = 0x02;

                        byte[] stringBytes = StringCodec.toCompactBytes(str);
                        // With no bytes from toCompactBytes, the cell is written as a 4-byte
                        // string header whose length field stays zero.
                        if (stringBytes == null)
                        {
                            this.data[startoffset + 3] = 0x00;
                            startoffset += 4;
                            continue;
                        }

                        int bytessize = stringBytes.length;
                        int strlen = str.length();
                        byte[] strLen = ByteCodec.toBytes(str.length()); // String length
                        // Equal byte and character counts select flag 0; otherwise the flag is 1.
                        boolean isCompressed = bytessize == strlen ? true : false;

                        if (isCompressed)
                        {
                            System.arraycopy(strLen, 0, this.data, startoffset + 1, 2); // String length
                            this.data[startoffset + 3] = 0x00;
                            System.arraycopy(stringBytes, 0, this.data, startoffset + 4, stringBytes.length);
                        } else
                        {
                            System.arraycopy(strLen, 0, this.data, startoffset + 1, 2); // String length
                            this.data[startoffset + 3] = 0x01;         // Set Expanded
                            System.arraycopy(stringBytes, 0, this.data, startoffset + 4, stringBytes.length);
                        }

                        // A string slot is 4 header bytes plus its encoded bytes, not the fixed 9.
                        startoffset = startoffset + 4 + stringBytes.length;
                        break;
                    case 6:
                        this.data[startoffset] = 0x01;
                        double v = (Integer) t.value;
                        ValueConverter.writeDouble(this.data, startoffset + 1, v);
                        startoffset += 9;
                        break;
                }
            }
        }
    }
}
