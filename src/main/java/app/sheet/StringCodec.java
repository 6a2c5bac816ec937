/*
 * Converts strings to and from a length-prefixed byte form and does small text jobs. Before
 * encoding, text goes through the shared Encodings two-byte form. If every odd byte there is zero,
 * only the even bytes are stored, behind flag 0. Otherwise all bytes are stored, behind flag 1.
 * The readers widen one-byte text back to two bytes, with zero odd bytes, before decoding. Most
 * writers return the bytes they wrote, and the methods taking an int[] advance pos[0] past the
 * string.
 */
package app.sheet;
import text.TextUtil;

/**
 * Reads and writes strings in a length-prefixed form. A flag byte of 0 marks
 * text stored with one byte per character, 1 marks two bytes per character.
 */
class StringCodec {

    /**
     * The flag byte plus the character bytes, without the two-byte length: a 4-character one-byte
     * string gives 5, and a two-byte one gives 9.
     */
    static int encodedLength(String str) {
        if (str == null) return 0;
        return (isLatin1(str) ? str.length() : str.length() * 2) + 1;
    }

    static int writeString(byte[] data, int pos, String str) {
        // Null and empty text both write length 0 and flag 0.
        if (TextUtil.isNullOrEmpty(str)) {
            data[pos]     = 0;
            data[pos + 1] = 0;
            data[pos + 2] = 0;
            return 3;
        }
        byte[] b = toCompactBytes(str);
        // The length is the character count cast to short, and the readers mask it with 0xFFFF, so
        // counts up to 65535 survive.
        System.arraycopy(ByteCodec.shortToBytes((short) str.length()), 0, data, pos, 2);
        pos += 2;
        // Flag 0 when the compact bytes number one per character, 1 otherwise.
        data[pos++] = (byte) ((b.length == str.length() ? 1 : 0) ^ 1);
        System.arraycopy(b, 0, data, pos, b.length);
        return 3 + b.length;
    }

    /**
     * Takes bytes the caller has already encoded and decides the flag by comparing their count
     * with the character count. The str argument must not be null.
     */
    static int writeEncodedString(byte[] data, int pos, byte[] encoded, String str) {
        if (str.length() == 0) {
            data[pos]     = 0;
            data[pos + 1] = 0;
            data[pos + 2] = 0;
            return 3;
        }
        System.arraycopy(ByteCodec.shortToBytes((short) str.length()), 0, data, pos, 2);
        pos += 2;
        data[pos++] = (byte) ((encoded.length == str.length() ? 1 : 0) ^ 1);
        System.arraycopy(encoded, 0, data, pos, encoded.length);
        return encoded.length + 3;
    }

    static int writeStringAdvancing(byte[] data, int[] pos, String str) {
        if (str == null) {
            // Null is written as the two-byte marker 0xFF 0xFF, with no flag byte.
            data[pos[0]++] = (byte) 0xFF;
            data[pos[0]++] = (byte) 0xFF;
            return 2;
        }
        int startPos = pos[0];
        System.arraycopy(ByteCodec.shortToBytes((short) str.length()), 0, data, pos[0], 2);
        pos[0] += 2;
        // Empty text gets length 0 and a single zero flag byte, 3 bytes in all.
        pos[0] += writeCompactString(data, pos[0], str);
        return pos[0] - startPos;
    }

    static String readString(byte[] ba, int pos) {
        // Reads without advancing, so the caller must skip 3 plus len or 2 times len bytes itself.
        int len = ByteCodec.readShort(ba, pos) & 0xFFFF;
        if (ba[pos + 2] == 1) {
            return Encodings.getInstance().decode(ba, pos + 3, len * 2);
        } else {
            byte[] out = new byte[len * 2];
            int off = pos + 3;
            for (int i = 0; i < out.length / 2; i++)
                out[i * 2] = ba[off + i];
            return Encodings.getInstance().decode(out, 0, out.length);
        }
    }

    static String decodeChars(byte[] data, int pos, int charCount) {
        byte[] b = new byte[charCount * 2];
        for (int i = 0; i < charCount; i++)
            b[i * 2] = data[pos + i];
        return Encodings.getInstance().decodeAll(b);
    }

    static String decodeRun(byte[] data, int offset, boolean is8Bit, int len) {
        byte[] b;
        if (is8Bit) {
            b = new byte[len * 2];
            for (int i = 0; i < len; i++)
                b[i * 2] = data[offset + i];
            return Encodings.getInstance().decode(b, 0, b.length);
        } else {
            return Encodings.getInstance().decode(data, offset, len * 2);
        }
    }

    static String readStringAdvancing(byte[] ba, int[] pos) {
        int len = ByteCodec.readShort(ba, pos[0]) & 0xFFFF;
        // Length 0 returns null and skips the length and flag, so empty text written by
        // writeString reads back as null.
        if (len == 0) {
            pos[0] += 3;
            return null;
        }
        if (ba[pos[0] + 2] == 1) {
            String s = Encodings.getInstance().decode(ba, pos[0] + 3, len * 2);
            pos[0] += 3 + len * 2;
            return s;
        } else {
            byte[] out = new byte[len * 2];
            int off = pos[0] + 3;
            for (int i = 0; i < out.length / 2; i++)
                out[i * 2] = ba[off + i];
            // One-byte text takes up len bytes after the 3-byte header, and two-byte text takes up
            // len times 2.
            pos[0] += len + 3;
            return Encodings.getInstance().decode(out, 0, out.length);
        }
    }

    static String readFixedString(byte[] data, int[] offset, int length) {
        // There is no length prefix here: the length comes from the caller, and flag 0 means one
        // byte per character.
        boolean is8Bit = data[offset[0]] == 0;
        offset[0]++;
        String out = decodeRun(data, offset[0], is8Bit, length);
        // Example: length 4 with flag 1 moves the offset by 1 plus 4 plus 4, that is 9 bytes.
        offset[0] += length;
        if (!is8Bit)
            offset[0] += length;
        return out;
    }

    static byte[] encodeChars(char[] chars, int off, int len) {
        // A zero or negative length gives null, not an empty array.
        if (len < 1) return null;
        byte[] b;
        b = Encodings.getInstance().encodeRange(chars, off, len);
        for (int i = 0; i < b.length / 2; i++) {
            if (b[i * 2 + 1] != (byte) 0)
                return b;
        }
        byte[] c = new byte[b.length / 2];
        for (int i = 0; i < b.length / 2; i++)
            c[i] = b[i * 2];
        return c;
    }

    static int writeCompactString(byte[] data, int pos, String str) {
        byte[] b = toCompactBytes(str);
        // Null or empty text writes only a zero flag byte.
        if (b == null) {
            data[pos++] = 0;
            return 1;
        }
        data[pos++] = (byte) ((b.length == str.length() ? 1 : 0) ^ 1);
        System.arraycopy(b, 0, data, pos, b.length);
        return b.length + 1;
    }

    static String readStringAt(byte[] ba, int[] pos) {
        // The same steps and results as readStringAdvancing.
        int len = ByteCodec.readShort(ba, pos[0]) & 0xFFFF;
        if (len == 0) {
            pos[0] += 3;
            return null;
        }
        if (ba[pos[0] + 2] == 1) {
            String s = Encodings.getInstance().decode(ba, pos[0] + 3, len * 2);
            pos[0] += 3 + len * 2;
            return s;
        } else {
            byte[] out = new byte[len * 2];
            int off = pos[0] + 3;
            for (int i = 0; i < out.length / 2; i++)
                out[i * 2] = ba[off + i];
            pos[0] += len + 3;
            return Encodings.getInstance().decode(out, 0, out.length);
        }
    }

    static String readFixedStringAt(byte[] data, int[] pos, int length) {
        boolean is8Bit = data[pos[0]] == 0;
        pos[0]++;
        String out = decodeRun(data, pos[0], is8Bit, length);
        pos[0] += length;
        if (!is8Bit)
            pos[0] += length;
        return out;
    }

    static boolean isLatin1(String sin) {
        // Null and empty text count as true. Otherwise the result is true only when every odd byte
        // of the two-byte form is zero.
        if (sin == null || "".equals(sin)) return true;
        byte[] b = Encodings.getInstance().encode(sin);
        for (int i = 0; i < b.length / 2; i++) {
            if (b[i * 2 + 1] != (byte) 0)
                return false;
        }
        return true;
    }

    // The compact form of toCompactBytes, empty for null or empty text (the .xls cell writers).
    static byte[] encode(String str) {
        byte[] b = toCompactBytes(str);
        return b == null ? new byte[0] : b;
    }

    static byte[] toCompactBytes(String str) {
        // Example: 3 characters give 6 bytes in the two-byte form. If all 3 odd bytes are zero,
        // the result is 3 bytes. If any one is not, all 6 are returned.
        if (TextUtil.isNullOrEmpty(str)) return null;
        byte[] b = Encodings.getInstance().encode(str);
        for (int i = 0; i < b.length / 2; i++) {
            if (b[i * 2 + 1] != (byte) 0)
                return b;
        }
        byte[] c = new byte[b.length / 2];
        for (int i = 0; i < b.length / 2; i++)
            c[i] = b[i * 2];
        return c;
    }

    /** The parts between the separators, empty parts kept: "a::b" split on ':' gives a, "", b. */
    static String[] split(String text, char separator) {
        return split(text, new char[] { separator });
    }

    static String[] split(String text, char[] separators) {
        java.util.ArrayList<String> parts = new java.util.ArrayList<>();
        int start = 0;
        // Every character in the separators ends a part. After the loop the rest is added, so text
        // with no separator gives one part, and "" gives one empty part.
        for (int i = 0; i < text.length(); i++) {
            if (new String(separators).indexOf(text.charAt(i)) >= 0) {
                parts.add(text.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(text.substring(start));
        return parts.toArray(new String[0]);
    }

    /** Every occurrence of oldText replaced by newText. */
    static String replace(String text, String oldText, String newText) {
        return text.replace(oldText, newText);
    }

    static boolean isNullOrEmpty(String text) {
        return TextUtil.isNullOrEmpty(text);
    }

    static boolean isEmpty(String text) {
        return TextUtil.isNullOrEmpty(text);
    }

    static boolean isEmptyText(String text) {
        return TextUtil.isNullOrEmpty(text);
    }

    /** True for null, "" and text of white space only. */
    static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Equal character for character; two nulls are equal. */
    static boolean equalsText(String a, String b) {
        return TextUtil.sameText(a, b);
    }

    static boolean areEqual(String a, String b) {
        return TextUtil.sameText(a, b);
    }

    static boolean sameText(String a, String b) {
        return TextUtil.sameText(a, b);
    }

    static boolean areSameText(String a, String b) {
        return TextUtil.sameText(a, b);
    }

    static boolean sameContent(String a, String b) {
        return TextUtil.sameText(a, b);
    }

    static boolean equal(String a, String b) {
        return TextUtil.sameText(a, b);
    }

    /** -1, 0 or 1 as a sorts before, with or after b; null sorts first. */
    static int compare(String a, String b) {
        return compareStrings(a, b, false);
    }

    static int compareStrings(String a, String b, boolean ignoreCase) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        // signum keeps the result to -1, 0 or 1: "a" against "c" gives -2 from compareTo, which
        // becomes -1.
        return Integer.signum(ignoreCase ? a.compareToIgnoreCase(b) : a.compareTo(b));
    }

    static int parseInt(String text) {
        // Surrounding white space is trimmed first. Text that is not a number still throws
        // NumberFormatException.
        return Integer.parseInt(text.trim());
    }

    static String repeat(char c, int count) {
        return TextUtil.repeat(c, count);
    }

    /** Line breaks in one form: "\r\n" and a lone "\r" become "\n". */
    static String normalize(String text) {
        // "\r\n" must be replaced first, or it would turn into two line breaks.
        return text == null ? null : text.replace("\r\n", "\n").replace('\r', '\n');
    }

    /**
     * Names (fonts, sheets) compare without regard to case; two nulls are the same name.
     */
    static boolean sameName(String a, String b) {
        // equalsIgnoreCase is false for a null argument, so a name never matches null.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** The text without its leading white space. */
    static String trimStart(String text) {
        int i = 0;
        // Character.isWhitespace decides what is stripped, and text that is all white space gives
        // "".
        while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
            i++;
        }
        return text.substring(i);
    }

    /** The text without its trailing white space. */
    static String trimEnd(String text) {
        int i = text.length();
        while (i > 0 && Character.isWhitespace(text.charAt(i - 1))) {
            i--;
        }
        return text.substring(0, i);
    }
}
