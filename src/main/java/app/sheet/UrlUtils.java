package app.sheet;
import app.util.IntFormatter;

import app.util.Files;

class UrlUtils {
    /** True when {@code url} already carries a scheme (http, https, file, or ftp). */
    static boolean isUrl(String url) {
        return url.startsWith("http://")
            || url.startsWith("https://")
            || url.startsWith("file://")
            || url.startsWith("ftp://");
    }

    /** "C:/foo bar.xlsx" → "file:///C:/foo%20bar.xlsx"; paths without a drive letter are only encoded. */
    static String toFileUrl(String path) {
        String encoded = encodePath(path);
        if (encoded.length() > 1 && encoded.charAt(1) == ':') {
            return "file:///" + encoded;
        }
        return encoded;
    }

    /** "file:///C:/foo%20bar.xlsx" → "C:/foo bar.xlsx". */
    static String toFilePath(String url) {
        // The prefix is tested after decoding. A null url stays null.
        String path = decodePath(url);
        if (path != null && path.startsWith("file:///")) {
            return path.substring("file:///".length());
        }
        return path;
    }

    /** Strips a leading {@code file:///} prefix, leaving the path unchanged otherwise. */
    static String stripFilePrefix(String url) {
        if (url == null) {
            return url;
        }
        return url.startsWith("file:///") ? url.substring("file:///".length()) : url;
    }

    /** Percent-encodes spaces, quotes, brackets and braces unless they follow two backslashes. */
    static String encodePath(String path) {
        StringBuilder out = new StringBuilder(path.length());
        char[] chars = path.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            // Only the two characters just before count, and i >= 2 keeps the lookback in range.
            // The backslashes themselves are always copied unchanged.
            boolean literalBackslashPair = (i >= 2 && chars[i - 1] == '\\' && chars[i - 2] == '\\');
            switch (c) {
                case ' ':
                case '"':
                case '[':
                case ']':
                case '{':
                case '}':
                    if (!literalBackslashPair) {
                        out.append('%').append(hex(chars[i]));
                    } else {
                        out.append(chars[i]);
                    }
                    break;
                default:
                    out.append(chars[i]);
            }
        }
        return ValueMath.toText(out);
    }

    /** Decodes %XX escapes whose value is ASCII; other sequences are kept as they are. */
    static String decodePath(String encoded) {
        if (encoded == null) {
            return null;
        }
        StringBuilder decoded = new StringBuilder(encoded.length());
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // A '%' without two hex digits after it is copied as is. This covers a trailing "%" or
            // "%4" and "%zz".
            if (chars[i] != '%' || i + 2 >= chars.length || !HexDigits.isHexDigit(chars[i + 1]) || !HexDigits.isHexDigit(chars[i + 2])) {
                decoded.append(chars[i]);
                continue;
            }
            int byteValue = (HexDigits.hexValue(chars[i + 1]) << 4) + HexDigits.hexValue(chars[i + 2]);
            // Values above 127 are not decoded. Only the '%' is copied here, and the two hex
            // digits follow as plain characters, so "%E9" stays "%E9".
            if (byteValue > 127) {
                decoded.append(chars[i]);
                continue;
            }
            decoded.append((char) byteValue);
            // Skips the two hex digits just consumed.
            i += 2;
        }
        return ValueMath.toText(decoded);
    }

    private static String hex(char c) {
        return IntFormatter.toHex(c);
    }
}
