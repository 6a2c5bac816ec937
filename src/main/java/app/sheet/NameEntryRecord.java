/*
 * Builds a record of type 516 whose payload holds three short values and, when the string is
 * non-empty, the string's length, an encoding flag and the encoded string bytes.
 */
package app.sheet;

class NameEntryRecord extends RecordBase
{

    NameEntryRecord()
    {
        super();
        setType(516);
    }

    void writeNameEntry(int hashValue, int nameLength, int index, String string)
    {
        // An empty string gets a fixed 9-byte payload. Bytes 6 to 8 are never written, so they
        // keep the array's zero default.
        if ("".equals(string))
        {
            setDataLength((short)(9));
            data = new byte[getLength()];
            System.arraycopy(ByteCodec.toShortBytes(hashValue), 0, data, 0, 2);
            System.arraycopy(ByteCodec.toShortBytes(nameLength), 0, data, 2, 2);
            System.arraycopy(ByteCodec.toShortBytes(index), 0, data, 4, 2);
        }
        else
        {
            byte[] doubleByteStr = StringCodec.toCompactBytes(string);

            setDataLength((short)(9 + doubleByteStr.length));
            data = new byte[getLength()];
            System.arraycopy(ByteCodec.toShortBytes(hashValue), 0, data, 0, 2);
            System.arraycopy(ByteCodec.toShortBytes(nameLength), 0, data, 2, 2);
            System.arraycopy(ByteCodec.toShortBytes(index), 0, data, 4, 2);

            System.arraycopy(ByteCodec.toShortBytes(string.length()), 0, data, 6, 2);
            // The flag byte is set when the encoded byte count differs from the character count.
            // For example, a 3-character string encoded as 6 bytes gives flag 1 and a data length
            // of 15.
            if (string.length() != doubleByteStr.length)
            {// double byte str
                data[8] = 1;
            }
            System.arraycopy(doubleByteStr, 0, data, 9, doubleByteStr.length);

        }
    }

}
