package docx.render;

import app.sheet.DataInput;
import app.sheet.ReadSource;

/**
 * An adapter class to read typed primitives from a byte-stream.
 */
public class ByteStreamReader {
    /**
     * the source input stream
     */
    private DataInput reader;
    
    /**
     * Creates a new <code>ByteStreamReader</code> object using the specified
     * <code>ReadSource</code> object to retrieve the source bytes.
     * 
     * @param source the ReadSource
     * @throws Exception if an I/O error occurs
     */
    public ByteStreamReader(ReadSource source) throws Exception {
        // Every read advances the shared offset of the wrapped DataInput. Calls must follow the
        // layout order of the data.
        reader = new DataInput(source);
    }
    
    /**
     * Returns the source input stream.
     * 
     * @return the source input stream
     * @throws Exception if an I/O error occurs
     */
    public ReadSource getSource() throws Exception {
        return reader.getSource();
    }
    
    /**
     * Reads a block of bytes from the stream at the current offset.
     * 
     * @param count the byte count
     * @return a new <code>byte[]</code> object
     * @throws Exception if an I/O error occurs
     */
    public byte[] readBytes(int count) throws Exception {
        return reader.readRawBytes(count);
    }
    
    /**
     * Reads an <code>int</code> at the current offset.
     * 
     * @return the int
     * @throws Exception if an I/O error occurs
     */
    public int readInt() throws Exception {
        // ByteConverter turns the raw value into the returned int. The byte order depends on the
        // raw reads and on that conversion.
        return reader.readRawInt();
    }
    
    /**
     * Reads the specified number of <code>char</code> values into
     * a new array.
     * 
     * @param byteCount the character count
     * @return a new <code>char[]</code> object
     * @throws Exception if an I/O error occurs
     */
    public char[] readChars(int byteCount) throws Exception {
        // One byte is read for each char, so the count is a byte count. A count of zero returns an
        // empty array and reads nothing.
        char[] chars = new char[byteCount];
        for (int i = 0; i < byteCount; i++) {
            // The mask stops sign extension. Byte 0xE9 becomes char 233, not a negative value, so
            // every char is in the range 0 to 255.
            int b = reader.readRawByte() & 0xFF;
            chars[i] = (char) b;
        }
        
        return chars;
    }
    
    /**
     * Returns the big-endian unsigned 32-bit value (a PNG chunk length) at the current offset.
     * 
     * @return the long value
     * @throws Exception if an I/O error occurs
     */
    public long readLong() throws Exception {
        return Integer.toUnsignedLong(Integer.reverseBytes(reader.readRawInt()));
    }
    
    /**
     * Returns a <code>short</code> value at the current offset.
     * 
     * @return the short value
     * @throws Exception if an I/O error occurs
     */
    public short readShort() throws Exception {
        return reader.readRawShort();
    }
    
    /**
     * Reads a big-endian unsigned 16-bit value (a JPEG marker or segment length) at the current offset.
     * 
     * @return the unsigned int
     * @throws Exception if an I/O error occurs
     */
    public int readUnsignedInt() throws Exception {
        return Short.toUnsignedInt(Short.reverseBytes(reader.readRawShort()));
    }
    
    /**
     * Reads a single byte at the current offset in the stream.
     * 
     * @return the byte
     * @throws Exception if an I/O error occurs
     */
    public byte readByte() throws Exception {
        return reader.readRawByte();
    }
}
