/*
 * Converts between numbers and the little-endian byte arrays the binary records use, and holds a
 * few small record helpers. The many aliases funnel into five cores: intToBytes, shortToBytes and
 * longToBytes for writing, readInt and readShort for reading; wider or unsigned forms are built
 * from these by casting and masking. No state is kept, so calls can come in any order. findIndex
 * reads with a bounds check, clearReserved zeroes a word in place, and isSpecialValue sorts error
 * and boolean texts from plain text.
 */
package app.sheet;

/**
 * Little-endian conversions between numbers and bytes, as the binary records store them. The
 * to-bytes methods return the full width of the type; callers copy the low bytes they need.
 */
final class ByteCodec {

    private ByteCodec() {
    }

    static byte[] intToBytes(int v) {
        // Each byte is v shifted by a multiple of 8, and the cast keeps its low 8 bits, so
        // 0x12345678 gives 78 56 34 12; the sign fill of >> on negatives is cut off by the cast.
        return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
    }

    static byte[] intToBytes(Integer v) {
        // Unboxing means a null Integer throws NullPointerException here.
        return intToBytes(v.intValue());
    }

    static byte[] toBytes(int v) {
        return intToBytes(v);
    }

    static byte[] toBytes(Integer v) {
        return intToBytes(v.intValue());
    }

    static byte[] toBytes(short v) {
        return shortToBytes(v);
    }

    static byte[] toBytes(char v) {
        // A char is unsigned 16-bit and the cast keeps the same 16 bits, so 'A' (0x41) gives 41
        // 00.
        return shortToBytes((short) v);
    }

    static byte[] encode(int v) {
        return intToBytes(v);
    }

    static byte[] encode(short v) {
        return shortToBytes(v);
    }

    static byte[] encodeInt(int v) {
        return intToBytes(v);
    }

    static byte[] fromInt(int v) {
        return intToBytes(v);
    }

    static byte[] intBytes(int v) {
        return intToBytes(v);
    }

    static byte[] intBytes(byte v) {
        // The byte widens with its sign, so (byte) -1 gives FF FF FF FF.
        return intToBytes(v);
    }

    static byte[] getBytes(int v) {
        return intToBytes(v);
    }

    static byte[] getBytes(Integer v) {
        return intToBytes(v.intValue());
    }

    static byte[] uintToBytes(long v) {
        // Only the low 32 bits of v survive the cast: 0x100000001L gives 01 00 00 00.
        return intToBytes((int) v);
    }

    /** The four bytes of v read as an unsigned value, low byte first (-1 gives FF FF FF FF). */
    static byte[] toUnsignedBytes(int v) {
        return uintToBytes(v & 0xFFFFFFFFL);
    }

    static byte[] shortToBytes(short v) {
        return new byte[] { (byte) v, (byte) (v >> 8) };
    }

    static byte[] shortToBytes(int v) {
        // Bits above 16 are dropped: 0x12345 gives 45 23.
        return shortToBytes((short) v);
    }

    static byte[] int16Bytes(int v) {
        return shortToBytes((short) v);
    }

    static byte[] toShortBytes(int v) {
        return shortToBytes((short) v);
    }

    static byte[] toShortBytes(short v) {
        return shortToBytes(v);
    }

    static byte[] encodeShort(int v) {
        return shortToBytes((short) v);
    }

    static byte[] encodeShort(short v) {
        return shortToBytes(v);
    }

    static byte[] encodeUnsignedShort(int v) {
        // Masking keeps the same low 16 bits the cast would, so 65535 and -1 both give FF FF.
        return shortToBytes((short) (v & 0xFFFF));
    }

    static byte[] fromShort(short v) {
        return shortToBytes(v);
    }

    static byte[] shortBytes(short v) {
        return shortToBytes(v);
    }

    static byte[] shortBytes(int v) {
        return shortToBytes((short) v);
    }

    static byte[] longToBytes(long v) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Byte i holds bits 8i to 8i+7; the shifts run from 0 to 56, inside the 64 bits of a
            // long.
            b[i] = (byte) (v >> (8 * i));
        }
        return b;
    }

    static byte[] longToBytes(Long v) {
        return longToBytes(v.longValue());
    }

    static byte[] int64Bytes(long v) {
        return longToBytes(v);
    }

    static byte[] doubleToBytes(double v) {
        // The IEEE 754 bit pattern is written low byte first, so 1.0 gives 00 00 00 00 00 00 F0
        // 3F.
        return longToBytes(Double.doubleToLongBits(v));
    }

    static byte[] doubleToBytes(Double v) {
        return doubleToBytes(v.doubleValue());
    }

    static byte[] doubleToBytes(int v) {
        return doubleToBytes((double) v);
    }

    static byte[] doubleBytes(double v) {
        return doubleToBytes(v);
    }

    static byte[] encodeDouble(double v) {
        return doubleToBytes(v);
    }

    static byte[] encodeDouble(Double v) {
        return doubleToBytes(v.doubleValue());
    }

    static byte[] fromDouble(double v) {
        return doubleToBytes(v);
    }

    static byte[] fromDouble(int v) {
        return doubleToBytes((double) v);
    }

    static long doubleToBits(Double v) {
        return Double.doubleToLongBits(v.doubleValue());
    }

    static int readInt(byte[] data, int off) {
        // Each byte is masked with 0xFF before shifting so a negative byte does not spread ones
        // into the higher bits; << binds tighter than |, so bytes 78 56 34 12 give 0x12345678.
        return (data[off] & 0xFF) | (data[off + 1] & 0xFF) << 8 | (data[off + 2] & 0xFF) << 16 | (data[off + 3] & 0xFF) << 24;
    }

    static int readIntValue(byte[] data, int off) {
        return readInt(data, off);
    }

    static int decodeInt(byte[] data, int off) {
        return readInt(data, off);
    }

    static int toInt32(byte[] data, int off) {
        return readInt(data, off);
    }

    static int readValue(byte[] data, int off) {
        return readInt(data, off);
    }

    static long readUnsignedInt(byte[] data, int off) {
        // The mask widens without the sign: FF FF FF FF gives 4294967295 rather than -1.
        return readInt(data, off) & 0xFFFFFFFFL;
    }

    static short readShort(byte[] data, int off) {
        return (short) ((data[off] & 0xFF) | (data[off + 1] & 0xFF) << 8);
    }

    static short getShortValue(byte[] data, int off) {
        return readShort(data, off);
    }

    static int readUnsignedShort(byte[] data, int off) {
        // The short sign-extends when widened to int, and the mask undoes that, so FF FF gives
        // 65535.
        return readShort(data, off) & 0xFFFF;
    }

    static int readUInt16(byte[] data, int off) {
        return readUnsignedShort(data, off);
    }

    static int readUnsigned(byte[] data, int off) {
        return readUnsignedShort(data, off);
    }

    static int readWord(byte[] data, int off) {
        return readUnsignedShort(data, off);
    }

    static int getWordValue(byte[] data, int off) {
        return readUnsignedShort(data, off);
    }

    static long readLong(byte[] data, int off) {
        // The low word is masked so its sign bit does not fill the upper half with ones, then the
        // high word is shifted into bits 32 to 63.
        return (readInt(data, off) & 0xFFFFFFFFL) | ((long) readInt(data, off + 4)) << 32;
    }

    static double readDouble(byte[] data, int off) {
        return Double.longBitsToDouble(readLong(data, off));
    }

    /**
     * The 4-byte index at off, or -1 when the data ends before it.
     */
    static int findIndex(byte[] data, int off) {
        // A null array or one with fewer than four bytes from off gives -1 instead of an
        // exception; a stored value of -1 also comes back as -1.
        return data == null || off + 4 > data.length ? -1 : readInt(data, off);
    }

    /**
     * Zeroes the reserved 2-byte word at off.
     */
    static void clearReserved(byte[] data, int off) {
        // There is no bounds check, so off must leave two bytes in data.
        data[off] = 0;
        data[off + 1] = 0;
    }

    /**
     * True for the texts that stand for an error value or a boolean rather than plain text.
     */
    static boolean isSpecialValue(String text) {
        if (text == null) {
            return false;
        }
        // Trimming and upper-casing make " true " and "#n/a" match as well.
        switch (text.trim().toUpperCase()) {
        case "#NULL!":
        case "#DIV/0!":
        case "#VALUE!":
        case "#REF!":
        case "#NAME?":
        case "#NUM!":
        case "#N/A":
        case "TRUE":
        case "FALSE":
            return true;
        default:
            return false;
        }
    }
}
