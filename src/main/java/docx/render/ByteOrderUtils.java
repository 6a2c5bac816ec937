package docx.render;

// Utility conversions between big-endian and little-endian values.
public class ByteOrderUtils
{
    // Swap 16-bit values between big and little endian.
    public static int swap16(int input)
    {
        // Bits above 16 are dropped first. Example: 0x1234 becomes 0x3412.
        int unsignedInput = input & 65535;
        return ((unsignedInput & 255) << 8) | ((unsignedInput & 65280) >> 8);
    }

    // Swap 32-bit values between big and little endian.
    public static long swap32(long input)
    {
        // Example: 0x12345678 becomes 0x78563412. Using long keeps the result non-negative.
        long unsignedInput = input & 4294967295L;
        long unsignedOut = 0L;
        unsignedOut |= (255L & unsignedInput) << 24;
        unsignedOut |= (65280L & unsignedInput) << 8;
        unsignedOut |= (16711680L & unsignedInput) >> 8;
        unsignedOut |= (4278190080L & unsignedInput) >> 24;
        return unsignedOut;
    }

    // Swap 16-bit short values between big and little endian.
    public static short swap16Short(short input)
    {
        int swapped = swap16((int)input);
        // Masking before the cast keeps the sign from the swapped high byte. Example: 0x1280
        // becomes 0x8012, which is negative as a short.
        swapped &= 65535;
        return (short)swapped;
    }
}
