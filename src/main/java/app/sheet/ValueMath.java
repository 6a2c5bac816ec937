package app.sheet;

import java.util.Objects;

/**
 * Conversions between the engine's boxed values and text or numbers.
 */
final class ValueMath {

    private ValueMath() {
    }

    /**
     * Null stays null rather than becoming "null"; any other value uses its own toString.
     */
    static String toText(Object value) {
        return value == null ? null : value.toString();
    }

    static String toText(StringBuilder builder) {
        return builder.toString();
    }

    static String asString(Object value) {
        return toText(value);
    }

    static String asString(StringBuilder builder) {
        return builder.toString();
    }

    static String asText(Object value) {
        return toText(value);
    }

    static String valueToText(Object value) {
        return toText(value);
    }

    static String toStringValue(StringBuilder builder) {
        return builder.toString();
    }

    static String toTextValue(StringBuilder builder) {
        return builder.toString();
    }

    static String build(StringBuilder builder) {
        return builder.toString();
    }

    static String finish(StringBuilder builder) {
        return builder.toString();
    }

    static String fromBuilder(StringBuilder builder) {
        return builder.toString();
    }

    static String join(StringBuilder builder) {
        return builder.toString();
    }

    static String format(Object value) {
        return toText(value);
    }

    static String format(StringBuilder builder) {
        return builder.toString();
    }

    static String of(Object value) {
        return toText(value);
    }

    /**
     * A number gives its double value; text is parsed.
     */
    static double toDouble(Object value) {
        // A Number gives its doubleValue; a Boolean gives 1 or 0; anything else is parsed from its
        // trimmed text, so " 2.5 " gives 2.5. Non-numeric text throws NumberFormatException, and
        // null throws NullPointerException at toString.
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        return Double.parseDouble(value.toString().trim());
    }

    static double toNumber(Object value) {
        return toDouble(value);
    }

    static double toValue(Object value) {
        return toDouble(value);
    }

    static double parse(Object value) {
        return toDouble(value);
    }

    static double unwrap(Object value) {
        return toDouble(value);
    }

    /**
     * Objects.equals: two nulls are equal, otherwise a.equals(b) decides, so Integer 1 and Double
     * 1.0 differ.
     */
    static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /**
     * The 16 bytes as GUID text without braces, upper case: the first three groups are stored
     * little-endian, the last two in byte order.
     */
    static String toGuid(ByteArrayWrapper guid) {
        // The array needs at least 16 bytes. Bytes 00 to 0F give
        // "03020100-0504-0706-0809-0A0B0C0D0E0F", and a negative byte prints as its two hex
        // digits, so -1 gives FF.
        byte[] b = guid.getBytes();
        return String.format("%02X%02X%02X%02X-%02X%02X-%02X%02X-%02X%02X-%02X%02X%02X%02X%02X%02X",
                b[3], b[2], b[1], b[0], b[5], b[4], b[7], b[6],
                b[8], b[9], b[10], b[11], b[12], b[13], b[14], b[15]);
    }
}
