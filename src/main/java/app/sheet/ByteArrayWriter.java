package app.sheet;

/**
 * Writes bytes kept as they were read, whole records with their headers, back into a record
 * stream unchanged.
 */
class ByteArrayWriter {
    private byte[] data;

    void setData(byte[] data) {
        this.data = data;
    }

    void write(LittleEndianWriter out) throws Exception {
        out.write(this.data);
    }
}
