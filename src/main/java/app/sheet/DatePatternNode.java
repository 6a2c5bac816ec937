/*
 * Compiles a date/time number-format section into a sequence of expression parts and renders a
 * date through them. parse lets the parent's parsePattern rewrite the text into a mask, then walks
 * it character by character. Plain date letters collect in a buffer that is emitted as a raw
 * String block. Recognised constructs (fraction digits after s, AM/PM markers, bracketed
 * durations, runs of a, d and M) become formatter objects, with pending text attached as their
 * prefix or suffix. The String blocks are then turned into chained TextPattern parts, and
 * createDateValue concatenates each part's text for one date.
 */
package app.sheet;

import java.util.ArrayList;

class DatePatternNode extends DatePatternParser {
    /**
     * Millisecond amount used to shift dates before formatting. It starts at 500 in parse and is
     * lowered by fraction digits; 0 disables the shift.
     */
    private int maxLen;
    /**
     * Set only when maxLen > 0, to BASE moved back by maxLen ms. Dates after it skip the shift.
     */
    private DateValue offset;
    /**
     * Formatting parts in output order. String blocks become a TextPattern (or its toFormatExpr),
     * and the rest are the formatter objects.
     */
    private ExprNode[] parts;
    /**
     * True only after a bracketed [h], [m] or [s] duration was parsed; returned by isNumeric.
     */
    private boolean usesBrackets;
    /**
     * Returned by isLenient. It is set by any literal text part, or copied from a nested part of
     * token type 3.
     */
    private boolean hasLiteral;

    /**
     * Parses the given pattern, or the parser's whole text when pattern is null.
     */
    public DatePatternNode(FormatSectionParser parser, String pattern) {
        super(parser);
        char[] pat = (pattern == null ? parser.getText() : pattern).toCharArray();
        parse(pat, 0, pat.length);
    }

    /**
     * Adopts prebuilt parts without parsing. maxLen keeps its default 0, so createDateValue never
     * shifts dates for this instance and offset stays null.
     */
    public DatePatternNode(FormatSectionParser parser, ExprNode[] nodes, int flags) {
        super(parser);
        this.flags = flags;
        this.parts = nodes;
        this.usesBrackets = false;
        this.hasLiteral = true;
    }

    // Strips double quotes and backslash escapes, returns the text and clears the buffer.
    private String unquote(StringBuilder result) {
        // Quote characters are removed and the text between them is kept. A backslash is deleted,
        // and the ptr++ below then steps over the character it escaped, so that character is kept
        // unchanged. E.g. the input "ab"\c yields abc.
        int ptr = 0;
        while (ptr < result.length()) {
            char ch = result.charAt(ptr);
            if (ch == '\"') {
                result.delete(ptr, ptr + 1);
                boolean found = false;
                while (true) {
                    if (ptr >= result.length()) {
                        break;
                    } else if (result.charAt(ptr) == '\"') {
                        result.delete(ptr, ptr + 1);
                        found = true;
                        break;
                    } else {
                        ptr++;
                    }
                }
                if (found) {
                    // Undoes the ptr++ below so the character that followed the closing quote is
                    // examined next. Without a closing quote, ptr is already at the end.
                    ptr--;
                }
            } else if (ch == '\\') {
                result.delete(ptr, ptr + 1);
            }
            ptr++;
        }
        String str = ValueMath.toText(result);
        result.setLength(0);
        return str;
    }

    /**
     * Emits the buffered text as a FormatTemplate block and empties the buffer so it cannot be
     * emitted twice.
     */
    private void flushText(ArrayList result, StringBuilder suffix) {
        FormatTemplate template = new FormatTemplate(this.context, ValueMath.toText(suffix));
        suffix.setLength(0);
        BlobBuffer.append(result, template);
    }

    /**
     * Settles whatever is pending in tokenBuffer before fmt is appended. Buffered date letters
     * become their own String block, buffered pairs become a FormatTemplate, and any other text is
     * unquoted into fmt's prefix. Callers reset both flags afterwards because the buffer is now
     * empty.
     */
    private void flushToken(ArrayList blocks, StringBuilder tokenBuffer, boolean bNumberFlush, boolean bLiteralLead, AffixedFormatter fmt) {
        if (bNumberFlush) {
            BlobBuffer.append(blocks, ValueMath.toText(tokenBuffer));
            tokenBuffer.setLength(0);
        } else if (bLiteralLead) {
            flushText(blocks, tokenBuffer);
        } else if (tokenBuffer.length() > 0) {
            fmt.setPrefix(unquote(tokenBuffer));
        }
        BlobBuffer.append(blocks, fmt);
    }

    private void parse(char[] buf, int pos, int textLen) {
        this.usesBrackets = false;
        this.hasLiteral = false;
        // Starting shift of 500 ms; only a dot after s followed by zeros lowers it.
        this.maxLen = 500;
        ArrayList blocks = new ArrayList(3);
        StringBuilder tokenBuffer = new StringBuilder(textLen - pos);
        // The parent rewrites buf into tokenBuffer. The loop works on that result, copied into
        // mask, and reuses tokenBuffer for pending text.
        super.parsePattern(buf, pos, textLen, tokenBuffer);
        char[] mask = ValueMath.toText(tokenBuffer).toCharArray();
        tokenBuffer.setLength(0);
        int tlen = mask.length;
        // When bNumberFlush is set, tokenBuffer holds date letters to emit as a raw String block.
        // When bLiteralLead is set, it holds pairs started by * or _, to emit as a FormatTemplate.
        // When neither is set, it holds plain text waiting to become a prefix or suffix.
        boolean bNumberFlush = false;
        boolean bLiteralLead = false;
        int cursor = 0;
        while (cursor < tlen) {
            switch (mask[cursor]) {
                case '*':
                case '_':
                    // Date letters are emitted first so the pair is not merged into them.
                    if (bNumberFlush) {
                        BlobBuffer.append(blocks, ValueMath.toText(tokenBuffer));
                        tokenBuffer.setLength(0);
                        bNumberFlush = false;
                    }
                    // Copies the marker and the character after it as one pair.
                    tokenBuffer.append(mask[cursor]);
                    cursor++;
                    tokenBuffer.append(mask[cursor]);
                    cursor++;
                    bLiteralLead = true;
                    break;
                case '.':
                    // A dot counts as a fraction marker only directly after s; elsewhere it is
                    // ordinary text.
                    if (cursor <= 0 || mask[cursor - 1] != 's') {
                        tokenBuffer.append('.');
                        cursor++;
                        break;
                    } else {
                        int scan = cursor + 1;
                        while (scan < tlen && mask[scan] == '0') {
                            scan++;
                        }
                        // Counts the zeros right after the dot; e.g. ss.00 gives nSpecifier 2. A
                        // dot with no zero after it is kept as text.
                        if (scan > cursor + 1) {
                            int nSpecifier = scan - (cursor + 1);
                            flushToken(blocks, tokenBuffer, bNumberFlush, bLiteralLead, new PrecisionFormatter(this.context, null, null, nSpecifier));
                            // Fraction digits cap the shift: one zero caps it at 50 ms, two at 5
                            // ms, and three or more set it to 0. E.g. ss.0 with the starting 500
                            // leaves 50.
                            this.maxLen = nSpecifier != 1 ? nSpecifier != 2 ? 0 : Math.min(5, this.maxLen) : Math.min(50, this.maxLen);
                            bNumberFlush = false;
                            bLiteralLead = false;
                        } else {
                            tokenBuffer.append('.');
                        }
                        cursor = scan;
                        break;
                    }
                case 'A':
                case 'a': {
                    int third = cursor + 2;
                    // Needs at least three characters from cursor; shorter tails fall through to
                    // copyTokenText.
                    if (third < tlen) {
                        char ch = mask[cursor + 1];
                        // In the a/p form the labels are the single letters as written in the
                        // mask, e.g. A/P gives A and P. When getColorIndex() is non-zero,
                        // LanguageIds.amPm supplies both labels instead.
                        if (ch == '/') {
                            if (mask[third] == 'p' || mask[third] == 'P') {
                                AmPmFormatter amPm;
                                if (this.context.getColorIndex() != 0) {
                                    String[] loc = LanguageIds.amPm(this.context.getColorIndex());
                                    amPm = new AmPmFormatter(this.context, null, null, loc[0], loc[1]);
                                } else {
                                    amPm = new AmPmFormatter(this.context, null, null, new String(mask, cursor, 1), new String(mask, third, 1));
                                }
                                flushToken(blocks, tokenBuffer, bNumberFlush, bLiteralLead, amPm);
                                cursor += 3;
                                addFlags(256);
                                bNumberFlush = false;
                                bLiteralLead = false;
                                break;
                            }
                        } else if (ch == 'M' || ch == 'm') {
                            int fifth = cursor + 4;
                            if (mask[third] == '/' && fifth < mask.length) {
                                int fourth = cursor + 3;
                                if ((mask[fourth] == 'p' || mask[fourth] == 'P') && (mask[fifth] == 'm' || mask[fifth] == 'M')) {
                                    AmPmFormatter amPm;
                                    if (this.context.getColorIndex() != 0) {
                                        String[] loc = LanguageIds.amPm(this.context.getColorIndex());
                                        amPm = new AmPmFormatter(this.context, null, null, loc[0], loc[1]);
                                    } else {
                                        amPm = new AmPmFormatter(this.context, null, null, new String(mask, cursor, 2), new String(mask, fourth, 2));
                                    }
                                    flushToken(blocks, tokenBuffer, bNumberFlush, bLiteralLead, amPm);
                                    addFlags(256);
                                    cursor += 5;
                                    bNumberFlush = false;
                                    bLiteralLead = false;
                                    break;
                                }
                            }
                        } else if (ch == 'A' || ch == 'a') {
                            // Three a letters in either case give the false variant of
                            // ScaledFormatter. A fourth gives the true variant, and the loop then
                            // steps past it and past any d or D letters that follow.
                            if ((mask[third] | 0x20) == 97) {
                                cursor += 3;
                                ScaledFormatter scaled;
                                if (cursor < tlen && (mask[cursor] | 0x20) == 97) {
                                    scaled = new ScaledFormatter(this.context, null, null, true, this.flags);
                                    while (++cursor < tlen && (mask[cursor] | 0x20) == 100) {
                                    }
                                } else {
                                    scaled = new ScaledFormatter(this.context, null, null, false, this.flags);
                                }
                                flushToken(blocks, tokenBuffer, bNumberFlush, bLiteralLead, scaled);
                                addFlags(1024);
                                bNumberFlush = false;
                                bLiteralLead = false;
                                break;
                            }
                        }
                    }
                    // Any other sequence starting with a is copied as ordinary text.
                    cursor = copyTokenText(mask, cursor, mask.length, tokenBuffer);
                    break;
                }
                case 'G':
                case 'g':
                    // Pending pair text is emitted first, then the whole run of g or G is buffered
                    // as date letters.
                    if (bLiteralLead) {
                        flushText(blocks, tokenBuffer);
                        bLiteralLead = false;
                    }
                    do {
                        tokenBuffer.append(mask[cursor]);
                        cursor++;
                        if (cursor >= tlen) {
                            break;
                        }
                    } while ((mask[cursor] | ' ') == 103);
                    bNumberFlush = true;
                    break;
                case 'H':
                case 'h':
                case 'm':
                case 's':
                case 'y':
                    // Single date letters join the pending date-letter buffer after any pair text
                    // is emitted.
                    if (bLiteralLead) {
                        flushText(blocks, tokenBuffer);
                        bLiteralLead = false;
                    }
                    tokenBuffer.append(mask[cursor]);
                    cursor++;
                    bNumberFlush = true;
                    break;
                case 'M': {
                    // Counts the run of M. Lengths 1 and 2 keep M and MM, 3 appends
                    // getMonthText(flags), 4 or 6 and more append getDayText(flags), and exactly 5
                    // becomes a MonthInitialFormatter. E.g. MMMMM at cursor 0 sets end to 5.
                    int len = 1;
                    int end = cursor + 1;
                    while (end < mask.length && mask[end] == 'M') {
                        len++;
                        end++;
                    }
                    if (len == 1) {
                        if (bLiteralLead) {
                            flushText(blocks, tokenBuffer);
                            bLiteralLead = false;
                        }
                        tokenBuffer.append('M');
                    } else if (len == 2) {
                        if (bLiteralLead) {
                            flushText(blocks, tokenBuffer);
                            bLiteralLead = false;
                        }
                        tokenBuffer.append("MM");
                    } else if (len == 3) {
                        if (bLiteralLead) {
                            flushText(blocks, tokenBuffer);
                            bLiteralLead = false;
                        }
                        tokenBuffer.append(DatePatternParser.getMonthText(this.flags));
                    } else if (len != 5) {
                        if (bLiteralLead) {
                            flushText(blocks, tokenBuffer);
                            bLiteralLead = false;
                        }
                        tokenBuffer.append(DatePatternParser.getDayText(this.flags));
                    } else {
                        // Only the five-letter run ends the date-letter buffer; the other lengths
                        // leave bNumberFlush set below.
                        flushToken(blocks, tokenBuffer, bNumberFlush, bLiteralLead, new MonthInitialFormatter(this.context, null, null, this.flags));
                        cursor = end;
                        bNumberFlush = false;
                        bLiteralLead = false;
                        break;
                    }
                    cursor = end;
                    bNumberFlush = true;
                    break;
                }
                case '[': {
                    int next = cursor + 1;
                    if (next < tlen) {
                        char c2 = mask[next];
                        // Maps the letter after [ to a kind: H or h gives 0, M or m gives 1, S or
                        // s gives 2. Anything else gives -1, and the bracket is left to the
                        // context's parseToken.
                        int kind = c2 != 'H' ? c2 != 'M' ? c2 != 'S' ? c2 != 'h' ? c2 != 'm' ? c2 != 's' ? -1 : 2 : 1 : 0 : 2 : 1 : 0;
                        if (kind > -1) {
                            this.usesBrackets = true;
                            cursor += 2;
                            // The length passed is the number of characters between the brackets.
                            // E.g. [hh] gives cursor 2, bracketEnd 3, after 4 and length 2.
                            int bracketEnd = cursor;
                            while (bracketEnd < tlen && mask[bracketEnd] != ']') {
                                bracketEnd++;
                            }
                            int after = bracketEnd + 1;
                            flushToken(blocks, tokenBuffer, bNumberFlush, bLiteralLead, new DurationFormat(this.context, null, null, kind, after - cursor));
                            cursor = after;
                            bNumberFlush = false;
                            bLiteralLead = false;
                            break;
                        }
                    }
                    cursor = this.context.parseToken(mask, cursor, tlen, tokenBuffer, false);
                    break;
                }
                case 'd': {
                    int third = cursor + 2;
                    // ddd becomes the false ScaledFormatter, and four or more d letters become the
                    // true one, with all further d letters consumed. Shorter runs are buffered one
                    // d at a time as date letters.
                    if (third < tlen && mask[cursor + 1] == 'd' && mask[third] == 'd') {
                        cursor += 3;
                        ScaledFormatter scaled;
                        if (cursor < tlen && mask[cursor] == 'd') {
                            scaled = new ScaledFormatter(this.context, null, null, true, this.flags);
                            // consume any further 'd' letters
                            while (++cursor < tlen && mask[cursor] == 'd') {
                            }
                        } else {
                            scaled = new ScaledFormatter(this.context, null, null, false, this.flags);
                        }
                        flushToken(blocks, tokenBuffer, bNumberFlush, bLiteralLead, scaled);
                        addFlags(1024);
                        bNumberFlush = false;
                        bLiteralLead = false;
                        break;
                    }
                    if (bLiteralLead) {
                        flushText(blocks, tokenBuffer);
                        bLiteralLead = false;
                    }
                    tokenBuffer.append(mask[cursor]);
                    cursor++;
                    bNumberFlush = true;
                    break;
                }
                case '\u4e0a': {
                    int markerEnd = cursor + 5;
                    // Recognised only when the whole five-character marker fits: this character,
                    // morningMarkers[1], a slash, then both afternoonMarkers. The two halves
                    // become the AmPmFormatter labels; otherwise the character is kept as text.
                    if (markerEnd <= mask.length && mask[cursor + 1] == CellConstants.morningMarkers[1] && mask[cursor + 2] == '/' && mask[cursor + 3] == CellConstants.afternoonMarkers[0] && mask[cursor + 4] == CellConstants.afternoonMarkers[1]) {
                        flushToken(blocks, tokenBuffer, bNumberFlush, bLiteralLead, new AmPmFormatter(this.context, null, null, new String(mask, cursor, 2), new String(mask, cursor + 3, 2)));
                        addFlags(256);
                        cursor = markerEnd;
                        bNumberFlush = false;
                        bLiteralLead = false;
                        break;
                    } else {
                        tokenBuffer.append(mask[cursor]);
                        cursor++;
                        break;
                    }
                }
                default:
                    cursor = copyTokenText(mask, cursor, tlen, tokenBuffer);
                    break;
            }
        }
        // Handles text still pending after the last construct. Pair text becomes a FormatTemplate;
        // other text becomes the suffix of the last block, or a String block when there is none.
        // Pending date letters always become a String block.
        if (!bNumberFlush) {
            if (bLiteralLead) {
                flushText(blocks, tokenBuffer);
            } else if (tokenBuffer.length() > 0) {
                if (blocks.size() > 0) {
                    ((AffixedFormatter) blocks.get(blocks.size() - 1)).setSuffix(unquote(tokenBuffer));
                } else {
                    BlobBuffer.append(blocks, ValueMath.toText(tokenBuffer));
                }
            }
        } else {
            BlobBuffer.append(blocks, ValueMath.toText(tokenBuffer));
        }
        if (blocks.size() > 0) {
            TextPattern firstText = null;
            this.parts = new ExprNode[blocks.size()];
            for (int idx = 0; idx < this.parts.length; idx++) {
                if (blocks.get(idx) instanceof String) {
                    String text_expr = (String) blocks.get(idx);
                    char[] fmt_chs = text_expr.toCharArray();
                    // When an AM/PM marker was seen (flag 256, which each AM/PM branch above
                    // sets), H becomes h in the literal blocks; otherwise h becomes H.
                    if (hasFlag(256)) {
                        if (TokenParser.replaceChar(fmt_chs, 0, fmt_chs.length, 'H', 'h')) {
                            text_expr = new String(fmt_chs);
                        }
                    } else if (TokenParser.replaceChar(fmt_chs, 0, fmt_chs.length, 'h', 'H')) {
                        text_expr = new String(fmt_chs);
                    }
                    TextPattern current;
                    // The first String block creates a TextPattern, and later ones are chained
                    // from it.
                    if (firstText == null) {
                        current = new TextPattern(this.context, text_expr, this.flags);
                        firstText = current;
                    } else {
                        current = firstText.chain(text_expr, this.flags);
                    }
                    this.hasLiteral = true;
                    // A positive context flag value stores the converted toFormatExpr instead of
                    // the TextPattern itself.
                    if (this.context.getFlags() > 0) {
                        this.parts[idx] = current.toFormatExpr();
                    } else {
                        this.parts[idx] = current;
                    }
                } else {
                    this.parts[idx] = (ExprNode) blocks.get(idx);
                    // When no literal part has set hasLiteral yet, nested date parts (token type
                    // 3) pass on their own isLenient.
                    if (!this.hasLiteral && this.parts[idx].getTokenType() == 3) {
                        this.hasLiteral = ((DatePatternParser) this.parts[idx]).isLenient();
                    }
                }
            }
        }
        // offset is BASE minus maxLen ms; e.g. maxLen 50 places it 50 ms before BASE.
        if (this.maxLen > 0) {
            this.offset = DateValue.BASE.addMilliseconds(-this.maxLen);
        }
    }

    @Override
    public boolean isLenient() {
        return this.hasLiteral;
    }

    @Override
    public int getTokenType() {
        return 3;
    }

    @Override
    public EvalResult createDateValue(StyleConfig context, DateValue date, double lDate, boolean shortCircuit) {
        // Runs only when shortCircuit is asked for and the shift is non-zero. Dates after offset
        // go straight to createDateField. Others are moved forward by maxLen ms and lDate is
        // recomputed so both describe the shifted date; e.g. with maxLen 5 the date is passed on 5
        // ms later.
        if (shortCircuit && this.maxLen != 0 && isLenient()) {
            if (date.compareTo(this.offset) > 0) {
                return createDateField(context, date);
            }
            DateValue shifted = date.addMilliseconds(this.maxLen);
            lDate = numericValue(shifted);
            date = shifted;
        }
        // The parent runs with shortCircuit false so it does not shift again. Only a result of
        // type 7 is filled with text below; other results are returned as the parent made them.
        EvalResult result = super.createDateValue(context, date, lDate, false);
        if (result.getType() != 7) {
            return result;
        }
        StringBuilder text = new StringBuilder();
        int i = 0;
        while (true) {
            ExprNode[] nodes = this.parts;
            if (i >= nodes.length) {
                break;
            } else if (nodes[i].getTokenType() != 1) {
                EvalResult partResult = ((DatePatternParser) this.parts[i]).createDateValue(context, date, lDate, false);
                if (!partResult.isEmpty()) {
                    text.append(partResult.getText());
                }
            } else {
                EvalResult cell = ((FormatTemplate) this.parts[i]).evaluateValue(context, 14, Double.valueOf(0.0d));
                appendArray(result, cell, text.length());
                if (!cell.isEmpty()) {
                    text.append(cell.getText());
                }
            }
            i++;
        }
        // Stores the concatenated text of all parts into the result.
        result.setValue(3, ValueMath.toText(text));
        return result;
    }

    @Override
    public boolean isNumeric() {
        // True only when parse met a bracketed duration.
        return this.usesBrackets;
    }
}
