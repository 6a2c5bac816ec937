package app.sheet;

import java.util.regex.Pattern;

/**
 * A filter condition against a text. = and <> compare without regard to case; with pattern set
 * the text may hold the wildcards * (any run) and ? (one character), ~ taking the next one
 * literally. The order operators compare text without regard to case. Values that are not text
 * pass only a <> condition.
 */
class TextFieldState extends AbstractFieldState {
    private String text;
    private Pattern wildcards;

    TextFieldState(ComparisonOperator operator, String text, boolean pattern) {
        super(operator);
        this.text = text;
        if (pattern && (text.indexOf('*') >= 0 || text.indexOf('?') >= 0 || text.indexOf('~') >= 0)) {
            this.wildcards = toPattern(text);
        }
    }

    private static Pattern toPattern(String text) {
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '~' && i + 1 < text.length()) {
                regex.append(Pattern.quote(String.valueOf(text.charAt(++i))));
            } else if (c == '*') {
                regex.append(".*");
            } else if (c == '?') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
    }

    @Override
    public int getKind() {
        return 2;
    }

    /** Whether the text equals the condition's (or fits its wildcards). */
    private boolean sameText(String value) {
        return this.wildcards != null ? this.wildcards.matcher(value).matches() : value.equalsIgnoreCase(this.text);
    }

    @Override
    public boolean matches(int type, Object value) {
        if (type == 0 && this.text.length() == 0) {
            return this.isBlank;
        }
        if (type != 4) {
            return this.isFull;
        }
        String s = value == null ? "" : value.toString();
        if (this.format.isEquality()) {
            return this.isBlank ? sameText(s) : !sameText(s);
        }
        return this.format.matchesCompare(ValueEquality.compareText(s, this.text));
    }

    @Override
    public boolean accepts(Evaluator node) {
        if (node.kind() != 2) {
            return node.kind() == 10 && this.text.length() == 0 ? this.isBlank : this.isFull;
        }
        return matches(4, ((StringValue) node).getValue());
    }

    @Override
    public boolean canMerge(Evaluator node, CellEvaluator evaluator) {
        return accepts(node);
    }

    @Override
    public int measure(Evaluator node) {
        if (node.kind() != 2) {
            return -1;
        }
        return ValueEquality.compareText(((StringValue) node).getValue(), this.text);
    }

    @Override
    public Evaluator createNode() {
        return new StringValue(this.text);
    }
}
