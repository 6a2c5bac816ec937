package app.buffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A read-only view over bytes kept in chunks: chunk i holds lengths[i] bytes from starts[i]. The
 * view has its own position; the chunks are shared, not copied. needPacking is the flag the view
 * was asked for, and views opened from this one keep it.
 */
class ChunkedView extends BufferInputStream {
    private final byte[][] chunks;
    private final int[] starts;
    private final int[] lengths;
    private final boolean needPacking;
    private final long length;
    private long position;
    private int chunkIndex;
    private int chunkOffset;

    ChunkedView(byte[][] chunks, int[] starts, int[] lengths, boolean needPacking) {
        this.chunks = chunks;
        this.starts = starts;
        this.lengths = lengths;
        this.needPacking = needPacking;
        long total = 0;
        for (int i = 0; i < lengths.length; ++i)
            total += lengths[i];
        this.length = total;
    }

    @Override
    public int read() {
        if (position >= length)
            return -1;
        while (chunkOffset >= lengths[chunkIndex]) {
            ++chunkIndex;
            chunkOffset = 0;
        }
        ++position;
        return chunks[chunkIndex][starts[chunkIndex] + chunkOffset++] & 0xFF;
    }

    /**
     * Reads up to len bytes; -1 once the position is at the end (and len is not 0).
     */
    @Override
    public int read(byte[] b, int off, int len) {
        if (len == 0)
            return 0;
        if (position >= length)
            return -1;
        if (len > length - position)
            len = (int) (length - position);
        int done = 0;
        while (done < len) {
            while (chunkOffset >= lengths[chunkIndex]) {
                ++chunkIndex;
                chunkOffset = 0;
            }
            int n = Math.min(len - done, lengths[chunkIndex] - chunkOffset);
            System.arraycopy(chunks[chunkIndex], starts[chunkIndex] + chunkOffset, b, off + done, n);
            chunkOffset += n;
            done += n;
        }
        position += done;
        return done;
    }

    @Override
    public int available() {
        return (int) Math.min(Integer.MAX_VALUE, length - position);
    }

    @Override
    public void writeByte(byte b) throws IOException {
        throw new IOException("The view is read-only.");
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        throw new IOException("The view is read-only.");
    }

    @Override
    public void setLength(long n) throws IOException {
        throw new IOException("The view is read-only.");
    }

    /** Positions past the end stop at the end. */
    @Override
    public void seek(long n) {
        position = Math.max(0, Math.min(n, length));
        chunkIndex = 0;
        long rest = position;
        while (chunkIndex < lengths.length - 1 && rest > lengths[chunkIndex]) {
            rest -= lengths[chunkIndex];
            ++chunkIndex;
        }
        chunkOffset = (int) rest;
    }

    /**
     * Moves by n bytes, forwards up to the end or backwards down to the start; returns the
     * distance moved, negative for a backward move.
     */
    @Override
    public long skip(long n) {
        long start = position;
        seek(position + n);
        return position - start;
    }

    @Override
    public byte[] toByteArray() throws IOException {
        if (length > Integer.MAX_VALUE)
            throw new IOException("Length out of bound of array: " + length);
        byte[] data = new byte[(int) length];
        int offset = 0;
        for (int i = 0; i < lengths.length; ++i) {
            System.arraycopy(chunks[i], starts[i], data, offset, lengths[i]);
            offset += lengths[i];
        }
        return data;
    }

    @Override
    public InputStream asInputStream() {
        return new ViewInputStream(this);
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    /** A new view over the same bytes, from their start. */
    @Override
    public InputStream newStream() {
        return new ChunkedView(chunks, starts, lengths, needPacking);
    }

    @Override
    public void close() {
    }

    @Override
    public boolean isReadable() {
        return true;
    }

    @Override
    public boolean isWritable() {
        return false;
    }

    @Override
    public void flush() {
    }

    @Override
    public long length() {
        return length;
    }

    @Override
    public long position() {
        return position;
    }

    @Override
    public OutputStream asOutputStream() throws IOException {
        throw new IOException("The view is read-only.");
    }

    @Override
    public BufferView openView() {
        return new ChunkedView(chunks, starts, lengths, needPacking);
    }
}
