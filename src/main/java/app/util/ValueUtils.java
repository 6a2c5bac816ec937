/*
 * Helpers on ArgbColor that treat null and a default colour alike, plus accessors returning single
 * channels as bytes.
 */
package app.util;

import app.sheet.ArgbColor;

public class ValueUtils {
    public static boolean isEmptyOrNull(ArgbColor item) {
        return item == null || item.isDefault();
    }

    public static boolean areEqualOrNull(ArgbColor a, ArgbColor b) {
        // A null colour matches null or a default colour; when both are non-null, equals decides.
        if (a == null)
            return b == null || b.isDefault();
        if (b == null)
            return a.isDefault();
        return a.equals(b);
    }

    public static byte getByteValue(ArgbColor item) {
        return item.getRed();
    }

    public static byte getFlagByte(ArgbColor item) {
        return item.getGreen();
    }

    public static byte getTagByte(ArgbColor item) {
        return item.getBlue();
    }
}
