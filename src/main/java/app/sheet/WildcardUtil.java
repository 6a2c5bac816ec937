package app.sheet;

import app.sheet.RegexPattern;
import app.sheet.DataInput;

class WildcardUtil {

    // -----------------------------------------------------------------
    // Wildcard matching helpers
    // -----------------------------------------------------------------

    /**
     * Compiles a wildcard pattern
     * ({@code ?} = any one char, {@code *} = any run, {@code ~?}/{@code ~*}
     * escape) into a {@link RegexPattern}, or, when the value only has
     * escapes, returns it with the escapes removed.
     *
     * @param value     the criteria string
     * @param ignoreCase whether to compare case-insensitively
     * @param anchored  whether the pattern must match the whole string
     * @return a RegexPattern, the unescaped string, or null when the value has
     *         neither wildcards nor escapes
     */
    public static Object toPattern(String value, boolean ignoreCase, boolean anchored) {
        char[] chars = value.toCharArray();
        boolean[] scan = scanWildcards(chars);
        boolean hasWildcards = scan[0];
        boolean hasEscapes = scan[1];

        if (hasWildcards) {
            // Build a regular expression from the wildcard pattern
            StringBuilder regex = new StringBuilder(chars.length + (chars.length / 2));
            // chars is not empty here because a wildcard was found. A leading '*' needs no '^'.
            if (anchored && chars[0] != '*') {
                regex.append('^');
            }
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                switch (c) {
                    case '*':
                        // collapse consecutive '*' into a single ".*"
                        if (i != 0 && chars[i - 1] == '*' && !(i >= 2 && chars[i - 2] == '~')) {
                            continue;
                        }
                        // Together with the '*' appended after the switch this makes ".*", so
                        // "a**b" becomes "a.*b".
                        regex.append('.');
                        break;
                    case '?':
                        regex.append('.');
                        // continue keeps the '?' itself out of the pattern.
                        continue;
                    case '~':
                        if (i + 1 < chars.length && (chars[i + 1] == '*' || chars[i + 1] == '?')) {
                            // escaped wildcard: match the character literally
                            regex.append('\\');
                            regex.append(chars[i + 1]);
                            i++;
                            continue;
                        }
                        break;
                    case '.':
                    case '^':
                    case '$':
                    case '+':
                    case '(':
                    case ')':
                    case '[':
                    case ']':
                    case '{':
                    case '}':
                    case '|':
                    case '\\':
                        // escape regex metacharacter
                        regex.append('\\');
                        regex.append(c);
                        continue;
                    default:
                        break;
                }
                regex.append(c);
            }
            // A trailing '*' already matches to the end, so no '$' is added.
            if (anchored && (chars[chars.length - 1] != '*'
                    || (chars.length >= 2 && chars[chars.length - 2] == '~'))) {
                regex.append('$');
            }
            String expr = ValueMath.toText(regex);
            int flags = ignoreCase ? 66 : 0;
            return new RegexPattern(expr, flags);
        } else if (hasEscapes) {
            // Replace the escapes ~? and ~* by the literal character
            StringBuilder literal = new StringBuilder(chars.length);
            // Only a '~' before '*' or '?' is dropped: "a~*b" gives "a*b", while "~x" stays as it
            // is.
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                if (c == '~' && i + 1 < chars.length
                        && (chars[i + 1] == '*' || chars[i + 1] == '?')) {
                    literal.append(chars[i + 1]);
                    i++;
                    continue;
                }
                literal.append(c);
            }
            return ValueMath.toText(literal);
        } else {
            return null;
        }
    }

    /**
     * Scans a wildcard pattern.
     * @return boolean[2] { hasWildcardChars (* ?), hasEscapeSequences (~? / ~*) }
     */
    private static boolean[] scanWildcards(char[] chars) {
        // Returns at the first unescaped '*' or '?', so the escape flag is then false even if an
        // escape came earlier. "~*a?" gives {true, false} and "~*a" gives {false, true}.
        boolean hasEscapes = false;
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c == '*' || c == '?') {
                return new boolean[] { true, false };
            }
            if (c == '~' && i + 1 < chars.length
                    && (chars[i + 1] == '*' || chars[i + 1] == '?')) {
                hasEscapes = true;
                i++; // skip the escaped character
            }
        }
        return new boolean[] { false, hasEscapes };
    }

    /**
     * Reads a string of {@code length} characters, two bytes per character when
     * {@code wide} is set and one byte per character otherwise.
     */
    static String readEncodedString(DataInput in, int length, boolean wide)
            throws Exception {
        // Example: length 5 reads 10 bytes when wide and 5 otherwise.
        if (wide) {
            byte[] data = in.readBytes(length * 2);
            return TextEncoding.wide().getString(data);
        }
        byte[] data = in.readBytes(length);
        return TextEncoding.narrow().getString(data);
    }

    /** True when the string is null or empty. */
    static boolean isEmpty(String s) {
        return s == null || "".equals(s);
    }
}
