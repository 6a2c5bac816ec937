/*
 * Copies bytes out of a shared array, starting from a moving position that setData sets; read does
 * not work until setData has run.
 */
package app.sheet;

class ByteSliceReader {

    private int baseOffset;
    private int position = 0;
    private byte[] data = null;

    public int size() {
        return baseOffset + position;
    }

    public int read(byte[] buffer, int offset, int size) {
        for (int i = 0; i < size; i++) {
            buffer[offset + i] = data[position + i];
        }
        position += size;
        return size;
    }

    public void setData(byte[] data, short start, int end) {
        this.data = data;
        position = start;
        // size() adds this span to the position, so start 4 and end 10 give 6 + 4 = 10 before any
        // read.
        baseOffset = end - start;
    }

} // END: ByteSliceReader
