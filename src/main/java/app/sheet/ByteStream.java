package app.sheet;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.buffer.BufferView;

/**
 * A stream over a growable byte array in memory, with its own position.
 */
public class ByteStream extends ReadableStream {
    private byte[] buffer;
    private int length;
    private int position;
    private boolean closed;

    public ByteStream() {
        this.buffer = new byte[256];
    }

    /** A stream over data (not copied), positioned at 0. */
    public ByteStream(byte[] data) {
        this.buffer = data;
        this.length = data.length;
    }

    private void ensure(long size) {
        if (size > this.buffer.length) {
            long n = Math.max(size, this.buffer.length * 2L);
            byte[] b = new byte[(int) Math.min(n, Integer.MAX_VALUE - 8)];
            System.arraycopy(this.buffer, 0, b, 0, this.length);
            this.buffer = b;
        }
    }

    /** The backing array; only the first getLength() bytes belong to the stream. */
    public byte[] getBuffer() {
        return this.buffer;
    }

    public long getLength() {
        return this.length;
    }

    public long getPosition() {
        return this.position;
    }

    public void setPosition(long position) {
        seek(position);
    }

    public byte[] toArray() {
        return toByteArray();
    }

    @Override
    public void writeByte(byte b) {
        ensure(this.position + 1L);
        this.buffer[this.position++] = b;
        if (this.position > this.length)
            this.length = this.position;
    }

    @Override
    public void setLength(long n) {
        ensure(n);
        if (n > this.length)
            java.util.Arrays.fill(this.buffer, this.length, (int) n, (byte) 0);
        this.length = (int) n;
        if (this.position > this.length)
            this.position = this.length;
    }

    @Override
    public void seek(long n) {
        if (n < 0)
            throw new IllegalArgumentException("negative position");
        this.position = (int) n;
    }

    @Override
    public byte[] toByteArray() {
        byte[] out = new byte[this.length];
        System.arraycopy(this.buffer, 0, out, 0, this.length);
        return out;
    }

    @Override
    public InputStream asInputStream() {
        return new ByteArrayInputStream(this.buffer, 0, this.length);
    }

    @Override
    public long skip(long n) {
        long skipped = Math.max(0, Math.min(n, this.length - this.position));
        this.position += (int) skipped;
        return skipped;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    /** Reads from the current position on, moving it. */
    @Override
    public InputStream newStream() {
        return new InputStream() {
            @Override
            public int read() {
                return ByteStream.this.read();
            }

            @Override
            public int read(byte[] b, int off, int len) {
                return ByteStream.this.read(b, off, len);
            }
        };
    }

    @Override
    public void close() {
        this.closed = true;
    }

    @Override
    public boolean isReadable() {
        return !this.closed;
    }

    @Override
    public boolean isWritable() {
        return !this.closed;
    }

    @Override
    public void flush() {
    }

    @Override
    public long length() {
        return this.length;
    }

    @Override
    public long position() {
        return this.position;
    }

    /** Writes at the current position, moving it. */
    @Override
    public OutputStream asOutputStream() {
        return new OutputStream() {
            @Override
            public void write(int b) {
                writeByte((byte) b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                ByteStream.this.write(b, off, len);
            }
        };
    }

    @Override
    public BufferView openView() {
        return new ByteStream(toByteArray());
    }

    @Override
    public int read() {
        if (this.position >= this.length)
            return -1;
        return this.buffer[this.position++] & 0xFF;
    }

    @Override
    public int read(byte[] b, int off, int len) {
        if (this.position >= this.length)
            return len == 0 ? 0 : -1;
        int n = Math.min(len, this.length - this.position);
        System.arraycopy(this.buffer, this.position, b, off, n);
        this.position += n;
        return n;
    }

    @Override
    public void write(byte[] b, int off, int len) {
        ensure((long) this.position + len);
        System.arraycopy(b, off, this.buffer, this.position, len);
        this.position += len;
        if (this.position > this.length)
            this.length = this.position;
    }

    @Override
    public int read2() {
        return read();
    }

    /** Skips n bytes (reading nothing elsewhere); returns how many were passed over. */
    @Override
    public long transfer(long n, int blockSize) {
        return skip(n);
    }

    @Override
    public void writeBufferedByte(byte b) {
        writeByte(b);
    }
}
