/*
 * Computes an integer check value from a string's encoded bytes; null or empty input gives 0. Each
 * byte is rotated left within 15 bits by its position plus one, the results are XORed together,
 * and the byte count and a fixed constant are XORed in.
 */
package app.sheet;

class Checksum {

    static int checksum(String value) {

        if (value == null) {
            return 0;
        }

        if ("".equals(value)) {
            return 0;
        }

        byte[] byteValue = Charsets.defaultCharset().getBytes(value);
        int[] shifted = shiftBytes(byteValue);
        int check = shifted[0];
        for (int i = 1; i < shifted.length; i++) {
            check ^= shifted[i];
        }
        check ^= shifted.length;
        check ^= 0xce4b;

        return check;
    }

    private static int[] shiftBytes(byte[] values) {
        int[] result = new int[values.length];

        for (int i = 0; i < values.length; i++) {
            int ch = values[i] & 0xff;

            // Runs i + 1 times; shifting and then subtracting 0x7fff on overflow rotates within 15
            // bits, so 0x41 at index 0 becomes 0x82.
            for (int bit = 1; bit < i + 2; ++bit) {
                ch <<= 1;
                if (ch > 0x7fff) {
                    ch -= 0x7fff;
                }
            }

            result[i] = ch;
        }
        return result;
    }
}
