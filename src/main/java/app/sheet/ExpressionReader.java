package app.sheet;

/**
 * Reads the tokens of a stored formula: the token bytes run from offset up to limit, values that
 * tokens keep outside the token array (array constants) are read at cursor. The operand tokens,
 * whose layout differs between the file formats, are read by the subclasses (OperandReader,
 * FormulaTokenReader); the tokens every format stores alike are skipped here.
 */
abstract class ExpressionReader {
    byte[] data;
    int offset;
    int limit;
    int cursor;
    // Set when the formula carries trailing values that reference tokens own.
    boolean hasTrailer;

    public abstract void init(byte[] data, int offset, int end);

    public abstract int getVersion();

    public abstract int readUByte();

    public abstract int readUShort();

    public abstract int readRowIndex();

    public abstract int readRefIndex(int offset);

    public abstract long readRangeKey();

    public abstract String readString(boolean extra);

    public abstract void skipString(boolean extra);

    public abstract void skipEight();

    public abstract ErrorValue readTokenClass();

    public abstract Evaluator readExtraValue();

    public abstract ReferenceOperand readRefRelative(FormulaToken2 token);

    public abstract ReferenceOperand readRefSingle(FormulaToken2 token);

    public abstract ReferenceOperand readRefNoArea(FormulaToken2 token);

    public abstract ReferenceOperand readArea2d(FormulaToken2 token);

    public abstract ReferenceOperand readAreaRelative(FormulaToken2 token);

    public abstract ReferenceOperand readArea3dRel(FormulaToken2 token);

    public abstract ReferenceOperand readArea3dAbs(FormulaToken2 token);

    /**
     * Moves offset past the token at offset. Handles the tokens laid out alike in every format
     * (operators, strings, attributes, constants, functions, names); false for a token it does
     * not know.
     */
    public boolean skipToken() {
        int code = this.data[this.offset] & 0xFF;
        if (code >= 0x03 && code <= 0x16) {
            // Operators, parentheses and the missing argument: the code alone.
            this.offset++;
            return true;
        }
        switch (code) {
            case 0x17:
                this.offset++;
                this.skipString(false);
                return true;
            case 0x19: {
                // An attribute; a CHOOSE attribute is followed by its jump table.
                int type = this.data[this.offset + 1] & 0xFF;
                int count = ((this.data[this.offset + 2] & 0xFF) | ((this.data[this.offset + 3] & 0xFF) << 8));
                this.offset += 4;
                if ((type & 0x04) != 0) {
                    this.offset += (count + 1) * 2;
                }
                return true;
            }
            case 0x1C:
            case 0x1D:
                this.offset += 2;
                return true;
            case 0x1E:
                this.offset += 3;
                return true;
            case 0x1F:
                this.offset += 9;
                return true;
            default:
                break;
        }
        if (code < 0x20) {
            return false;
        }
        // Operand-class variants (0x20, 0x40, 0x60) share the layout of their base token.
        switch (code & 0x9F) {
            case 0x01:
            case 0x09:
                // Function with a fixed argument count, and a function area (MEMFUNC).
                this.offset += 3;
                return true;
            case 0x02:
                // Function with a variable argument count.
                this.offset += 4;
                return true;
            case 0x03:
                // Defined name.
                this.offset += 5;
                return true;
            case 0x06:
            case 0x07:
            case 0x08:
                // Memory area tokens; their subexpression follows as ordinary tokens.
                this.offset += 7;
                return true;
            case 0x19:
                // Name of another workbook.
                this.offset += 7;
                return true;
            default:
                return false;
        }
    }

    // Moves cursor past the trailing value that belongs to the token just read.
    void skipTrailer() {
        this.readExtraValue();
    }

    /**
     * A string of the trailing values: a 16-bit length, a flags byte (bit 0: two bytes per
     * character), then the characters.
     */
    String readStreamString() {
        int length = (this.data[this.cursor] & 0xFF) | ((this.data[this.cursor + 1] & 0xFF) << 8);
        boolean wide = (this.data[this.cursor + 2] & 0x01) != 0;
        this.cursor += 3;
        StringBuilder text = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            if (wide) {
                text.append((char) ((this.data[this.cursor] & 0xFF) | ((this.data[this.cursor + 1] & 0xFF) << 8)));
                this.cursor += 2;
            } else {
                text.append((char) (this.data[this.cursor] & 0xFF));
                this.cursor++;
            }
        }
        return text.toString();
    }

    void skipStreamString() {
        int length = (this.data[this.cursor] & 0xFF) | ((this.data[this.cursor + 1] & 0xFF) << 8);
        boolean wide = (this.data[this.cursor + 2] & 0x01) != 0;
        this.cursor += 3 + (wide ? length * 2 : length);
    }

    // Starts reading code from start; end as init takes it.
    void reset(byte[] code, int start, int end) {
        this.init(code, start, end);
    }

    boolean hasMore() {
        return this.offset < this.limit;
    }

    boolean hasNext() {
        return this.hasMore();
    }

    // The code of the token at offset; offset stays.
    byte next() {
        return this.data[this.offset];
    }

    int offset() {
        return this.offset;
    }

    void skip(int count) {
        this.offset += count;
    }

    // Moves past the token at offset; false for a token no reader knows.
    boolean step() {
        return this.skipToken();
    }

    byte readByte() {
        return this.data[this.offset++];
    }

    void load(byte[] code, int start, int end) {
        this.init(code, start, end);
        this.loadedStart = this.offset;
    }

    // Where the tokens that load was last given start.
    private int loadedStart;

    // Back to the first token of what load was last given.
    void reset() {
        this.offset = this.loadedStart;
    }

    int position() {
        return this.offset;
    }

    void seek(int position) {
        this.offset = position;
    }

    /** Number of tokens from offset to the end of the formula; offset stays. */
    int size() {
        int start = this.offset, count = 0;
        while (this.hasNext() && this.skipToken()) {
            count++;
        }
        this.offset = start;
        return count;
    }

    /** The cell reference at offset (tRef, tRefN in any operand class); null for other tokens. */
    ReferenceOperand fetch(FormulaToken2 token) {
        int code = (this.data[this.offset] & 0x60) == 0 ? -1 : this.data[this.offset] & 0x1F;
        return code == 0x04 ? this.readRefRelative(token) : code == 0x0C ? this.readRefNoArea(token) : null;
    }

    byte currentToken() {
        return this.next();
    }

    // The little-endian 32-bit number at position of the token bytes; offset stays.
    int readIntAt(int position) {
        return (this.data[position] & 0xFF) | ((this.data[position + 1] & 0xFF) << 8)
                | ((this.data[position + 2] & 0xFF) << 16) | ((this.data[position + 3] & 0xFF) << 24);
    }

    /** Points the reader at length token bytes from offset; a negative length means the bytes start with their 2-byte length. */
    void setInput(byte[] data, int offset, int length) {
        init(data, offset, length < 0 ? -1 : offset + length);
    }

    /**
     * Reads the string token (0x17) at offset and moves past it; null, with offset left where it
     * was, when the token there is another.
     */
    String readString() {
        if (this.next() != 0x17) {
            return null;
        }
        this.offset++;
        return this.readString(false);
    }

    // Set for the pass that re-encodes the revision log (Workbook.saveWith).
    boolean tracking;

    void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    /** Moves the token position to offset (a span that starts further into the data). */
    void setOffset(int offset) {
        this.offset = offset;
    }

    // As the book's formula stack (Workbook.getFormulaStack): the book formula texts are
    // evaluated in, and the value of the last one evaluated.
    Workbook stackBook;
    Evaluator result;

    /**
     * Evaluates the formula text formula[start, end) (end below 0: to its end; a leading '=' is
     * allowed) on the book's active sheet at its first cell and keeps the value in result; a text
     * that does not parse leaves result null.
     */
    void evaluate(String formula, int start, int end) {
        this.result = null;
        if (formula == null || this.stackBook == null) {
            return;
        }
        String text = formula.substring(start, end < 0 ? formula.length() : end);
        Sheet sheet = this.stackBook.getSheets().get(this.stackBook.getSheets().getActiveSheetIndex());
        byte[] bytes = new ParseContext(sheet, 0, false).compile(text);
        if (bytes == null) {
            return;
        }
        CellEvaluator evaluator = new CellEvaluator(sheet, 3, new CalcOptions());
        this.result = FormulaUtil.resolve(new RefEvaluator(evaluator, bytes, 0, -1).parse(), evaluator);
    }
}
