/*
 * Number sections are formatted in two stages. copyPattern converts an Excel section into a
 * DecimalFormat pattern and records its extras in formatOptions. appendLiteral quotes literal text
 * so DecimalFormat leaves it as written. evaluateValue then turns a boolean, date or number into a
 * double, applies the thousands scaling, hands the value to the subclass's formatValue, and adds
 * the exponent's '+' sign. copyPattern must run before evaluateValue, because scale and
 * exponentPlus are read only from the options it fills.
 */
package app.sheet;

/**
 * A number section ("0.00", "#,##0", "0%", "0.00E+00", "$#,##0_);($#,##0)"): copyPattern reads
 * the Excel pattern into the form java.text.DecimalFormat takes and notes what DecimalFormat
 * cannot say (grouping, the 1000 scaling of trailing commas, the exponent's plus sign, the
 * decimals rounded half away from zero) in formatOptions; subclasses format the number.
 */
abstract class FormatBase extends TokenParser {
    protected final Options formatOptions = new Options();
    /**
     * The builder and its length just after the last quoted run appendLiteral wrote, so a special
     * literal that follows directly can join that run.
     */
    private StringBuilder quotedIn;
    private int quotedEnd;

    static class Options {
        /**
         * Stays -1 without an exponent; otherwise it is the position of 'E' in the copied pattern:
         * "0.00E+00" gives 4.
         */
        private int scientificIndex = -1;
        private boolean grouping;
        /**
         * Fraction digits to keep: "0.00%" gives 2 + 2 * 1 = 4, since the percent moves two digits
         * left; "0.00E+00" gives 2.
         */
        private int precision;
        private boolean trimExponentZero;
        private boolean dropLeadingZero;
        /**
         * Number of divisions by 1000: in "#,##0,," the first comma groups, and the last two each
         * add one, so 2500000 shows as 2.5.
         */
        private int scale;
        private boolean exponentPlus;

        int getScientificIndex() {
            return scientificIndex;
        }

        void setGrouping(boolean grouping) {
            this.grouping = grouping;
        }

        int getPrecision() {
            return precision;
        }

        boolean isTrimExponentZero() {
            return trimExponentZero;
        }

        boolean isDropLeadingZero() {
            return dropLeadingZero;
        }
    }

    public FormatBase(FormatSectionParser parser) {
        super(parser);
    }

    public abstract void formatValue(StyleConfig config, double value, EvalResult result);

    public double precisionRound(double value) {
        return value;
    }

    @Override
    public int getTokenType() {
        return 2;
    }

    private static boolean isPlaceholder(char c) {
        return c == '0' || c == '#' || c == '?';
    }

    /**
     * Copies the pattern into b with '?' as '#', the currency of a [$...] token as quoted text,
     * and the grouping and scaling commas and the exponent sign taken out; grouping comes back as
     * one ',' three places before the end of the integer digits.
     */
    protected void copyPattern(char[] p, int start, int end, StringBuilder b) {
        // These bound the latest unbroken run of integer placeholders in b; a literal between
        // digits starts a new run, so grouping lands in the last run.
        int intStart = -1;
        int intEnd = -1;
        boolean decimal = false;
        boolean exponent = false;
        boolean zeroInInteger = false;
        int decimals = 0;
        int percent = 0;
        int i = start;
        while (i < end) {
            char c = p[i];
            switch (c) {
            case '"':
                int close = i + 1;
                while (close < end && p[close] != '"') {
                    close++;
                }
                close = Math.min(close + 1, end);
                b.append(p, i, close - i);
                i = close;
                continue;
            case '\\':
            case '_':
            case '*':
                // Escape, padding and fill each carry the next character; at the end of the
                // section only one character remains to copy.
                b.append(p, i, Math.min(2, end - i));
                i += 2;
                continue;
            case '[':
                StringBuilder token = new StringBuilder();
                i = this.context.parseToken(p, i + 1, end, token, false);
                b.append(token);
                continue;
            case '0':
            case '#':
            case '?':
                if (!decimal && !exponent) {
                    if (intStart < 0 || intEnd != b.length()) {
                        intStart = b.length();
                    }
                    zeroInInteger |= c == '0';
                    b.append(c == '?' ? '#' : c);
                    intEnd = b.length();
                } else {
                    if (decimal && !exponent) {
                        decimals++;
                    }
                    b.append(c == '?' ? '#' : c);
                }
                break;
            case '.':
                if (!decimal && !exponent) {
                    decimal = true;
                }
                b.append(c);
                break;
            case ',':
                // A comma between placeholders in the integer part groups ("#,##0"). A comma after
                // a placeholder or another comma scales ("0,"). Any other comma stays an escaped
                // literal.
                boolean before = i > start && isPlaceholder(p[i - 1]);
                boolean after = i + 1 < end && isPlaceholder(p[i + 1]);
                if (before && after && !decimal && !exponent) {
                    formatOptions.grouping = true;
                } else if (before || (i > start && p[i - 1] == ',')) {
                    formatOptions.scale++;
                } else {
                    b.append("\\,");
                }
                break;
            case '%':
                percent++;
                b.append(c);
                break;
            case 'E':
            case 'e':
                // 'E' counts as an exponent only when a sign follows. "0.00E+00" copies as
                // "0.00E00" and sets exponentPlus.
                if (!exponent && i + 1 < end && (p[i + 1] == '+' || p[i + 1] == '-')) {
                    exponent = true;
                    formatOptions.scientificIndex = b.length();
                    formatOptions.exponentPlus = p[i + 1] == '+';
                    b.append('E');
                    i += 2;
                    continue;
                }
                b.append('\\').append(c);
                break;
            default:
                b.append(c);
            }
            i++;
        }
        // For "0,0" the copy is "00", padded to "##00" so that a group of three exists, and the
        // comma is inserted to give "#,#00".
        if (formatOptions.grouping && !exponent && intStart >= 0) {
            while (intEnd - intStart < 4) {
                b.insert(intStart, '#');
                intEnd++;
            }
            b.insert(intEnd - 3, ',');
        }
        formatOptions.precision = exponent ? decimals : decimals + 2 * percent;
        // Without a '0' in the integer part ("#.00"), the options ask for no leading zero, so 0.5
        // would read ".50".
        formatOptions.dropLeadingZero = !exponent && !zeroInInteger;
    }

    /**
     * Writes the Excel literal at i into b as DecimalFormat takes it (quoted), returning the
     * index after it. Commas and percent signs left by copyPattern stay pattern characters.
     */
    protected int appendLiteral(char[] p, int i, int end, StringBuilder b) {
        char c = p[i];
        String text;
        int next = i + 1;
        switch (c) {
        case ',':
        case '%':
            b.append(c);
            return next;
        case '"':
            int close = next;
            while (close < end && p[close] != '"') {
                close++;
            }
            text = new String(p, next, close - next);
            next = Math.min(close + 1, end);
            break;
        case '\\':
            text = next < end ? String.valueOf(p[next]) : "";
            next = Math.min(next + 1, end);
            break;
        case '_':
            text = " ";
            next = Math.min(next + 1, end);
            break;
        case '*':
            text = "";
            next = Math.min(next + 1, end);
            break;
        default:
            text = String.valueOf(c);
        }
        // A fill, or an escape at the end, leaves nothing to write.
        if (text.length() == 0) {
            return next;
        }
        boolean special = false;
        for (int k = 0; k < text.length(); k++) {
            // Text containing any character DecimalFormat reads as pattern syntax is quoted; other
            // text is appended bare.
            special |= "0123456789#.,;%E-+'\u2030\u00a4".indexOf(text.charAt(k)) >= 0;
        }
        if (!special) {
            b.append(text);
        } else if (b == quotedIn && b.length() == quotedEnd) {
            // continue the quoted run just written, as '' inside a run is a quote character
            b.setLength(b.length() - 1);
            b.append(text.replace("'", "''")).append('\'');
            quotedEnd = b.length();
        } else {
            // A new quoted run doubles apostrophes: "a'b" becomes 'a''b'.
            b.append('\'').append(text.replace("'", "''")).append('\'');
            quotedIn = b;
            quotedEnd = b.length();
        }
        return next;
    }

    @Override
    public EvalResult evaluateValue(StyleConfig config, int typeCode, Object value) {
        EvalResult result = super.evaluateValue(config, typeCode, value);
        // Only a base result of type 7 is formatted here; any other is returned as the base gave
        // it.
        if (result.getType() != 7) {
            return result;
        }
        double n;
        switch (typeCode) {
        case 3:
            setBoolResult(config, (Boolean) value, result);
            return result;
        case 16:
            n = numericValue((DateValue) value);
            break;
        default:
            // A value that is not a Number is stored as it is, without formatting.
            if (!(value instanceof Number)) {
                setResultValue(value, typeCode, result);
                return result;
            }
            n = ((Number) value).doubleValue();
        }
        // Each scaling comma divides once: with scale 1, 1500 formats as 1.5.
        for (int k = 0; k < formatOptions.scale; k++) {
            n /= 1000.0;
        }
        formatValue(config, n, result);
        // A positive exponent gets a '+' after 'E': "1.2E5" becomes "1.2E+5". A negative one has
        // '-' there, not a digit, so it is left unchanged.
        if (formatOptions.exponentPlus) {
            String text = result.getText();
            int e = text.lastIndexOf('E');
            if (e >= 0 && e + 1 < text.length() && Character.isDigit(text.charAt(e + 1))) {
                result.setValue(2, text.substring(0, e + 1) + '+' + text.substring(e + 1));
            }
        }
        return result;
    }
}
