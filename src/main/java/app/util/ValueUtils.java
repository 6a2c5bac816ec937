package app.util;

import app.sheet.Color2;

public class ValueUtils {
    public static boolean isEmptyOrNull(Color2 item) {
        return item == null || item.isDefault();
    }

    /**
     * Null and a default color count as equal; otherwise equals() decides.
     */
    public static boolean areEqualOrNull(Color2 a, Color2 b) {
        if (a == null)
            return b == null || b.isDefault();
        if (b == null)
            return a.isDefault();
        return a.equals(b);
    }

    /**
     * Reads the red channel; item must not be null.
     */
    public static byte getByteValue(Color2 item) {
        return item.getRed();
    }

    public static byte getFlagByte(Color2 item) {
        return item.getGreen();
    }

    public static byte getTagByte(Color2 item) {
        return item.getBlue();
    }
}
