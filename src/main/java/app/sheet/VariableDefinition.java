/*
 * Evaluates the formula text by recursive descent, parsing it again on every read. Precedence
 * comes from the call chain sum → product → unary → primary, with parentheses restarting at sum.
 * Every level advances one shared cursor, pos. "$" and "?" names go to the owner shape; other
 * names go to ReferenceExpression, or to callFunction when a '(' follows. Any RuntimeException
 * during the parse turns the result into 0.
 */
package app.sheet;

/**
 * A named equation of an enhanced geometry: an arithmetic formula over numbers, "$n" modifiers,
 * "?name" equations, the names ReferenceExpression knows, + - * / and parentheses, and the
 * functions abs, sqrt, sin, cos, tan, atan, atan2, min, max and if (if(a, b, c) is b when a is
 * above 0, else c). Angles are in radians. A formula it cannot read counts 0.
 */
class VariableDefinition {
    private final PathShape owner;
    private final String expression;
    /**
     * The index of the next unread character; all the parse methods move it, and it only makes
     * sense during one getValue call.
     */
    private int pos;

    VariableDefinition(PathShape owner, String expression) {
        this.owner = owner;
        this.expression = expression == null ? "" : expression;
    }

    float getValue() {
        // The cursor is reset so each read starts at the beginning; nothing is cached, so changed
        // modifiers are seen.
        this.pos = 0;
        try {
            double value = parseSum();
            return (float) value;
        } catch (RuntimeException e) {
            return 0.0F;
        }
    }

    /**
     * Skips whitespace by moving pos for good. It returns '\0' at the end, which matches no
     * operator, so the operator loops stop there.
     */
    private char peek() {
        while (this.pos < this.expression.length() && Character.isWhitespace(this.expression.charAt(this.pos))) {
            this.pos++;
        }
        return this.pos < this.expression.length() ? this.expression.charAt(this.pos) : '\0';
    }

    private double parseSum() {
        double value = parseProduct();
        // Left-associative, so "8-3-2" gives (8-3)-2 = 3.
        for (char c = peek(); c == '+' || c == '-'; c = peek()) {
            this.pos++;
            double right = parseProduct();
            value = c == '+' ? value + right : value - right;
        }
        return value;
    }

    private double parseProduct() {
        double value = parseUnary();
        for (char c = peek(); c == '*' || c == '/'; c = peek()) {
            this.pos++;
            double right = parseUnary();
            // Division by zero gives 0, not infinity: "5/0" gives 0.
            value = c == '*' ? value * right : (right == 0 ? 0 : value / right);
        }
        return value;
    }

    /**
     * Sign prefixes nest and bind tighter than * and /, so "--2" gives 2 and "-2*3" gives (-2)*3.
     */
    private double parseUnary() {
        char c = peek();
        if (c == '-') {
            this.pos++;
            return -parseUnary();
        }
        if (c == '+') {
            this.pos++;
            return parseUnary();
        }
        return parsePrimary();
    }

    private double parsePrimary() {
        char c = peek();
        if (c == '(') {
            this.pos++;
            double value = parseSum();
            expect(')');
            return value;
        }
        int start = this.pos;
        // Digits, dots and e/E are scanned, plus a sign only right after e/E. "1.5e-3" stays
        // whole, while "2-1" stops before '-'. "1.2.3" is scanned whole, and parseDouble then
        // throws, so the result is 0.
        if (Character.isDigit(c) || c == '.') {
            while (this.pos < this.expression.length()
                    && (Character.isDigit(this.expression.charAt(this.pos)) || this.expression.charAt(this.pos) == '.'
                    || this.expression.charAt(this.pos) == 'e' || this.expression.charAt(this.pos) == 'E'
                    || ((this.expression.charAt(this.pos) == '+' || this.expression.charAt(this.pos) == '-')
                    && this.pos > start && (this.expression.charAt(this.pos - 1) == 'e'
                    || this.expression.charAt(this.pos - 1) == 'E')))) {
                this.pos++;
            }
            return Double.parseDouble(this.expression.substring(start, this.pos));
        }
        // The '$' or '?' stays part of the name handed to evaluateValue, as in "$0" or "?f2".
        if (c == '$' || c == '?' || Character.isLetter(c)) {
            this.pos++;
            while (this.pos < this.expression.length() && Character.isLetterOrDigit(this.expression.charAt(this.pos))) {
                this.pos++;
            }
            String name = this.expression.substring(start, this.pos);
            if (c == '$' || c == '?') {
                return this.owner.evaluateValue(name);
            }
            if (peek() == '(') {
                // Function names match in any case: "MAX" becomes "max".
                return callFunction(name.toLowerCase(java.util.Locale.ROOT));
            }
            return new ReferenceExpression(this.owner, name).getValue();
        }
        // Any other character, including the '\0' of an empty or finished expression, ends the
        // parse with 0.
        throw new IllegalArgumentException(this.expression);
    }

    private double callFunction(String name) {
        expect('(');
        java.util.ArrayList<Double> args = new java.util.ArrayList<Double>();
        // A missing argument reads as 0 and extra ones are ignored, so "max(3)" gives 3 and
        // "if(0,1,2)" gives 2.
        if (peek() != ')') {
            args.add(parseSum());
            while (peek() == ',') {
                this.pos++;
                args.add(parseSum());
            }
        }
        expect(')');
        double a = args.size() > 0 ? args.get(0) : 0;
        double b = args.size() > 1 ? args.get(1) : 0;
        double c = args.size() > 2 ? args.get(2) : 0;
        switch (name) {
            case "abs": return Math.abs(a);
            case "sqrt": return Math.sqrt(a);
            case "sin": return Math.sin(a);
            case "cos": return Math.cos(a);
            case "tan": return Math.tan(a);
            case "atan": return Math.atan(a);
            case "atan2": return Math.atan2(a, b);
            case "min": return Math.min(a, b);
            case "max": return Math.max(a, b);
            case "if": return a > 0 ? b : c;
            // An unknown function name makes the whole formula read as 0.
            default: throw new IllegalArgumentException(name);
        }
    }

    private void expect(char c) {
        if (peek() != c) {
            throw new IllegalArgumentException(this.expression);
        }
        this.pos++;
    }
}
