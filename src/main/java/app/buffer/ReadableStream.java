package app.buffer;

import java.io.OutputStream;

/**
 * The base of the buffer views that stand for a stream (the delegating view): besides the
 * BufferView calls it reads a byte as read2, passes over blocks with transfer and writes through
 * a buffer with writeBufferedByte. The engine's own streams are app.sheet.ReadSource.
 */
public abstract class ReadableStream implements BufferView {
    public abstract int read2() throws Exception;

    public abstract long transfer(long n, int blockSize) throws Exception;

    public abstract void writeBufferedByte(byte b) throws Exception;

    public OutputStream getOutputStream() throws Exception {
        return asOutputStream();
    }

    public long getSize() throws Exception {
        return length();
    }

    /** A stream is ready while it can still be read or written. */
    public boolean isReady() throws Exception {
        return isReadable() || isWritable();
    }

    /** Writes out what is buffered; the position and mode are those of the caller's last write. */
    public void flush(long position, int mode) throws Exception {
        flush();
    }
}
