package app.sheet;

/**
 * Reads a pivot cache's records from its binary stream into the cache's rows (ParsedObject.parsed),
 * the layout RowWriter.writeRows writes: records of a 2-byte type and a 2-byte length. Rows start
 * at the first 0xC8 record, which holds the keyed (indexed) columns' item indexes, one byte each,
 * or two when the record is twice as long as the keyed columns; every other column follows as one
 * value record, in column order: 0xC9 a number, 0xCA a boolean, 0xCB empty, 0xCD a text, 0xCE a
 * date (the records before the first row, the cache's fields and items, are stepped over).
 */
class BinaryParser {
    private final ParsedObject table;

    BinaryParser(ParsedObject table) {
        this.table = table;
    }

    void parse(ByteReader reader, int offset) throws Exception {
        int columns = this.table.items == null ? 0 : this.table.items.size();
        RowWriter writer = new RowWriter(this.table);
        writer.initRows(0, columns);
        byte[] data = this.table.data;
        int pos = offset;
        Object[] row = null;
        int column = 0;
        while (pos + 4 <= data.length) {
            int type = ByteCodec.readUnsignedShort(data, pos) & 0xFFFF;
            int length = ByteCodec.readUnsignedShort(data, pos + 2) & 0xFFFF;
            reader.seek(pos + 4);
            byte[] body = reader.readBytes(Math.min(length, data.length - pos - 4));
            pos += 4 + length;
            if (type == 0xC8) {
                row = new Object[columns];
                writer.rows.add(row);
                boolean wide = countKeyed(writer) > 0 && body.length >= countKeyed(writer) * 2;
                int key = 0;
                for (int c = 0; c < columns; c++) {
                    if (writer.keyed[c]) {
                        int at = wide ? key * 2 : key;
                        if (at < body.length) {
                            row[c] = Integer.valueOf(wide ? ByteCodec.readUnsignedShort(body, at) & 0xFFFF : body[at] & 0xFF);
                        }
                        key++;
                    }
                }
                column = nextUnkeyed(writer, 0);
                continue;
            }
            if (row == null || column >= columns) {
                continue;
            }
            switch (type) {
                case 0xC9:
                    row[column] = Double.valueOf(ByteCodec.readDouble(body, 0));
                    break;
                case 0xCA:
                    row[column] = Boolean.valueOf(body[0] != 0);
                    break;
                case 0xCB:
                    row[column] = null;
                    break;
                case 0xCD:
                    row[column] = StringCodec.readString(body, 0);
                    break;
                case 0xCE:
                    row[column] = new DateValue((body[0] & 0xFF) | (body[1] & 0xFF) << 8, (body[2] & 0xFF) | (body[3] & 0xFF) << 8,
                            body[4], body[5], body[6], body[7]);
                    break;
                default:
                    continue;
            }
            column = nextUnkeyed(writer, column + 1);
        }
        this.table.parsed = writer;
    }

    private static int countKeyed(RowWriter writer) {
        return writer.countKeyed();
    }

    private static int nextUnkeyed(RowWriter writer, int from) {
        int c = from;
        while (c < writer.keyed.length && writer.keyed[c]) {
            c++;
        }
        return c;
    }
}
