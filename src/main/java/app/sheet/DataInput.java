/*
 * Every fixed-size read goes through fill, which keeps asking the source until the full count has
 * arrived, so a source that hands back data in short pieces still yields whole values. The many
 * aliases (readRawInt, readDword, readInt32, readUInt and others) all reach the same few readers.
 * Single values pass through the one shared scratch array, so two calls that interleave on one
 * instance would overwrite each other's bytes.
 */
package app.sheet;

import java.io.EOFException;


/**
 * Reads little-endian values from a stream at its position, moving it on: bytes, 16, 32
 * and 64-bit integers (signed and unsigned), floats and raw byte runs. Reading past the end
 * throws EOFException.
 */
public class DataInput {
    private final ReadSource source;
    private final Encodings encodings;
    /**
     * No fill into scratch asks for more than 4 bytes, because readLong is built from two readInt
     * calls.
     */
    private final byte[] scratch = new byte[8];

    public DataInput(ReadSource source) {
        this(source, null);
    }

    /**
     * encodings may be null, as the one-argument constructor passes it; the reader itself never
     * uses it and only hands it out through getEncodings.
     */
    public DataInput(ReadSource source, Encodings encodings) {
        this.source = source;
        this.encodings = encodings;
    }

    public ReadSource getSource() {
        return this.source;
    }

    public ReadSource getStream() {
        return this.source;
    }

    public Encodings getEncodings() {
        return this.encodings;
    }

    private void fill(byte[] b, int count) throws Exception {
        int done = 0;
        while (done < count) {
            // After a short read, the loop asks again for the rest, starting at offset done. A
            // return of 0 or less counts as end of stream.
            int n = this.source.read(b, done, count - done);
            if (n <= 0)
                throw new EOFException("End of stream after " + done + " of " + count + " bytes.");
            done += n;
        }
    }

    /**
     * Unlike the other reads, this one goes straight to the source. It may return fewer than count
     * bytes, or a non-positive count at the end, without throwing.
     */
    public int read(byte[] buffer, int offset, int count) throws Exception {
        return this.source.read(buffer, offset, count);
    }

    public byte readByte() throws Exception {
        fill(this.scratch, 1);
        return this.scratch[0];
    }

    public byte readRawByte() throws Exception {
        return readByte();
    }

    public byte[] readBytes(int count) throws Exception {
        byte[] b = new byte[count];
        fill(b, count);
        return b;
    }

    public byte[] readRawBytes(int count) throws Exception {
        return readBytes(count);
    }

    public short readShort() throws Exception {
        fill(this.scratch, 2);
        // Bytes 0x34 0x12 give 0x1234; masking each byte with 0xFF keeps a negative byte's sign
        // bits out of the other byte.
        return (short) (this.scratch[0] & 0xFF | (this.scratch[1] & 0xFF) << 8);
    }

    public short readRawShort() throws Exception {
        return readShort();
    }

    /** An unsigned 16-bit value. */
    public int readWord() throws Exception {
        // Masking removes sign extension: bytes FF FF read as the short -1 become 65535.
        return readShort() & 0xFFFF;
    }

    public int readUInt16() throws Exception {
        return readWord();
    }

    public int readInt() throws Exception {
        fill(this.scratch, 4);
        return this.scratch[0] & 0xFF | (this.scratch[1] & 0xFF) << 8 | (this.scratch[2] & 0xFF) << 16 | (this.scratch[3] & 0xFF) << 24;
    }

    public int readInt32() throws Exception {
        return readInt();
    }

    public int readRawInt() throws Exception {
        return readInt();
    }

    public int readDword() throws Exception {
        return readInt();
    }

    /** An unsigned 32-bit value. */
    public long readUInt32() throws Exception {
        // Bytes FF FF FF FF read as the int -1 become 4294967295 once masked to 32 bits.
        return readInt() & 0xFFFFFFFFL;
    }

    public long readUInt() throws Exception {
        return readUInt32();
    }

    public long readRawUnsignedInt() throws Exception {
        return readUInt32();
    }

    public long readLong() throws Exception {
        // The low word comes first in the stream. Masking it keeps its sign bit from filling the
        // upper 32 bits when the two halves are ORed.
        long low = readInt() & 0xFFFFFFFFL;
        long high = readInt() & 0xFFFFFFFFL;
        return high << 32 | low;
    }

    public long readRawLong() throws Exception {
        return readLong();
    }

    public float readFloat() throws Exception {
        return Float.intBitsToFloat(readInt());
    }

    public void close() throws Exception {
        this.source.close();
    }
}
