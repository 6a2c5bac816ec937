/*
 * Reads CSS-like "name: value" declarations from a source decoded as GB2312 through GbkCharReader.
 * addProperty collects each parsed pair into the inherited declaration list. open must be called
 * first. The character under inspection is the field current, which changes only when advance
 * reads another character, so a caller must advance once before the first read. The name and value
 * loops stop once peek reports no further character.
 */
package app.sheet;

import app.sheet.StringUtil;
import app.sheet.GbkCharReader;
import app.sheet.ReadSource;

class CssReader extends DeclarationList {
    private ReadSource source;

    private GbkCharReader reader;

    /**
     * Holds '\0' until the first advance.
     */
    private char current;

    private String name;

    public CssReader() {
    }

    public CssReader(String name) {
        this.name = name;
    }

    public void addProperty(String name, String value) {
        this.addItem(new Declaration(name, value));
    }

    public void open(ReadSource file) throws Exception {
        this.source = file;
        this.reader = new GbkCharReader(this.source, Charsets.forName("gb2312"));
    }

    public boolean isWhitespace(char c) {
        return "\t\n\r ".indexOf(c) != -1;
    }

    public void skipWhitespace() throws Exception {
        while (!this.isEnd()) {
            char c = this.getCurrent();
            if (!this.isWhitespace(c))
                break;
            this.advance();
        }
    }

    public boolean isEnd() throws Exception {
        int peek = this.reader.peek();
        if (peek == -1)
            return true;
        return false;
    }

    /**
     * Returns the trimmed text up to the colon and consumes the colon. Returns null when nothing
     * was collected, for example at end of input.
     */
    public String readPropertyName() throws Exception {
        StringBuilder name = new StringBuilder();
        this.skipWhitespace();
        while (!this.isEnd()) {
            if (this.getCurrent() == ':') {
                this.advance();
                break;
            }
            // NUL, CR, LF and tab inside a name are dropped rather than ending it.
            if (this.getCurrent() == '\0' || this.getCurrent() == '\r' || this.getCurrent() == '\n' || this.getCurrent() == '\t') {
            } else
                name.append(this.getCurrent());
            this.advance();
        }
        this.skipWhitespace();
        if (name.length() == 0)
            return null;
        return StringUtil.asString(name).trim();
    }

    public String readPropertyValue() throws Exception {
        StringBuilder value = new StringBuilder();
        this.skipWhitespace();
        while (!this.isEnd()) {
            if (this.getCurrent() == '\n' || this.getCurrent() == '\r' || this.getCurrent() == '\t')
                break;
            // '}' and line breaks end the value without being consumed, so the caller still sees
            // them.
            if (this.getCurrent() == '}')
                break;
            // A semicolon ends the value only when followed by CR, LF, tab, space or '}';
            // otherwise it is kept. So "a;b" reads as one value, while "a; b" yields "a" and
            // leaves the space for skipWhitespace.
            if (this.getCurrent() == ';') {
                this.advance();
                if (this.getCurrent() == '\n' || this.getCurrent() == '\r' || this.getCurrent() == '\t')
                    break;
                if (this.getCurrent() == '}')
                    break;
                if (this.getCurrent() == ' ')
                    break;
                value.append(';');
            }
            value.append(this.getCurrent());
            this.advance();
        }
        this.skipWhitespace();
        if (value.length() == 0)
            return null;
        return StringUtil.asString(value).trim();
    }

    public void readNextChar() throws Exception {
        this.current = (char) this.reader.read();
    }

    public void advance() throws Exception {
        this.readNextChar();
    }

    public String getName() {
        return this.name;
    }

    public char getCurrent() {
        return this.current;
    }
}
