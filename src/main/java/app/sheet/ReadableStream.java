package app.sheet;

import java.io.OutputStream;

import app.buffer.BufferView;

/**
 * A seekable byte stream the engine reads from and writes to (files, memory). Besides the
 * BufferView calls it reads a byte as read2, copies blocks with transfer and writes through a
 * buffer with writeBufferedByte.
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
