/*
 * Growable byte buffer with a write cursor. Each append first calls ensureCapacity, which may
 * replace the array, then writes at position and advances it. toByteArray and copyOut expose only
 * the first position bytes.
 */
package app.sheet;

class ByteWriter {

    byte[] buffer;
    private int position;

    ByteWriter(int size) {
		// Sizes below 16 are doubled, so 5 gives a 10-byte array and 0 gives an empty one.
		buffer = new byte[(size < 16) ? 2 * size : size];
		this.position = 0;
    }

    private void ensureCapacity(int needed) {
        int cap = buffer.length;
        if ((position + needed) > buffer.length)
        {
        	// Doubles the array, or, if doubling still falls short, takes twice the need: cap 10,
        	// position 8, needed 20 gives 56.
        	if (cap + cap < (position + needed))
        		cap = (position + needed) * 2;
        	else
        		cap += cap;
        	byte[] dup = new byte[cap];
        	System.arraycopy(buffer, 0, dup, 0, position);
        	buffer = dup;
        }
    }

    int writeString(String s)
    {
        byte sizeField[] = StringCodec.toCompactBytes(s);
        int result = ((sizeField == null) ? 0 : sizeField.length) + 3;
		ensureCapacity(result);
		position += StringCodec.writeString(buffer, position, s);
		return result;
    }

    void writeByte(byte b)
    {
		ensureCapacity(1);
		buffer[position++] = b;
    }

    void advance(int amount)
    {
		ensureCapacity(amount);
		position += amount;
    }

    /**
     * Writes at an absolute index without growing the array or moving the cursor.
     */
    void copyInto(int position, byte source[], int srcOffset, int len)
	{
		System.arraycopy(source, srcOffset, buffer, position, len);
	}

    void copyOut(byte dst[], int offset)
    {
		System.arraycopy(buffer, 0, dst, offset, position);
    }

    void writeBytes(byte[] source, int position, int len)
	{
		ensureCapacity(len);
		System.arraycopy(source, position, buffer, this.position, len);
		this.position += len;
	}

    /**
     * When the buffer is exactly full this returns the live array itself, otherwise a trimmed
     * copy.
     */
    byte[] toByteArray()
    {
    	byte[] dst;
        if (position == buffer.length)
            dst = buffer;
        else
        	System.arraycopy(buffer, 0, dst = new byte[position], 0, position);
        return dst;

    }

    int size()
    {
    	return position;
    }
}
