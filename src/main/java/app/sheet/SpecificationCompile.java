/*
 * Splits the pattern into sections, reads each section's bracketed condition and builds a
 * formatting node for it, keeping sections, conditions and limits as parallel arrays with one
 * entry per numeric section. A section judged to be for text goes to textSection instead. select
 * and format then pick a section by the value's type, and for numbers by condition or sign. A
 * string goes to the text section when there is one.
 */
package app.sheet;

import java.util.ArrayList;

/**
 * A format code split into its sections (positive;negative;zero;text, or sections with [>n]
 * style conditions), each made into the node that formats it: General, a date/time pattern, a
 * fraction, a number pattern, or text.
 */
class SpecificationCompile {
    private final ExprNode[] sections;
    private final String[] conditions;
    private final double[] limits;
    private ExprNode textSection;
    private final FormatSpec spec;

    SpecificationCompile(FormatSpec spec, String pattern) {
        this.spec = spec;
        ArrayList<String> parts = split(pattern);
        ArrayList<ExprNode> nodes = new ArrayList<ExprNode>();
        ArrayList<String> ops = new ArrayList<String>();
        ArrayList<Double> values = new ArrayList<Double>();
        for (int i = 0; i < parts.size(); i++) {
            String text = parts.get(i);
            String[] condition = condition(text);
            ExprNode node = create(text);
            // The fourth section is always the text section. Any other section goes there when its
            // node is a token-type-1 FormatTemplate whose getArity is 1 and which is not a single
            // segment.
            if (i == 3 || (node.getTokenType() == 1 && ((FormatTemplate) node).getArity() == 1 && !((FormatTemplate) node).isSingleSegment())) {
                textSection = node;
                // With a single section, that node stays in sections as well, so numbers still
                // have a section. With more sections it only formats text; in "0;-0;0;@" the "@"
                // part never formats a number.
                if (i == 3 || parts.size() > 1) {
                    continue;
                }
            }
            nodes.add(node);
            ops.add(condition == null ? null : condition[0]);
            // condition() returns an array only after its number parsed, so this parseDouble
            // cannot throw.
            values.add(condition == null ? 0.0 : Double.parseDouble(condition[1]));
        }
        // Keeps sections non-empty, because select and format read sections[0] without checking.
        if (nodes.isEmpty()) {
            nodes.add(create("General"));
            ops.add(null);
            values.add(0.0);
        }
        sections = nodes.toArray(new ExprNode[0]);
        conditions = ops.toArray(new String[0]);
        limits = new double[values.size()];
        for (int i = 0; i < limits.length; i++) {
            limits[i] = values.get(i);
        }
    }

    /** Splits at ';' outside quotes, brackets and escapes. */
    private static ArrayList<String> split(String pattern) {
        ArrayList<String> parts = new ArrayList<String>();
        char[] p = pattern.toCharArray();
        int start = 0;
        int i = 0;
        // skipToken steps over a quoted run, bracket group or escape as one token, so a ';' inside
        // one does not split. "0;-0" gives "0" and "-0", a trailing ';' adds an empty last part,
        // and an empty pattern gives one empty part.
        while (i < p.length) {
            if (p[i] == ';') {
                parts.add(new String(p, start, i - start));
                start = i + 1;
                i++;
            } else {
                i = TokenParser.skipToken(p, i, p.length);
            }
        }
        // Math.min keeps the last part inside the array if skipToken steps past its end.
        parts.add(new String(p, start, Math.min(i, p.length) - start));
        return parts;
    }

    /** The [op number] condition of a section, as {op, number}, or null. */
    private static String[] condition(String text) {
        int open = text.indexOf('[');
        while (open >= 0) {
            int close = text.indexOf(']', open);
            if (close < 0) {
                return null;
            }
            String body = text.substring(open + 1, close).trim();
            int k = 0;
            // The body must start with operator characters and go on to a number. "[>=100]" gives
            // {">=", "100"}, while a colour such as "[Red]" has k = 0 and the scan moves to the
            // next bracket.
            while (k < body.length() && "<>=".indexOf(body.charAt(k)) >= 0) {
                k++;
            }
            if (k > 0 && k < body.length()) {
                try {
                    Double.parseDouble(body.substring(k).trim());
                    return new String[] { body.substring(0, k), body.substring(k).trim() };
                } catch (NumberFormatException e) {
                    // An operator followed by text that is not a number ends the search with null,
                    // without looking at later brackets.
                    return null;
                }
            }
            open = text.indexOf('[', close);
        }
        return null;
    }

    /** The node for one section, chosen by the codes it holds outside quotes and brackets. */
    private ExprNode create(String text) {
        FormatSectionParser parser = new FormatSectionParser();
        parser.setContext(spec);
        parser.setText(text);
        char[] p = text.toCharArray();
        int general = -1;
        boolean date = false;
        boolean digits = false;
        boolean fraction = false;
        boolean at = false;
        // text between two digit placeholders ("000-00-0000"), which DecimalFormat can't place
        int literal = 0;
        boolean scientific = false;
        for (int i = 0; i < p.length; i = TokenParser.skipToken(p, i, p.length)) {
            char c = p[i];
            if (c == '[') {
                int close = text.indexOf(']', i);
                String body = close < 0 ? "" : text.substring(i + 1, close).toLowerCase();
                // Only elapsed-time brackets such as [h], [mm] or [ss] mark the section as a date.
                // Colours and conditions are skipped.
                if (body.matches("h+|m+|s+")) {
                    date = true;
                }
                continue;
            }
            char lower = Character.toLowerCase(c);
            // "General" anywhere ends the scan. Text before and after it becomes templates wrapped
            // around it, each null when empty.
            if (lower == 'g' && text.regionMatches(true, i, "General", 0, 7)) {
                general = i;
                break;
            }
            if ("ymdhs".indexOf(lower) >= 0) {
                date = true;
            } else if (lower == 'a' && (text.regionMatches(true, i, "am/pm", 0, 5) || text.regionMatches(true, i, "a/p", 0, 3) || text.regionMatches(true, i, "aaa", 0, 3))) {
                date = true;
            } else if (c == '0' || c == '#' || c == '?') {
                // literal goes from 0 to 1 at text after a digit, and from 1 to 2 at a digit after
                // that text. In "000-00-0000" the '-' sets 1 and the next '0' sets 2.
                literal = literal == 1 ? 2 : literal;
                digits = true;
            } else if (c == '/' && digits) {
                fraction = true;
            } else if (c == '@') {
                at = true;
            } else if (digits && ",.%".indexOf(c) < 0 && literal == 0) {
                literal = 1;
            }
            scientific |= lower == 'e';
        }
        // The order of these checks sets priority. A section with '@' is text even when it has
        // digits, and "m/d/yy" is a date because 'm' is seen before any digit could make the '/' a
        // fraction.
        if (general >= 0) {
            String before = text.substring(0, general);
            String after = text.substring(general + 7);
            return new ExponentialFormatNode(parser, before.length() > 0 ? new FormatTemplate(parser, before) : null,
                    after.length() > 0 ? new FormatTemplate(parser, after) : null);
        }
        if (at) {
            return new FormatTemplate(parser, text);
        }
        if (date) {
            return new DatePatternNode(parser, text);
        }
        if (fraction) {
            return new FractionFormat(parser, text);
        }
        if (digits && literal == 2 && !scientific) {
            return new WrappedTextLayout(parser, text);
        }
        if (digits) {
            return new ExcelNumberFormat(parser, text);
        }
        return new FormatTemplate(parser, text);
    }

    private static boolean test(String op, double value, double limit) {
        switch (op) {
        case "<":
            return value < limit;
        case "<=":
        case "=<":
            return value <= limit;
        case ">":
            return value > limit;
        case ">=":
        case "=>":
            return value >= limit;
        case "<>":
            return value != limit;
        // "=" and any other operator fall through to equality.
        default:
            return value == limit;
        }
    }

    private boolean hasConditions() {
        for (String op : conditions) {
            if (op != null) {
                return true;
            }
        }
        return false;
    }

    /** The index of the section a number is shown with. */
    private int indexFor(double value) {
        // With conditions, the first section whose condition holds wins, then the first section
        // without one, else -1. For "[>100]0.0;[<0]-0;0", 150 picks 0, -5 picks 1 and 50 picks 2.
        int n = sections.length;
        if (hasConditions()) {
            for (int i = 0; i < n; i++) {
                if (conditions[i] != null && test(conditions[i], value, limits[i])) {
                    return i;
                }
            }
            for (int i = 0; i < n; i++) {
                if (conditions[i] == null) {
                    return i;
                }
            }
            return -1;
        }
        // Without conditions, "0;(0);-" shows zero with section 2. With only two sections, zero
        // stays in section 0.
        if (n >= 3 && value == 0) {
            return 2;
        }
        if (n >= 2 && value < 0) {
            return 1;
        }
        return 0;
    }

    ExprNode select(Object value) {
        if (value instanceof String) {
            return textSection != null ? textSection : sections[0];
        }
        if (value instanceof Number) {
            int i = indexFor(((Number) value).doubleValue());
            // A value that fits no section is shown with section 0 here.
            return sections[Math.max(i, 0)];
        }
        return sections[0];
    }

    EvalResult format(StyleConfig config, Object value) {
        if (value instanceof String) {
            if (textSection != null) {
                return textSection.evaluateValue(config, 18, value);
            }
            ExprNode first = sections[0];
            // With no text section, a string keeps its own value unless the only section is of
            // token type 1.
            if (first.getTokenType() == 1 && sections.length == 1) {
                return first.evaluateValue(config, 18, value);
            }
            EvalResult plain = new EvalResult();
            plain.setValue(1, value);
            return plain;
        }
        // Other Number types are widened to Double so that they go through section choice as well.
        if (value instanceof Number && !(value instanceof Double)) {
            value = Double.valueOf(((Number) value).doubleValue());
        }
        if (value instanceof Double) {
            double d = (Double) value;
            int i = indexFor(d);
            // When no section fits, the result is filled with '#'.
            if (i < 0) {
                EvalResult fill = new EvalResult();
                fill.setFill('#');
                return fill;
            }
            // sections after the first take negative numbers without their sign
            if (i > 0 && d < 0 && (sections.length > 1)) {
                // With "0;(0)", -5 reaches section 1 as 5, and the parentheses come from the
                // section itself.
                value = Double.valueOf(-d);
            }
            return sections[i].evaluateValue(config, 14, value);
        }
        // Values that are neither strings nor numbers, null included, go to the first section's
        // evaluateObject.
        return sections[0].evaluateObject(config, value);
    }
}
