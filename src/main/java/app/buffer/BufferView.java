package app.buffer;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * interface of a buffer view with its own current position (seek mechanism), that can be read,
 * written, resized and skipped
 */
public interface BufferView {

    /**
     * write a single byte on the current position of this view
     * @param b the byte to be written
     * @throws Exception
     */
    void writeByte(byte b) throws Exception;

    /**
     * Change the length of the buffer
     * @param n the new length of the view
     * @throws Exception
     */
    void setLength(long n) throws Exception;

    /**
     * change the current position in this view.
     * @param n the new position
     * @throws Exception
     */
    void seek(long n) throws Exception;

    /**
     * copy the content of this view into an array of bytes
     * @return array of bytes containing the content of this view
     * @throws Exception
     */
    byte[] toByteArray() throws Exception;

    /**
     * create an input stream for reading the content of this view
     * @return input stream for reading the content of this view
     * @throws Exception
     */
    InputStream asInputStream() throws Exception;

    /**
     * skip n bytes in this view
     * @param n number of bytes to skip
     * @return the total number of bytes skipped
     * @throws Exception
     */
    long skip(long n) throws Exception;

    /**
     * return true if the position of this view can be changed
     * @return true if this view is seekable
     * @throws Exception
     */
    boolean isSeekable() throws Exception;

    /**
     * return an input stream over the content of this view
     * @return stream reading the content of this buffer
     * @throws Exception
     */
    InputStream newStream() throws Exception;

    /**
     * close this buffer view
     * @throws Exception
     */
    void close() throws Exception;

    /**
     * return true if it is possible to read data from this buffer view
     * @return true if it is possible to read from this buffer view
     * @throws Exception
     */
    boolean isReadable() throws Exception;

    /**
     * return true if it is possible to write data to this buffer view
     * @return true if it is possible to write to this buffer view
     * @throws Exception
     */
    boolean isWritable() throws Exception;

    /**
     * flush buffered data of this view
     * @throws Exception
     */
    void flush() throws Exception;

    /**
     * return the total number of bytes contained by this view
     * @return number of bytes contained by this view
     * @throws Exception
     */
    long length() throws Exception;

    /**
     * return the current position of this buffer view
     * @return current position of this view
     * @throws Exception
     */
    long position() throws Exception;

    /**
     * return an output stream than can be used to write to this buffer view
     * @return output stream that write to this view. Append when the current position is equal to the length
     * @throws Exception
     */
    OutputStream asOutputStream() throws Exception;

    /**
     * create another buffer view on the data of this one
     * @return a new view on this buffer
     * @throws Exception
     */
    BufferView openView() throws Exception;

    /**
     * Reads one byte at the current position and advances it; ChunkedBuffer returns it as 0..255,
     * or -1 once the position reaches the length.
     */
    int read() throws Exception;

    /**
     * Reads up to len bytes into b starting at off and advances the position by the count
     * returned; ChunkedBuffer returns 0 rather than -1 when no bytes are left.
     */
    int read(byte[] b, int off, int len) throws Exception;

    /**
     * Writes len bytes from b at the current position; in ChunkedBuffer existing bytes are
     * overwritten and the length grows only by the bytes that pass the end.
     */
    void write(byte [] b, int off, int len) throws Exception;
}
