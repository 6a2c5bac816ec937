/*
 * Adapts any BufferView to the ReadableStream type by forwarding every call to the wrapped view,
 * so position, length and data live in the delegate and this object holds no state of its own.
 * read2 and writeBufferedByte map onto the delegate's plain read and writeByte, and transfer hands
 * the delegate to StreamBytes.transfer.
 */
package app.buffer;

import java.io.InputStream;
import java.io.OutputStream;

import app.util.StreamBytes;


public class DelegatingBufferView extends ReadableStream {
    /**
     * Set once in the constructor and not checked for null; a null delegate fails on the first
     * forwarded call.
     */
    private final BufferView delegate;

    public DelegatingBufferView(BufferView delegate) {
        this.delegate = delegate;
    }

    @Override
    public int read2() throws Exception {
        return delegate.read();
    }

    @Override
    public void writeByte(byte b) throws Exception {
        delegate.writeByte(b);
    }

    @Override
    public void setLength(long n) throws Exception {
        delegate.setLength(n);
    }

    /**
     * n and blockSize are passed unchanged, and the returned count is whatever
     * StreamBytes.transfer reports for the delegate.
     */
    @Override
    public long transfer(long n, int blockSize) throws Exception {
        return StreamBytes.transfer(delegate, n, blockSize);
    }

    @Override
    public void seek(long n) throws Exception {
        delegate.seek(n);
    }

    @Override
    public byte[] toByteArray() throws Exception {
        return delegate.toByteArray();
    }

    @Override
    public InputStream asInputStream() throws Exception {
        return delegate.asInputStream();
    }

    @Override
    public long skip(long n) throws Exception {
        return delegate.skip(n);
    }

    /**
     * No extra buffering happens here: the byte goes straight to the delegate's writeByte, exactly
     * as writeByte does.
     */
    @Override
    public void writeBufferedByte(byte b) throws Exception {
        delegate.writeByte(b);
    }

    @Override
    public boolean isSeekable() throws Exception {
        return delegate.isSeekable();
    }

    @Override
    public InputStream newStream() throws Exception {
        return delegate.newStream();
    }

    @Override
    public void close() throws Exception {
        delegate.close();
    }

    @Override
    public boolean isReadable() throws Exception {
        return delegate.isReadable();
    }

    @Override
    public boolean isWritable() throws Exception {
        return delegate.isWritable();
    }

    @Override
    public void flush() throws Exception {
        delegate.flush();
    }

    @Override
    public long length() throws Exception {
        return delegate.length();
    }

    @Override
    public long position() throws Exception {
        return delegate.position();
    }

    @Override
    public OutputStream asOutputStream() throws Exception {
        return delegate.asOutputStream();
    }

    @Override
    public BufferView openView() throws Exception {
        return delegate.openView();
    }

    @Override
    public int read() throws Exception {
        return delegate.read();
    }

    /**
     * Because negative results become 0, a delegate's end-of-data signal is not passed on; callers
     * needing to detect the end can compare position() with length().
     */
    @Override
    public int read(byte[] b, int off, int len) throws Exception {
        // a negative count from the delegate is reported as 0
        int count = delegate.read(b, off, len);
        return count < 0 ? 0 : count;
    }
    @Override
    public void write(byte [] b, int off, int len) throws Exception{
        delegate.write(b, off, len);
    }
}
