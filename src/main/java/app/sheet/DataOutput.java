/*
 * Every numeric write goes through writeLittleEndian, which builds the bytes lowest first and
 * hands them to the stream in a single write call. The int and uint aliases share that path, and
 * only the number of bytes differs between them. The Encodings value is only stored and returned,
 * and the one-argument constructor fills in the default.
 */
package app.sheet;

/**
 * Writes numbers little-endian (as OLE streams and BIFF records hold them) and raw bytes into a
 * stream, which it leaves at the position after the written data.
 */
class DataOutput {
    private ReadSource stream;
    private Encodings encoding;

    DataOutput(ReadSource stream, Encodings encoding) {
        this.stream = stream;
        this.encoding = encoding;
    }

    DataOutput(ReadSource stream) {
        this(stream, Encodings.getDefault());
    }

    ReadSource getStream() {
        return this.stream;
    }

    Encodings getEncoding() {
        return this.encoding;
    }

    void writeByte(int value) throws Exception {
        this.stream.writeByte((byte) value);
    }

    void writeBytes(byte[] data) throws Exception {
        this.stream.write(data, 0, data.length);
    }

    void writeBytes(byte[] data, int offset, int count) throws Exception {
        this.stream.write(data, offset, count);
    }

    void writeUInt16(int value) throws Exception {
        // Only the lowest two bytes are written, so -1 becomes FF FF and any higher bits are
        // dropped.
        this.writeLittleEndian(value & 0xFFFFL, 2);
    }

    void writeInt32(int value) throws Exception {
        // The int widens to long with sign extension, but only four bytes are taken, so -2 writes
        // FE FF FF FF.
        this.writeLittleEndian(value, 4);
    }

    void writeInt(int value) throws Exception {
        this.writeInt32(value);
    }

    void writeUInt32(long value) throws Exception {
        this.writeLittleEndian(value & 0xFFFFFFFFL, 4);
    }

    void writeUInt(long value) throws Exception {
        this.writeUInt32(value);
    }

    void writeLong(long value) throws Exception {
        this.writeLittleEndian(value, 8);
    }

    private void writeLittleEndian(long value, int size) throws Exception {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            // Byte i holds bits 8i to 8i+7, so 0x1234 at size 2 is written as 34 12.
            data[i] = (byte) (value >>> (8 * i));
        }
        this.stream.write(data, 0, size);
    }
}
