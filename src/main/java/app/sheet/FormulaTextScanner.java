package app.sheet;

import java.util.ArrayList;

/**
 * Reads a formula's text into the token tree TagTreeEncoder encodes (FormulaEvaluator's parser).
 * Each level (the formula, a parenthesis, a function argument) is stacked with FormulaParseStack,
 * which folds unary operators and '%' onto their operands; the binary operators are then folded
 * by precedence (comparisons, '&', '+' '-', '*' '/', '^', loosest first, each left to right) into
 * depth-2 nodes. Every node gets its token bytes: operands depth 0, unary, '%' and parentheses
 * depth 1, function calls depth 3. References take the book's form: 2-byte rows in xls, 4-byte
 * rows in single mode; operands of operators are in the value class (64), function arguments in
 * the class FunctionDef gives.
 */
class FormulaTextScanner {
    private static final String[] ERRORS = {"#NULL!", "#DIV/0!", "#VALUE!", "#REF!", "#NAME?", "#NUM!", "#N/A"};
    private static final int[] ERROR_CODES = {0x00, 0x07, 0x0F, 0x17, 0x1D, 0x24, 0x2A};
    private final Workbook3 book;
    private String text;
    private int pos;

    FormulaTextScanner(Workbook3 book) {
        this.book = book;
    }

    /** The tree of formula (from start on); throws CellShiftException 5 for text that does not parse. */
    TagNode parse(String formula, int start) {
        this.text = formula;
        this.pos = start;
        TagNode node = parseLevel(64);
        if (node == null || this.pos < this.text.length()) {
            throw invalid("Invalid formula.");
        }
        return node;
    }

    /** One level up to an unenclosed ',' or ')'; null when it holds no token (a missing argument). */
    private TagNode parseLevel(int operandClass) {
        FormulaParseStack stack = new FormulaParseStack();
        StringBuilder sb = new StringBuilder();
        while (this.pos < this.text.length()) {
            char c = this.text.charAt(this.pos);
            if (c == ',' || c == ')') {
                break;
            }
            this.pos++;
            if (Character.isWhitespace(c)) {
                if (sb.length() != 0) {
                    stack.flushBuffer(sb);
                }
            } else if (c == '"') {
                if (sb.length() != 0) {
                    throw invalid("Invalid formula.");
                }
                stack.pushToken(operand(stringToken(readString())));
            } else if (c == '#' && sb.length() == 0) {
                stack.pushToken(operand(errorToken()));
            } else if (c == '(') {
                if (sb.length() == 0) {
                    TagNode inner = parseLevel(64);
                    expect(')');
                    if (inner == null) {
                        throw invalid("Invalid formula.");
                    }
                    TagNode paren = new TagNode();
                    paren.setDepth(1);
                    paren.setData(new byte[] {0x15});
                    paren.addChild(inner);
                    stack.pushToken(paren);
                } else {
                    String name = sb.toString();
                    sb.setLength(0);
                    stack.pushToken(functionCall(name));
                }
            } else if (c == '%') {
                stack.pushPercent(sb);
            } else if ("+-*/^&=<>".indexOf(c) >= 0 && !isExponent(sb, c)) {
                String sym = String.valueOf(c);
                char next = this.pos < this.text.length() ? this.text.charAt(this.pos) : 0;
                if (c == '<' && (next == '>' || next == '=') || c == '>' && next == '=') {
                    sym += next;
                    this.pos++;
                }
                stack.pushOperator(sb, sym, false);
            } else {
                sb.append(c);
            }
        }
        if (sb.length() != 0) {
            stack.flushBuffer(sb);
        }
        if (stack.getCount() == 0) {
            return null;
        }
        TagNode node = fold(stack);
        finish(node, operandClass);
        return node;
    }

    /** "1E" before '+' or '-' is the start of a number's exponent, not an operator's left operand. */
    private static boolean isExponent(StringBuilder sb, char c) {
        return (c == '+' || c == '-') && sb.toString().matches("(\\d+\\.?\\d*|\\.\\d+)[eE]");
    }

    private void expect(char c) {
        if (this.pos >= this.text.length() || this.text.charAt(this.pos) != c) {
            throw invalid("Invalid formula.");
        }
        this.pos++;
    }

    /** Operands and binary operators alternate on the stack; the tightest operators fold first. */
    private static TagNode fold(FormulaParseStack stack) {
        ArrayList<TagNode> items = new ArrayList<>();
        for (int i = 0; i < stack.getCount(); i++) {
            TagNode token = stack.getToken(i);
            if ((token.getDepth() == 2 && token.getChildren() == null) != (i % 2 == 1)) {
                throw invalid("Invalid formula.");
            }
            items.add(token);
        }
        if (items.size() % 2 == 0) {
            throw invalid("Invalid formula.");
        }
        for (int level = 5; level >= 1; level--) {
            for (int i = 1; i < items.size(); ) {
                TagNode operator = items.get(i);
                if (precedence(operator.getName()) != level) {
                    i += 2;
                    continue;
                }
                operator.addChild(items.get(i - 1));
                operator.addChild(items.get(i + 1));
                items.remove(i + 1);
                items.remove(i);
                items.set(i - 1, operator);
            }
        }
        return items.get(0);
    }

    private static int precedence(String sym) {
        switch (sym) {
            case "^":
                return 5;
            case "*":
            case "/":
                return 4;
            case "+":
            case "-":
                return 3;
            case "&":
                return 2;
            default:
                return 1;
        }
    }

    /** The token code of a binary operator, as the formula compiler's operators write it. */
    private static byte operatorCode(String sym) {
        BinaryOperator op;
        switch (sym) {
            case "+": op = BinaryOperator.newAdd(); break;
            case "-": op = BinaryOperator.newSub(); break;
            case "*": op = BinaryOperator.newMul(); break;
            case "/": op = BinaryOperator.newDiv(); break;
            case "^": op = BinaryOperator.newPow(); break;
            case "&": op = BinaryOperator.newConcat(); break;
            case "=": op = BinaryOperator.newEq(); break;
            case "<>": op = BinaryOperator.newNe(); break;
            case "<": op = BinaryOperator.newLt(); break;
            case "<=": op = BinaryOperator.newLe(); break;
            case ">": op = BinaryOperator.newGt(); break;
            case ">=": op = BinaryOperator.newGe(); break;
            default: throw invalid("Invalid formula.");
        }
        return op.getTypeCode();
    }

    /**
     * Gives the stacked nodes their token bytes: FormulaParseStack's literals (depth 1, no data)
     * become operands, its unary and '%' nodes (depth 6) take their tokens at depth 1, binary
     * operators their codes. Functions and operands made here are already done.
     */
    private void finish(TagNode node, int operandClass) {
        switch (node.getDepth()) {
            case 1:
                if (node.getData() == null) {
                    TagNode literal = operand(literalToken(node.getName(), operandClass));
                    node.setData(literal.getData());
                    node.setDepth(0);
                } else {
                    finish((TagNode) node.getChildren().get(0), operandClass);
                }
                return;
            case 2:
                node.setData(new byte[] {operatorCode(node.getName())});
                break;
            case 6:
                if (node.extra == 3 || node.getChildren() == null) {
                    throw invalid("Invalid formula.");
                }
                if (node.getData()[0] != 0x14) {
                    node.setData(new byte[] {(byte) ("-".equals(node.getName()) ? 0x13 : 0x12)});
                }
                node.setDepth(1);
                break;
            default:
                return;
        }
        for (int i = 0; i < node.getChildren().size(); i++) {
            finish((TagNode) node.getChildren().get(i), 64);
        }
    }

    private static TagNode operand(byte[] data) {
        TagNode node = new TagNode();
        node.setDepth(0);
        node.setData(data);
        return node;
    }

    /** A call of a function FunctionDef knows: tFunc (fixed count) or tFuncVar, value class. */
    private TagNode functionCall(String name) {
        FunctionDef function = FunctionDef.lookup(FunctionDef.normalize(name));
        if (function == null) {
            throw invalid("Unknown function " + name + ":");
        }
        TagNode call = new TagNode();
        call.setName(function.getName());
        call.setDepth(3);
        int count = 0;
        if (this.pos < this.text.length() && this.text.charAt(this.pos) == ')') {
            this.pos++;
        } else {
            while (true) {
                TagNode argument = parseLevel(function.argumentClass(count));
                call.addChild(argument != null ? argument : operand(new byte[] {0x16}));
                count++;
                if (this.pos < this.text.length() && this.text.charAt(this.pos) == ',') {
                    this.pos++;
                    continue;
                }
                expect(')');
                break;
            }
        }
        if (count < function.getMinArgs() || count > function.getMaxArgs()) {
            throw invalid("Wrong number of arguments to " + function.getName() + ":");
        }
        int index = function.getIndex();
        if (count == 1 && "SUM".equals(function.getName())) {
            // SUM of one argument is written as the compiler writes it: tAttrSum.
            call.setData(new byte[] {0x19, 0x10, 0, 0});
            return call;
        }
        call.setData(function.hasFixedArgs() ? new byte[] {0x41, (byte) index, (byte) (index >> 8)}
                : new byte[] {0x42, (byte) count, (byte) index, (byte) (index >> 8)});
        return call;
    }

    /** The text of a string literal; the opening quote is read, "" stands for one quote. */
    private String readString() {
        StringBuilder sb = new StringBuilder();
        while (true) {
            if (this.pos >= this.text.length()) {
                throw invalid("Invalid formula.");
            }
            char c = this.text.charAt(this.pos++);
            if (c == '"') {
                if (this.pos < this.text.length() && this.text.charAt(this.pos) == '"') {
                    this.pos++;
                } else {
                    return sb.toString();
                }
            }
            sb.append(c);
        }
    }

    /** tStr: xls a 1-byte length and an option byte (1: 2-byte characters), single mode a 2-byte length. */
    private byte[] stringToken(String value) {
        boolean single = this.book.getOwner().isSingleMode();
        boolean wide = single;
        for (int i = 0; i < value.length() && !wide; i++) {
            wide = value.charAt(i) > 255;
        }
        int header = 3;
        byte[] data = new byte[header + value.length() * (wide ? 2 : 1)];
        data[0] = 0x17;
        data[1] = (byte) value.length();
        if (single) {
            data[2] = (byte) (value.length() >> 8);
        } else {
            data[2] = (byte) (wide ? 1 : 0);
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (wide) {
                data[header + i * 2] = (byte) c;
                data[header + i * 2 + 1] = (byte) (c >> 8);
            } else {
                data[header + i] = (byte) c;
            }
        }
        return data;
    }

    /** tErr of the error literal at pos - 1. */
    private byte[] errorToken() {
        for (int i = 0; i < ERRORS.length; i++) {
            if (this.text.regionMatches(true, this.pos - 1, ERRORS[i], 0, ERRORS[i].length())) {
                this.pos += ERRORS[i].length() - 1;
                return new byte[] {0x1C, (byte) ERROR_CODES[i]};
            }
        }
        throw invalid("Invalid formula.");
    }

    /** A number (tInt for whole numbers to 65535, else tNum), TRUE/FALSE, a cell or an area reference. */
    private byte[] literalToken(String literal, int operandClass) {
        if (literal.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?")) {
            double value = Double.parseDouble(literal);
            if (value >= 0 && value <= 65535 && value == Math.rint(value) && literal.charAt(0) != '-') {
                return new byte[] {0x1E, (byte) value, (byte) ((int) value >> 8)};
            }
            byte[] data = new byte[9];
            data[0] = 0x1F;
            System.arraycopy(ByteCodec.doubleToBytes(value), 0, data, 1, 8);
            return data;
        }
        if (literal.equalsIgnoreCase("TRUE") || literal.equalsIgnoreCase("FALSE")) {
            return new byte[] {0x1D, (byte) (literal.equalsIgnoreCase("TRUE") ? 1 : 0)};
        }
        boolean single = this.book.getOwner().isSingleMode();
        int rowSize = single ? 4 : 2;
        int colon = literal.indexOf(':');
        int[] first = cellRef(colon < 0 ? literal : literal.substring(0, colon), single);
        if (colon < 0) {
            byte[] data = new byte[1 + rowSize + 2];
            data[0] = (byte) (0x04 | operandClass);
            System.arraycopy(ByteCodec.toBytes(first[0]), 0, data, 1, rowSize);
            System.arraycopy(ByteCodec.toBytes(first[1]), 0, data, 1 + rowSize, 2);
            return data;
        }
        int[] last = cellRef(literal.substring(colon + 1), single);
        byte[] data = new byte[1 + 2 * rowSize + 4];
        data[0] = (byte) (0x05 | operandClass);
        System.arraycopy(ByteCodec.toBytes(first[0]), 0, data, 1, rowSize);
        System.arraycopy(ByteCodec.toBytes(last[0]), 0, data, 1 + rowSize, rowSize);
        System.arraycopy(ByteCodec.toBytes(first[1]), 0, data, 1 + 2 * rowSize, 2);
        System.arraycopy(ByteCodec.toBytes(last[1]), 0, data, 3 + 2 * rowSize, 2);
        return data;
    }

    /** {row, column field}: the column field carries 0x4000 for a relative column, 0x8000 for a relative row. */
    private static int[] cellRef(String ref, boolean single) {
        int[] position = CellRefParser.parseRange(ref.toCharArray(), 0, ref.length() - 1, false, single ? 1048575 : 65535, single ? 16383 : 255);
        if (position == null) {
            throw invalid("Unknown name " + ref + ":");
        }
        boolean columnRelative = ref.charAt(0) != '$';
        boolean rowRelative = ref.indexOf('$', 1) < 0;
        return new int[] {position[0], position[1] | (columnRelative ? 0x4000 : 0) | (rowRelative ? 0x8000 : 0)};
    }

    private static CellShiftException invalid(String message) {
        return new CellShiftException(5, message);
    }
}
