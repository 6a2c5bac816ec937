package app.util;

public class ValueConverter {
    /**
     * Writes the IEEE bits little-endian and returns the count written (8), not the new position.
     */
    public static int writeDouble(byte []buffer, int bufferPos, double value) {
        long bits = Double.doubleToLongBits(value);
        buffer[bufferPos++] = (byte) (bits & 0xFF);
        buffer[bufferPos++] = (byte) ((bits >> 8) & 0xFF);
        buffer[bufferPos++] = (byte) ((bits >> 16) & 0xFF);
        buffer[bufferPos++] = (byte) ((bits >> 24) & 0xFF);
        buffer[bufferPos++] = (byte) ((bits >> 32) & 0xFF);
        buffer[bufferPos++] = (byte) ((bits >> 40) & 0xFF);
        buffer[bufferPos++] = (byte) ((bits >> 48) & 0xFF);
        buffer[bufferPos++] = (byte) ((bits >> 56) & 0xFF);

        return 8;
    }

    /**
     * Little-endian: 0x01020304 at position 4 writes 04 03 02 01 into bytes 4..7 and returns 4.
     */
    public static int writeInt(byte []buffer, int bufferPos, int value) {
        buffer[bufferPos++] = (byte) (value & 0xFF);
        buffer[bufferPos++] = (byte) ((value >> 8) & 0xFF);
        buffer[bufferPos++] = (byte) ((value >> 16) & 0xFF);
        buffer[bufferPos++] = (byte) ((value >> 24) & 0xFF);

        return 4;
    }

    /**
     * Throws ClassCastException unless value is a Number, and NullPointerException on null.
     */
    public static long toLong(Object value) {
        return ((Number) value).longValue();
    }

    public static int writeShort(byte []buffer, int bufferPos, short value) {
        buffer[bufferPos++] = (byte) (value & 0xFF);
        buffer[bufferPos++] = (byte) ((value >> 8) & 0xFF);

        return 2;
    }

    public static Object boxByte(byte value) {
        return value;
    }

    public static String doubleToString(double value) {
        return Double.toString(value);
    }

    /**
     * Keeps the low 16 bits: 70000 becomes 4464.
     */
    public static short toShort(Integer value) {
        return value.shortValue();
    }

    public static double toDouble(Object value) {
        return ((Number) value).doubleValue();
    }

    public static String intToString(int value) {
        return Integer.toString(value);
    }

    /**
     * Narrows to float first, so 0.1 comes back as 0.10000000149011612.
     */
    public static double toDoubleFromFloat(Object value) {
        return ((Number) value).floatValue();
    }

    public static int toInt(Object value) {
        return ((Number) value).intValue();
    }

    /**
     * value must be a Boolean; any other type throws ClassCastException, and null throws
     * NullPointerException.
     */
    public static boolean toBoolean(Object value) {
        return (boolean) value;
    }
    /**
     * Name of a built-in table style from its code: 1-21 TableStyleLight1-21, 22-49
     * TableStyleMedium1-28, 50-60 TableStyleDark1-11 (so 30 is TableStyleMedium9); null for any
     * other code.
     */
    public static String toName(int code) {
        if (code >= 1 && code <= 21) {
            return "TableStyleLight" + code;
        }
        if (code >= 22 && code <= 49) {
            return "TableStyleMedium" + (code - 21);
        }
        if (code >= 50 && code <= 60) {
            return "TableStyleDark" + (code - 49);
        }
        return null;
    }

    /**
     * Code of a built-in table style name (the inverse of toName); 0 when the name is null or not
     * a built-in style.
     */
    public static int fromName(String name) {
        if (name == null) {
            return 0;
        }
        String[] prefixes = {"TableStyleLight", "TableStyleMedium", "TableStyleDark"};
        int[] bases = {0, 21, 49};
        int[] counts = {21, 28, 11};
        for (int k = 0; k < prefixes.length; k++) {
            if (name.startsWith(prefixes[k])) {
                try {
                    int n = Integer.parseInt(name.substring(prefixes[k].length()));
                    if (n >= 1 && n <= counts[k] && name.equals(prefixes[k] + n)) {
                        return bases[k] + n;
                    }
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * A chart drawing's code as the chart model keeps it (ChartLayoutPass: the number format of an
     * axis, the type and format of a point, the fill of a marker); the two number them alike.
     */
    public static int toCode(int code) {
        return code;
    }

    public static int toIndex(int code) {
        return code;
    }

    public static int toFill(int code) {
        return code;
    }
}
