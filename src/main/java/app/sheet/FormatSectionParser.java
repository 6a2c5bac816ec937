/*
 * Parses the bracketed tokens of a number-format section, one token per parseToken call. Each call
 * records a colour, a colour index or a digit-style flag on the instance, and copies
 * currency-style text into the caller's builder. parseToken returns the index just past the
 * token's closing ']', so a caller can loop over a section and then read the results through the
 * getters; isGeneral reports that no colour or flag was set. The context must be set before a
 * numbered palette colour is parsed, because that branch reads its palette, and getSubFormat
 * builds its DigitMapper from the flags lazily and caches it.
 */
package app.sheet;

import app.sheet.IntParser;
import app.sheet.ValueMath;
import app.util.TextEscaper;

class FormatSectionParser {

    /**
     * Kept only for the getter; parseToken does not read it.
     */
    private String text;

    /**
     * Supplies the palette for numbered colours, so it must be set before such a token is parsed,
     * or that branch dereferences null.
     */
    private FormatSpec context;

    /**
     * Copies chars[pos, end) into sb. With escape set, TextEscaper does the work; otherwise each
     * run of characters between double quotes is wrapped in double quotes, and each quote itself
     * is written outside any run as a backslash followed by a quote. Example: a"b becomes
     * "a"\""b". Nothing is written for an empty range or a null builder.
     */
    private void appendQuoted(StringBuilder sb, char[] chars, int pos, int end, boolean escape) {
        if (pos >= end || sb == null) {
            return;
        }
        if (escape) {
            TextEscaper.appendEscaped(sb, chars, pos, end);
            return;
        }
        // runStart marks the first character of the run not yet written.
        int runStart = pos;
        while (pos < end) {
            if (chars[pos] == '\"') {
                if (pos > runStart) {
                    sb.append('\"');
                    sb.append(chars, runStart, pos - runStart);
                    sb.append('\"');
                }
                sb.append("\\\"");
                runStart = pos + 1;
            }
            pos++;
        }
        // Flushes the run after the last quote; this is skipped when the input ended with a quote.
        if (runStart < end) {
            sb.append('\"');
            sb.append(chars, runStart, pos - runStart);
            sb.append('\"');
        }
    }

    /**
     * Stays empty until a colour token matches; isGeneral compares against the empty colour.
     */
    private ArgbColor color = ArgbColor.empty();

    /**
     * Set only from the code part of a [$...] token.
     */
    private short colorIndex = 0;

    /**
     * Holds the digit 1 to 3 read from a D-prefixed token; 0 means none was read.
     */
    private byte flags = 0;

    /**
     * Created on the first getSubFormat call that finds non-zero flags, then reused.
     */
    private DigitMapper subFormat;

    /**
     * Reads one token starting at pos, skipping an opening '[' if present, and returns the index
     * after its ']'. The first letter of a colour name is matched in either case, and the rest by
     * OR-ing each character with a space, which lowercases ASCII letters; a match stores the
     * colour. A token that matches no branch, or matches only partly, is skipped up to and past
     * the next ']', or to end if none follows.
     */
    public int parseToken(char[] chars, int pos, int end, StringBuilder sb, boolean escape) {
        if (chars[pos] == '[') pos++;
        char c = chars[pos];
        if (c == '$') {
            // text up to the first '-' is copied, the part after it is a code
            boolean inSymbol = true;
            int start = pos + 1;
            pos++;
            while (true) {
                if (pos < end) {
                    // Only the first hyphen splits symbol from code; later hyphens stay in the
                    // code part.
                    if (chars[pos] == '-') {
                        if (inSymbol) {
                            appendQuoted(sb, chars, start, pos, escape);
                            inSymbol = false;
                            start = pos + 1;
                            pos = start;
                        } else {
                            pos++;
                        }
                    } else if (chars[pos] == ']') {
                        if (inSymbol) {
                            appendQuoted(sb, chars, start, pos, escape);
                        } else if (start < pos) {
                            int length = pos - start;
                            String text = new String(chars, start, length);
                            // With no hyphen in the code, IntParser reads it and its low 16 bits
                            // are kept; if it holds a hyphen or parsing throws, ColorIndexLookup
                            // maps the text instead. Example: [$USD-409] appends "USD" in quotes
                            // and parses 409.
                            if (text.indexOf(45) < 0) {
                                try {
                                    int ret = IntParser.parse(new String(chars, start, length), 515);
                                    this.colorIndex = (short) (ret & 0xFFFF);
                                    text = null;
                                } catch (Exception ignored) {
                                }
                            }
                            if (text != null) {
                                this.colorIndex = ColorIndexLookup.lookup(text);
                            }
                        }
                        return pos + 1;
                    } else {
                        pos++;
                    }
                } else {
                    // With no closing ']', the loop stops at end and the fallback scan below
                    // returns end.
                    break;
                }
            }
        } else if (c == 'C' || c == 'c') {
            pos++;
            // pos now follows the C; requiring pos + 3 < end keeps the name and ']' checks inside
            // the range.
            if (pos + 3 < end) {
                char next = chars[pos];
                if (next == 'Y' || next == 'y') {
                    if (chars[pos + 3] == ']' && (chars[pos + 1] | ' ') == 97 && (chars[pos + 2] | ' ') == 110) {
                        this.color = ArgbColor.cyan();
                        return pos + 4;
                    }
                } else if ((next == 'O' || next == 'o') && pos + 5 < end && (chars[pos + 1] | ' ') == 108 && (chars[pos + 2] | ' ') == 111 && (chars[pos + 3] | ' ') == 114) {
                    // Skips the four letters after the C to reach the digits. One or two digits
                    // form the index, which must be 1 to 56 and followed by ']'. Example:
                    // [Color10] gives index 10, looked up in the context palette if it has one,
                    // otherwise in PaletteColors.
                    pos += 4;
                    if (chars[pos] >= '0' && chars[pos] <= '9') {
                        int index = chars[pos] - '0';
                        pos++;
                        if (chars[pos] >= '0' && chars[pos] <= '9') {
                            index = (index * 10) + (chars[pos] - '0');
                            pos++;
                        }
                        if (pos < end && chars[pos] == ']' && index > 0 && index < 57) {
                            this.color = this.context.getPalette() != null ? this.context.getPalette().colorAt(index) : PaletteColors.colorForIndex(index);
                            return pos + 1;
                        }
                    }
                }
            }
        } else if (c == 'G' || c == 'g') {
            pos++;
            if (pos + 4 < end && (chars[pos] | ' ') == 'r' && (chars[pos + 1] | ' ') == 'e' && (chars[pos + 2] | ' ') == 'e' && (chars[pos + 3] | ' ') == 'n' && chars[pos + 4] == ']') {
                this.color = ArgbColor.green();
                return pos + 5;
            }
        } else if (c == 'M' || c == 'm') {
            // matchMagenta reads from the M itself, so the token spans eight characters including
            // ']' and the result is pos + 8.
            if (matchMagenta(chars, pos, end)) {
                return pos + 7 + 1;
            }
        } else if (c == 'R' || c == 'r') {
            pos++;
            if (pos + 2 < end && (chars[pos] | ' ') == 'e' && (chars[pos + 1] | ' ') == 'd' && chars[pos + 2] == ']') {
                this.color = ArgbColor.red();
                return pos + 3;
            }
        } else if (c == 'W' || c == 'w') {
            pos++;
            if (pos + 4 < end && (chars[pos] | ' ') == 'h' && (chars[pos + 1] | ' ') == 'i' && (chars[pos + 2] | ' ') == 't' && (chars[pos + 3] | ' ') == 'e' && chars[pos + 4] == ']') {
                this.color = ArgbColor.white();
                return pos + 5;
            }
        } else if (c == 'Y' || c == 'y') {
            if (pos + 6 < end && (chars[pos + 1] | ' ') == 101 && (chars[pos + 2] | ' ') == 108 && (chars[pos + 3] | ' ') == 108 && (chars[pos + 4] | ' ') == 111 && (chars[pos + 5] | ' ') == 119 && chars[pos + 6] == ']') {
                this.color = ArgbColor.yellow();
                return pos + 6 + 1;
            }
        } else if (c == 'B' || c == 'b') {
            // The two B names share their first two letters and part at the third, which selects
            // the blue or the black check.
            if (pos + 4 < end) {
                int second = pos + 1;
                if (chars[second] == 'l' || chars[second] == 'L') {
                    int third = second + 1;
                    char thirdChar = chars[third];
                    if (thirdChar == 'u' || thirdChar == 'U') {
                        if (chars[third + 2] == ']' && (chars[third + 1] | ' ') == 101) {
                            this.color = ArgbColor.blue();
                            return third + 3;
                        }
                    } else if (thirdChar == 'a' || thirdChar == 'A') {
                        int close = third + 3;
                        if (close < end && chars[close] == ']' && (chars[third + 1] | ' ') == 99 && (chars[third + 2] | ' ') == 107) {
                            this.color = ArgbColor.black();
                            return third + 4;
                        }
                    }
                }
            }
        } else if (c == 'D' || c == 'd') {
            pos++;
            // After the D this needs four letters, a digit from 1 to 3 and then ']'; that digit
            // becomes flags, which enables getSubFormat.
            if (pos + 5 < end && chars[pos + 5] == ']' && (chars[pos] | ' ') == 98 && (chars[pos + 1] | ' ') == 110 && (chars[pos + 2] | ' ') == 117 && (chars[pos + 3] | ' ') == 109 && chars[pos + 4] > '0' && chars[pos + 4] < '4') {
                this.flags = (byte) (chars[pos + 4] - '0');
                return pos + 5 + 1;
            }
        } else if (pos + 2 < end) {
            // Non-Latin names. A two-character name whose second character is one fixed character
            // selects white, red, green, blue, yellow or black by its first character. One other
            // two-character pair selects magenta, and a three-character name ending in that same
            // fixed character selects cyan.
            if (chars[pos + 2] == ']') {
                if (chars[pos + 1] == '\u8272') {
                    char first = chars[pos];
                    if (first == '\u767d') {
                        this.color = ArgbColor.white();
                        return pos + 2 + 1;
                    } else if (first == '\u7ea2') {
                        this.color = ArgbColor.red();
                        return pos + 2 + 1;
                    } else if (first == '\u7eff') {
                        this.color = ArgbColor.green();
                        return pos + 2 + 1;
                    } else if (first == '\u84dd') {
                        this.color = ArgbColor.blue();
                        return pos + 2 + 1;
                    } else if (first == '\u9ec4') {
                        this.color = ArgbColor.yellow();
                        return pos + 2 + 1;
                    } else if (first == '\u9ed1') {
                        this.color = ArgbColor.black();
                        return pos + 2 + 1;
                    }
                } else if (chars[pos] == '\u6d0b' && chars[pos + 1] == '\u7ea2') {
                    this.color = ArgbColor.magenta();
                    return pos + 2 + 1;
                }
            } else if (pos + 3 < end && chars[pos + 3] == ']' && chars[pos + 2] == '\u8272' && chars[pos] == '\u84dd' && chars[pos + 1] == '\u7eff') {
                this.color = ArgbColor.cyan();
                return pos + 3 + 1;
            }
        }
        // Fallback for unknown or partly matched tokens: scanning resumes from the current pos and
        // returns just past the next ']'.
        while (pos < end) {
            if (chars[pos] == ']') {
                return pos + 1;
            }
            pos++;
        }
        return pos;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setContext(FormatSpec context) {
        this.context = context;
    }

    /**
     * True when no D token set flags and no colour token set a colour; colorIndex is not
     * considered.
     */
    public boolean isGeneral() {
        return this.flags == 0 && ValueMath.equal(ArgbColor.empty(), this.color);
    }

    /**
     * pos must point at the M. The next six characters and a ']' at pos + 7 are checked, with case
     * ignored through OR with a space, and the colour is set only on a match.
     */
    public boolean matchMagenta(char[] chars, int pos, int end) {
        int close = pos + 7;
        if (close < end && chars[close] == ']' && (chars[pos + 1] | ' ') == 97 && (chars[pos + 2] | ' ') == 103 && (chars[pos + 3] | ' ') == 101 && (chars[pos + 4] | ' ') == 110 && (chars[pos + 5] | ' ') == 116 && (chars[pos + 6] | ' ') == 97) {
            this.color = ArgbColor.magenta();
            return true;
        }
        return false;
    }

    public String getText() {
        return this.text;
    }

    public FormatSpec getContext() {
        return this.context;
    }

    public ArgbColor getColor() {
        return this.color;
    }

    public short getColorIndex() {
        return this.colorIndex;
    }

    public int getFlags() {
        return this.flags;
    }

    /**
     * Returns null while flags is 0. Otherwise it creates a DigitMapper from this parser and the
     * flag value once, and returns that same instance on later calls even if flags changes
     * afterwards.
     */
    public DigitMapper getSubFormat() {
        byte value = this.flags;
        if (value == 0) {
            return null;
        }
        if (this.subFormat == null) {
            this.subFormat = new DigitMapper(this, value & 255);
        }
        return this.subFormat;
    }

}
