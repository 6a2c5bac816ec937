/*
 * Builds and resolves the binary-operator nodes of a spreadsheet formula tree: arithmetic, text
 * join, comparison, list, intersection, range ':' and sheet reference '!'. The parser creates a
 * node through a static factory and fills it with setLeft and setRight or canContain, which for
 * the reference operators check the operand's type code. Before output, wrap reshapes and resolves
 * the subtree; range and reference nodes hand back resolved reference tokens or a ResolvedRange,
 * so callers must keep the node each call returns. Encoding takes two passes: appendChild only
 * advances the buffer position to size the tree, and insertBefore writes bytes with each
 * operator's code after its operands. createLayout turns the tree into evaluator expressions.
 */
package app.sheet;

import app.util.ValueConverter;

abstract class BinaryOperator implements MarkupNode {

    /**
     * Turns the part before a '!' into the sheet token for a reference, either by asking the
     * context to look up a name or by having it parse the operand's text as sheet text. sheetEnd
     * is the index of the ':' that splits a first:last sheet span in that text, and stays -1 when
     * there is none. The context's result is returned as is; ReferenceOp.wrap treats null as
     * failure.
     */
    static FormulaToken4 resolveReference(MarkupNode expr, char[] formula, ParseContext context) {
        int sheetEnd = -1;
        String text;
        StringBuilder textBuf;

        switch(expr.getTypeCode()) {
        case -1: {
            final Operand oper = (Operand) expr;
            // An operand for which escapeBars yields a name is looked up by that name directly;
            // its raw text is used only otherwise.
            final String name = oper.escapeBars(formula);
            if (name != null) return context.lookupName(name, false);

            text = oper.getText(formula);

            // A defined name matching the whole text takes priority over parsing the text as sheet
            // text.
            final FormulaToken4 definedName = context.findDefinedName(text);
            if (definedName != null) return definedName;

            // external reference: look for the range sign after the book part
            sheetEnd = text.lastIndexOf(']');
            // A book part needs at least two characters after ']'. The search for ':' starts two
            // past ']', so the first sheet name is at least one character long. For example, in
            // "[Book]S1:S2" ']' is at 5, and searching from 7 finds ':' at 8. With no ':' the
            // index becomes -1 and the text is parsed as a single sheet.
            if (sheetEnd > 0 && sheetEnd < text.length() - 2) {
                sheetEnd = text.indexOf(':', sheetEnd + 2);
                return context.parseSheetRef(text, sheetEnd, false);
            }

            // Without a book part the last ':' marks the sheet span, so "S1:S3" gives 2. A ':'
            // followed by '/' or '\' is not a span sign, so text like "C:\dir" keeps -1.
            sheetEnd = text.lastIndexOf(':');
            if (sheetEnd > 0 && sheetEnd < text.length() - 1) {
                char ch = text.charAt(sheetEnd + 1);
                if (ch == '/' || ch == '\\') sheetEnd = -1;
            }

            return context.parseSheetRef(text, sheetEnd, false);
        }
        case 28: {
            // An operand of type code 28 is parsed as the fixed text "#REF!" with no sheet span.
            text = "#REF!";
            return context.parseSheetRef(text, sheetEnd, false);
        }
        case 22: {
            // Type code 22 yields the context's blank reference without any text.
            return context.blankRef(false);
        }
        case 17: {
            // A range operand of type code 17 only needs a fresh buffer here; the code after the
            // switch writes its two sides around ':'.
            textBuf = new StringBuilder();
        } break;
        case -3: {
            // A RangeRefNode is rebuilt as its prefix, then its middle part inside square
            // brackets, then its suffix.
            final RangeRefNode ptg3d = (RangeRefNode) expr;
            textBuf = new StringBuilder();
            final MarkupNode prefix = ptg3d.getPrefix();

            if (prefix != null) prefix.writeTo(formula, context, textBuf);
            textBuf.append('[');
            final MarkupNode sheet = ptg3d.getMiddle();
            if (sheet != null) sheet.writeTo(formula, context, textBuf);
            textBuf.append(']');

            expr = ptg3d.getSuffix();
            // With no suffix, the bracketed text alone is parsed, with no sheet span.
            if (expr == null) {
                text = ValueMath.toText(textBuf);
                return context.parseSheetRef(text, sheetEnd, false);
            }

            // A suffix that is not a range is appended as text and searched for a span ':'. A
            // suffix of type code 17 breaks out of the switch instead, so the shared code below
            // can record the exact colon position it writes.
            if (expr.getTypeCode() != 17) {
                final int prefixEnd = textBuf.length();
                expr.writeTo(formula, context, textBuf);
                text = ValueMath.toText(textBuf);

                final int colon = text.lastIndexOf(':');
                // Only a ':' after the bracketed part counts, so a colon inside the book part is
                // ignored. The same '/' or '\' rule as above then cancels it.
                if (colon > prefixEnd) {
                    sheetEnd = colon;
                    if (colon < text.length() - 1) {
                        char ch = text.charAt(colon + 1);
                        if (ch == '/' || ch == '\\') sheetEnd = -1;
                    }
                }

                return context.parseSheetRef(ValueMath.toText(textBuf), sheetEnd, false);
            }
        } break;
        default: {
            // Any other operand is written out whole and parsed with no sheet span.
            textBuf = new StringBuilder();
            expr.writeTo(formula, context, textBuf);
            text = ValueMath.toText(textBuf);

            return context.parseSheetRef(text, sheetEnd, false);
        }
        }

        // sheet range "first:last"
        final BinaryOperator op = (BinaryOperator) expr;
        // The two sides are written one at a time rather than through writeTo, so sheetEnd can
        // hold the index of the ':' appended here. After "[B]" and "S1" the buffer is 5 long, so
        // "[B]S1:S2" is parsed with sheetEnd 5. For a plain range the bracket part is empty.
        op.left.writeTo(formula, context, textBuf);
        sheetEnd = textBuf.length();
        textBuf.append(':');
        op.right.writeTo(formula, context, textBuf);
        text = ValueMath.toText(textBuf);

        return context.parseSheetRef(text, sheetEnd, false);
    }

    /**
     * Each factory returns a new node whose operands stay null until setLeft and setRight or
     * canContain fill them. The operator classes are private, so code outside this class can
     * create them only through these factories.
     */
    public static BinaryOperator newAdd() { return new AddOp(); }

    public static BinaryOperator newConcat() { return new ConcatOp(); }

    public static BinaryOperator newDiv() { return new DivOp(); }

    public static BinaryOperator newEq() { return new EqOp(); }

    public static BinaryOperator newGe() { return new GreaterEqOp(); }

    public static BinaryOperator newGt() { return new GreaterOp(); }

    public static BinaryOperator newIntersect() { return new IntersectOp(); }

    public static BinaryOperator newLt() { return new LessOp(); }

    public static BinaryOperator newUnion() { return new UnionOp(); }

    public static BinaryOperator newLe() { return new LessEqOp(); }

    public static BinaryOperator newSub() { return new SubOp(); }

    public static BinaryOperator newMul() { return new MulOp(); }

    public static BinaryOperator newNe() { return new NotEqualOp(); }

    public static BinaryOperator newPow() { return new PowOp(); }

    public static BinaryOperator newRange() { return new RangeOp(); }

    public static BinaryOperator newRef() { return new ReferenceOp(); }

    /**
     * Operands, both null until set, which is what isClosed reports. writeTo and appendTo skip a
     * null operand, but appendChild, insertBefore, wrap and createLayout call methods on both and
     * need them set.
     */
    protected MarkupNode left, right;

    @Override
    public MarkupNode appendChild(char[] formula, ParseContext context, FormulaTokenBuffer output) {
        // Sizing pass: advances output.position by one byte for this operator's code, matching the
        // single code byte that insertBefore writes, and then by whatever each operand needs,
        // without writing any data.
        final int position = output.position;
        output.position = position + 1;

        // Each operand is replaced by what its own call returns, because range and reference nodes
        // hand back a resolved node in their place. A null from either operand aborts the pass and
        // is passed up.
        left = left.appendChild(formula, context, output);
        if (left == null) return null;

        right = right.appendChild(formula, context, output);
        if (right == null) return null;

        return this;
    }

    @Override
    public MarkupNode insertBefore(char[] formula, ParseContext context, FormulaTokenBuffer output) {
        // When refClass is 32, both operands are written with 64 and 32 is restored afterwards.
        // Any other setting passes through unchanged.
        if (context.refClass == 32) {
            // operands of a reference-class operator are written as values
            context.refClass = 64;

            left = left.insertBefore(formula, context, output);
            if (left == null) return null;

            right = right.insertBefore(formula, context, output);
            if (right == null) return null;

            context.refClass = 32;
        } else {
            left = left.insertBefore(formula, context, output);
            if (left == null) return null;

            right = right.insertBefore(formula, context, output);
            if (right == null) return null;
        }

        // The code byte goes after both operands, so A+B is written as the bytes of A, then the
        // bytes of B, then 3.
        output.data[output.position++] = this.getTypeCode();
        return this;
    }

    @Override
    public void writeTo(char[] formula, ParseContext context, StringBuilder buf) {
        // Rebuilds infix formula text: left text, symbol, right text, with each operand reading
        // its text from the formula characters. A missing operand is skipped, so a half-built sum
        // prints as "1+".
        final MarkupNode left = this.left;
        if (left != null) left.writeTo(formula, context, buf);

        buf.append(getSymbol());

        final MarkupNode right = this.right;
        if (right != null) right.writeTo(formula, context, buf);
    }

    /**
     * The base setters accept any operand without checks and report success. RangeOp, ReferenceOp,
     * SizedBinaryOp and ResolvedRange override them with validation; UnionOp overrides them again
     * to accept anything.
     */
    public boolean setLeft(MarkupNode left, ParseContext context) {
        this.left = left;
        return true;
    }

    /**
     * Text placed between the operands by writeTo and appendTo; SizedBinaryOp also quotes it in
     * its error message.
     */
    public abstract String getSymbol();

    public boolean setRight(MarkupNode right, ParseContext context) {
        this.right = right;
        return true;
    }

    /**
     * Code identifying the operator class. insertBefore writes it as the operator's byte, and the
     * resolving code switches on it.
     */
    @Override
    public abstract byte getTypeCode();

    public MarkupNode getLeft() { return left; }

    /**
     * Binding strength used when the tree is rearranged. UnionOp.wrap lifts an operator whose
     * value is above 2 over the list. The reference operators use the small values: 0 for '!', 1
     * for ':', 2 for intersection.
     */
    public abstract int precedence();

    public MarkupNode getRight() { return right; }

    @Override
    public int getValueClass() { return 64; }

    @Override
    public boolean isVoid() { return true; }

    @Override
    public boolean isClosed() { return (left != null) && (right != null); }

    @Override
    public boolean canContain(MarkupNode token, ParseContext context) {
        this.right = token;
        return true;
    }

    @Override
    public String toString() {
        // Debug text built with appendTo, which needs no formula array.
        StringBuilder buf = new StringBuilder();
        this.appendTo(buf);
        return ValueMath.toText(buf);
    }

    @Override
    public void appendTo(StringBuilder buf)
    {
        // Same infix layout as writeTo, but it calls each operand's appendTo, which takes no
        // formula characters.
        final MarkupNode left = this.left;
        if (left != null) left.appendTo(buf);
        buf.append(getSymbol());

        final MarkupNode right = this.right;
        if (right != null) right.appendTo(buf);
    }

    @Override
    public MarkupNode wrap(char[] formula, ParseContext context) {
        // Replaces each operand with its wrapped form, so any range or reference below is
        // resolved, and keeps this node as the result.
        left = left.wrap(formula, context);
        right = right.wrap(formula, context);
        return this;
    }

    /**
     * A range whose ends are already resolved, built by RangeOp and ReferenceOp. It shares
     * RangeOp's symbol, type code 17 and precedence, gets its header encoding from SizedBinaryOp,
     * and refuses any later change of its operands.
     */
    private class ResolvedRange extends SizedBinaryOp {
        ResolvedRange(MarkupNode left, MarkupNode right) {
            super();
            this.left = left;
            this.right = right;
        }

        private void reportInvalidOperands(char[] formula, ParseContext context) {
            // Reports both ends as "Invalid reference: left:right".
            StringBuilder buf = new StringBuilder();
            buf.append("Invalid reference: ");
            left.writeTo(formula, context, buf);
            buf.append(':');
            right.writeTo(formula, context, buf);
            context.reportBuilder(buf);
        }

        public MarkupNode appendChild(char[] formula, ParseContext context, FormulaTokenBuffer output) {
            // An end of type code 30 cannot be encoded as a range end. Both passes therefore
            // report and return null before sizing or writing anything.
            if ((left.getTypeCode() == 30) || (right.getTypeCode() == 30)) {
                reportInvalidOperands(formula, context);
                return null;
            }

            return super.appendChild(formula, context, output);
        }

        public MarkupNode insertBefore(char[] formula, ParseContext context, FormulaTokenBuffer output) {
            if ((left.getTypeCode() == 30) || (right.getTypeCode() == 30)) {
                reportInvalidOperands(formula, context);
                return null;
            }

            return super.insertBefore(formula, context, output);
        }

        /**
         * The three mutators report and return false, so a parser step that tries to attach a
         * token here fails instead of altering a resolved range.
         */
        @Override
        public boolean setLeft(MarkupNode left, ParseContext context) {
            context.reportMessage("Data of parsed range operand should not be changed.");
            return false;
        }

        @Override
        public String getSymbol() { return ":"; }

        @Override
        public boolean setRight(MarkupNode right, ParseContext context) {
            context.reportMessage("Data of parsed range operand should not be changed.");
            return false;
        }

        @Override
        public byte getTypeCode() { return 17; }

        @Override
        public int precedence() { return 1; }

        @Override
        public boolean canContain(MarkupNode token, ParseContext context) {
            context.reportMessage("Data of parsed range operand should not be changed.");
            return false;
        }

        @Override
        public Evaluator createLayout(char[] formula, ParseContext context) {
            // Builds a range expression from the layouts of both ends, converting the left end
            // first.
            Expr expr = Expr.newRange();
            expr.setLeft(left.createLayout(formula, context));
            expr.setRight(right.createLayout(formula, context));
            return expr;
        }
    }

    /**
     * Addition, code 3, precedence 5. The arithmetic classes differ only in symbol, code,
     * precedence and the Expr factory they call.
     */
    private static class AddOp extends BinaryOperator {
        private AddOp() { }

        @Override
        public String getSymbol() { return "+"; }

        @Override
        public byte getTypeCode() { return 3; }

        @Override
        public int precedence() { return 5; }

        @Override
        public Evaluator createLayout(char[] formula, ParseContext context) {
            final Expr expr = Expr.newAdd();
            expr.setLeft(left.createLayout(formula, context));
            expr.setRight(right.createLayout(formula, context));
            return expr;
        }
    }

    /**
     * Text join '&', precedence 6, with value class 64 inherited like the arithmetic operators.
     */
    private static class ConcatOp extends BinaryOperator {
        private ConcatOp() { }

        @Override
        public String getSymbol() { return "&"; }

        @Override
        public byte getTypeCode() { return 8; }

        @Override
        public int precedence() { return 6; }

        @Override
        public Evaluator createLayout(char[] formula, ParseContext context) {
            final Expr expr = Expr.newConcat();
            expr.setLeft(left.createLayout(formula, context));
            expr.setRight(right.createLayout(formula, context));
            return expr;
        }
    }

    private static class DivOp extends BinaryOperator {
        private DivOp() { }

        @Override
        public String getSymbol() { return "/"; }

        @Override
        public byte getTypeCode() { return 6; }

        @Override
        public int precedence() { return 4; }

        @Override
        public Evaluator createLayout(char[] formula, ParseContext context) {
            final Expr expr = Expr.newDiv();
            expr.setLeft(left.createLayout(formula, context));
            expr.setRight(right.createLayout(formula, context));
            return expr;
        }
    }

    /**
     * The comparison operators share precedence 7 and get their evaluator from ComparisonOperator
     * instead of Expr. Only their symbols, codes and factory calls differ.
     */
    private static class EqOp extends BinaryOperator {
        private EqOp() { }

        @Override
        public String getSymbol() { return "="; }

        @Override
        public byte getTypeCode() { return 11; }

        @Override
        public int precedence() { return 7; }

        @Override
        public Evaluator createLayout(char[] formula, ParseContext context) {
            final Expr expr = ComparisonOperator.createEqual();
            expr.setLeft(left.createLayout(formula, context));
            expr.setRight(right.createLayout(formula, context));
            return expr;
        }
    }

    private static class GreaterEqOp extends BinaryOperator {
        private GreaterEqOp() { }

        @Override
        public String getSymbol() { return ">="; }

        @Override
        public byte getTypeCode() { return 12; }

        @Override
        public int precedence() { return 7; }

        @Override
        public Evaluator createLayout(char[] formula, ParseContext context) {
            final Expr expr = ComparisonOperator.createGreaterEqual();
            expr.setLeft(left.createLayout(formula, context));
            expr.setRight(right.createLayout(formula, context));
            return expr;
        }
    }

    private static class GreaterOp extends BinaryOperator {
        private GreaterOp() { }

        @Override
        public String getSymbol() { return ">"; }

        @Override
        public byte getTypeCode() { return 13; }

        @Override
        public int precedence() { return 7; }

        @Override
        public Evaluator createLayout(char[] formula, ParseContext context) {
            final Expr expr = ComparisonOperator.createGreaterThan();
            expr.setLeft(left.createLayout(formula, context));
            expr.setRight(right.createLayout(formula, context));
            return expr;
        }
    }

    /**
     * Intersection of two references, written as a space. As a SizedBinaryOp it accepts only
     * operands of value class 32 and is encoded with a size header.
     */
    private static class IntersectOp extends SizedBinaryOp {
        private IntersectOp() { super(); }

        @Override
        public String getSymbol() { return " "; }

        @Override
        public byte getTypeCode() { return 15; }

        @Override
        public int precedence() { return 2; }

        @Override
        public Evaluator createLayout(char[] formula, ParseContext context) {
            final Expr expr = Expr.newIntersect();
            expr.setLeft(left.createLayout(formula, context));
            expr.setRight(right.createLayout(formula, context));
            return expr;
        }
    }

    private static class LessEqOp extends BinaryOperator {
        private LessEqOp() { }

        @Override
        public String getSymbol() { return "<"; }

        @Override
        public byte getTypeCode() { return 9; }

        @Override
        public int precedence() { return 7; }

        @Override
        public Evaluator createLayout(char[] formula, ParseContext context) {
            final Expr expr = ComparisonOperator.createLessThan();
            expr.setLeft(left.createLayout(formula, context));
            expr.setRight(right.createLayout(formula, context));
            return expr;
        }
    }

    private static class LessOp extends BinaryOperator {
        private LessOp() { }

        @Override
        public String getSymbol() { return "<="; }

        @Override
        public byte getTypeCode() { return 10; }

        @Override
        public int precedence() { return 7; }

        @Override
        public Evaluator createLayout(char[] formula, ParseContext context) {
            final Expr expr = ComparisonOperator.createLessEqual();
            expr.setLeft(left.createLayout(formula, context));
            expr.setRight(right.createLayout(formula, context));
            return expr;
        }
    }

    private static class MulOp extends BinaryOperator {
        private MulOp() { }

        @Override
        public String getSymbol() { return "*"; }

        @Override
        public byte getTypeCode() { return 5; }

        @Override
        public int precedence() { return 4; }

        @Override
        public Evaluator createLayout(char[] formula, ParseContext context) {
            final Expr expr = Expr.newMul();
            expr.setLeft(left.createLayout(formula, context));
            expr.setRight(right.createLayout(formula, context));
            return expr;
        }
    }

    private static class NotEqualOp extends BinaryOperator {
        private NotEqualOp() { }

        @Override
        public String getSymbol() { return "<>"; }

        @Override
        public byte getTypeCode() { return 14; }

        @Override
        public int precedence() { return 7; }

        @Override
        public Evaluator createLayout(char[] formula, ParseContext context) {
            final Expr expr = ComparisonOperator.createNotEqual();
            expr.setLeft(left.createLayout(formula, context));
            expr.setRight(right.createLayout(formula, context));
            return expr;
        }
    }

    /**
     * Power operator, with precedence 3, the smallest value among the arithmetic operators.
     */
    private static class PowOp extends BinaryOperator {
        private PowOp() { }

        @Override
        public String getSymbol() { return "^"; }

        @Override
        public byte getTypeCode() { return 7; }

        @Override
        public int precedence() { return 3; }

        @Override
        public Evaluator createLayout(char[] formula, ParseContext context) {
            final Expr expr = Expr.newPow();
            expr.setLeft(left.createLayout(formula, context));
            expr.setRight(right.createLayout(formula, context));
            return expr;
        }
    }

    /**
     * The ':' operator as first built by the parser. setLeft and setRight check its operands on
     * entry. wrap turns it into a cell or area reference token, a ResolvedRange, or a reference
     * node with the range moved inside it.
     */
    private static class RangeOp extends BinaryOperator {
        private RangeOp() { }

        // Encoded references carry flag bits 0x10000000000000L and 0x20000000000000L;
        // 13510798882111488L (both bits set) means the operand is no cell reference.
        private MarkupNode resolveRange(char[] formula, ParseContext context, boolean wrapLeft) {
            // The left end's type code picks the strategy. When wrapLeft is true, the right
            // operand is left unwrapped; the nested call for a left range of type 17 passes true.
            // Null means resolution failed.
            final byte leftCode = left.getTypeCode();

            switch(leftCode) {
            // The left end is a '!' reference. Its right side becomes this range's left end and
            // the range is resolved first, so for (S!A1):B2 the range A1:B2 is resolved and placed
            // under the reference.
            case -4: {
                final ReferenceOp ref = (ReferenceOp) left;
                left = ref.right;
                final MarkupNode node = this.wrap(formula, context);
                ref.right = node;
                if (node == null) return null;

                // ref.right is the same node just resolved, so both tests look at it. If it has
                // neither type code -5 nor -6, the reference gets back its old right side, and the
                // result is a ResolvedRange from the resolved reference to the right end.
                // Otherwise the reference wraps the resolved range itself.
                if (node.getTypeCode() != -5 && ref.right.getTypeCode() != -6) {
                    ref.right = left;
                    if (!wrapLeft) {
                        right = right.wrap(formula, context);
                        if (right == null) return null;
                    }
                    return new ResolvedRange(ref.wrap(formula, context), right);
                }
                return ref.wrap(formula, context);
            }
            case -3: {
                // Outside strict mode, a RangeRefNode left end is tried as an encoded cell
                // reference.
                if (!context.strictFlag) {
                    final long leftRef = ((RangeRefNode) left).computeRefCode(formula, context);
                    if (leftRef != 13510798882111488L) {
                        long rightRef;
                        if (right.getTypeCode() == -1) {
                            rightRef = ((Operand) right).encodedValue(formula, context);
                        } else if (right.getTypeCode() == -3) {
                            rightRef = ((RangeRefNode) right).computeRefCode(formula, context);
                        } else {
                            rightRef = 13510798882111488L;
                        }

                        // Two codes with the same pair of flag bits form an area reference
                        // directly. Otherwise the left code becomes a cell reference, and the
                        // right operand stays a node inside a ResolvedRange.
                        if ((leftRef & 0x30000000000000L) == (rightRef & 0x30000000000000L)) {
                            return PtgFactory.areaRef(leftRef, rightRef);
                        }

                        if (!wrapLeft) {
                            right = right.wrap(formula, context);
                            if (right == null) return null;
                        }
                        return new ResolvedRange(PtgFactory.cellRef(leftRef), right);
                    }
                }

                // With context.nesting 1 and a left end that has a suffix, a tree a:(b!c) whose
                // inner sheet part is an Operand becomes (a:b)!c. The span a:b then serves as the
                // reference's sheet part.
                if (context.nesting == 1 && right.getTypeCode() == -4 && ((RangeRefNode) left).getSuffix() != null) {
                    final BinaryOperator ref3d = (BinaryOperator) right;
                    if (ref3d.left.getTypeCode() == -1) {
                        right = ref3d.left;
                        ref3d.left = this;
                        return ref3d.wrap(formula, context);
                    }
                }
            } break;
            case -1: {
                // An Operand left end is encoded first. The right end is then encoded by its own
                // kind, and anything unencodable becomes the no-reference value.
                final long leftRef = ((Operand) left).encodedValue(formula, context);
                if (leftRef != 13510798882111488L) {
                    final byte rightCode = right.getTypeCode();
                    long rightRef;

                    if (rightCode == -3) {
                        // Strict mode never reads a RangeRefNode right end as a code; it is
                        // treated as no reference.
                        if (!context.strictFlag) {
                            rightRef = ((RangeRefNode) right).computeRefCode(formula, context);
                        } else {
                            rightRef = 13510798882111488L;
                        }
                    } else if (rightCode == -1) {
                        rightRef = ((Operand) right).encodedValue(formula, context);
                    } else {
                        // A plain number after ':' is accepted only in strict mode, and only when
                        // the left code has the 0x10000000000000 bit. The one-based value becomes
                        // encodeRow(value - 1), so 5 gives encodeRow(4, true), and a code equal to
                        // the left one collapses to a single cell reference.
                        if (rightCode == 30) {
                            if (!context.strictFlag) {
                                reportInvalidRange(formula, context);
                                return null;
                            }
                            if ((leftRef & 0x10000000000000L) != 0L) {
                                final long rowRef = PtgFactory.encodeRow(((IntTag) right).getValue() - 1, true);
                                if (leftRef == rowRef) return PtgFactory.cellRef(leftRef);
                                return PtgFactory.areaRef(leftRef, rowRef);
                            }
                        }
                        rightRef = 13510798882111488L;
                    }

                    // Equal codes with any flag bit name the same cell twice, as in A1:A1, and
                    // give one cell reference instead of an area.
                    if (leftRef == rightRef && (leftRef & 0x30000000000000L) != 0L) {
                        return PtgFactory.cellRef(leftRef);
                    }
                    // Matching flag bits give an area reference; this includes two codes whose
                    // flag bits are both clear.
                    if ((leftRef & 0x30000000000000L) == (rightRef & 0x30000000000000L)) {
                        return PtgFactory.areaRef(leftRef, rightRef);
                    }
                    // A left code with the 0x10000000000000 bit cannot pair with a right end whose
                    // flag bits differ, so the range is reported.
                    if ((leftRef & 0x10000000000000L) != 0L) {
                        reportInvalidRange(formula, context);
                        return null;
                    }

                    if (!wrapLeft) {
                        right = right.wrap(formula, context);
                        if (right == null) return null;
                    }

                    // A left code with the 0x20000000000000 bit is resolved again from the
                    // operand's text as an external name instead of being encoded as a cell.
                    if ((leftRef & 0x20000000000000L) != 0L) {
                        return new ResolvedRange(PtgFactory.resolveExternName(null, ((Operand) left).getText(formula), context), right);
                    }
                    return new ResolvedRange(PtgFactory.cellRef(leftRef), right);
                }

                // When the left text is no reference and the right side is S!x with an Operand
                // sheet part, the tree is rotated into (left:S)!x. This happens only if the
                // context knows both texts as sheet names.
                if (right.getTypeCode() == -4) {
                    final BinaryOperator ref3d = (BinaryOperator) right;
                    if ((ref3d.left.getTypeCode() == -1)
                            && (context.isSheetName(((Operand) left).getText(formula)))
                            && (context.isSheetName(((Operand) ref3d.left).getText(formula)))) {
                        right = ref3d.left;
                        ref3d.left = this;
                        return ref3d.wrap(formula, context);
                    }
                }
            } break;
            case 17: {
                final BinaryOperator leftRange = (BinaryOperator) left;

                // When the left range's right end is a reference with an Operand sheet part,
                // a:(b!c):d is first rotated to ((a:b)!c):d and then resolved again.
                if (leftRange.right.getTypeCode() == -4) {
                    final BinaryOperator nextRange = (BinaryOperator) leftRange.right;
                    if (nextRange.left.getTypeCode() == -1) {
                        leftRange.right = nextRange.left;
                        nextRange.left = leftRange;
                        left = nextRange;
                        return this.wrap(formula, context);
                    }
                }

                // The left range is resolved with wrapLeft true, so its own right end is not
                // wrapped in that call.
                left = ((RangeOp) left).resolveRange(formula, context, true);
                if (left == null) return null;
                // If the left still resolves to a range X:Y, then Y becomes this range's left end,
                // Y:Z is resolved, and the result is hung back as X's partner, turning (X:Y):Z
                // into X:(Y:Z). If that result has type code -5, the outer range is returned as
                // is; otherwise it becomes this left end and the ResolvedRange below is built.
                if (left.getTypeCode() == 17) {
                    final BinaryOperator range = (BinaryOperator) left;
                    left = range.right;
                    final MarkupNode node = this.wrap(formula, context);
                    range.right = node;
                    if (node == null) return null;
                    if (node.getTypeCode() == -5) return range;

                    left = range;
                }
            } break;
            case 30: {
                // A number before ':' is a row end only in strict mode; outside it the operator
                // reports the operand and fails.
                if (!context.strictFlag) {
                    final StringBuilder buf = new StringBuilder();
                    buf.append("Invalid data for range sign ':': ");
                    left.writeTo(formula, context, buf);
                    context.reportBuilder(buf);
                    return null;
                }

                if (right.getTypeCode() == 30) {
                    // Two numbers make a row area, so 3:5 becomes areaRef(encodeRow(2, true),
                    // encodeRow(4, true)).
                    return PtgFactory.areaRef(PtgFactory.encodeRow(((IntTag) left).getValue() - 1, true),
                            PtgFactory.encodeRow(((IntTag) right).getValue() - 1, true));
                }

                if (right.getTypeCode() == -1) {
                    // A number followed by an operand whose code carries the 0x10000000000000 bit
                    // also makes an area. Anything else is reported.
                    final long rightRef = ((Operand) right).encodedValue(formula, context);
                    if (rightRef != 13510798882111488L && (rightRef & 0x10000000000000L) != 0L) {
                        return PtgFactory.areaRef(PtgFactory.encodeRow(((IntTag) left).getValue() - 1, true), rightRef);
                    }
                }

                reportInvalidRange(formula, context);
                return null;
            }
            default:
            }

            // Every other left end, and every case that broke out of the switch, ends as a
            // ResolvedRange of the left node and the right node, which is wrapped unless wrapLeft
            // is set.
            if (!wrapLeft) {
                right = right.wrap(formula, context);
                if (right == null) return null;
            }

            return new ResolvedRange(left, right);
        }

        private void reportInvalidRange(char[] formula, ParseContext context) {
            // Reports "Invalid reference: left:right", skipping a null side.
            StringBuilder buf = new StringBuilder();
            buf.append("Invalid reference: ");

            if (left != null) left.writeTo(formula, context, buf);

            buf.append(':');

            if (right != null) right.writeTo(formula, context, buf);

            context.reportBuilder(buf);
        }

        public MarkupNode appendChild(char[] formula, ParseContext context, FormulaTokenBuffer output) {
            // Both passes and createLayout resolve the range first and then delegate to the
            // resolved node. A BinaryOperator parent stores the node that appendChild returns, so
            // its writing pass then works on the resolved node.
            final MarkupNode node = this.wrap(formula, context);
            if (node == null) return null;
            return node.appendChild(formula, context, output);
        }

        public MarkupNode insertBefore(char[] formula, ParseContext context, FormulaTokenBuffer output) {
            final MarkupNode node = this.wrap(formula, context);
            return node.insertBefore(formula, context, output);
        }

        @Override
        public String getSymbol() { return ":"; }

        @Override
        public byte getTypeCode() { return 17; }

        @Override
        public int precedence() { return 1; }

        /**
         * Value class 32 makes a range an acceptable operand for the SizedBinaryOp operators.
         */
        @Override
        public int getValueClass() { return 32; }

        @Override
        public boolean setLeft(MarkupNode left, ParseContext context) {
            // Accepts the listed type codes, a sheet number from 1 to maxSheetIndex + 1 (1 to 3
            // when maxSheetIndex is 2), or the shared refError value. Any other operand, including
            // a type-28 value that is not refError, is reported with its text and rejected.
            final byte type = left.getTypeCode();

            switch(type) {
            case -10:
            case -8:
            case -7:
            case -6:
            case -5:
            case -4:
            case -3:
            case -1:
            case 17:
            case 21: {
                this.left = left;
                return true;
            }
            case 30: {
                int index = ((IntTag) left).getValue();
                if ((index <= 0) || (index > context.maxSheetIndex + 1)) {
                    break;
                }
                this.left = left;
                return true;
            }
            case 28: {
                if (left == ErrorValue.refError) {
                    this.left = left;
                    return true;
                }
            }
            default:
            }

            final StringBuilder buf = new StringBuilder();
            buf.append("Invalid data before range sign ':': ");
            left.appendTo(buf);
            context.reportBuilder(buf);
            return false;
        }

        public boolean setRight(MarkupNode right, ParseContext context) {
            // Applies the same rules as setLeft, plus one more for a number right end: the left
            // end must be a number, an Operand, or a reference whose right side is a number, as in
            // 2:5.
            if (right == null) {
                context.reportMessage("Absent reference after '!'");
                return false;
            }

            final byte type = right.getTypeCode();
            switch(type) {
            case -10:
            case -8:
            case -7:
            case -6:
            case -5:
            case -4:
            case -3:
            case -1:
            case 17:
            case 21: {
                this.right = right;
                return true;
            }
            case 30: {
                int sheet = ((IntTag) right).getValue();
                if ((sheet <= 0) || (sheet > context.maxSheetIndex + 1)) {
                    break;
                }

                if ((this.left.getTypeCode() == 30)
                        || (this.left.getTypeCode() == -1)
                        || ((this.left.getTypeCode() == -4)
                        && (((BinaryOperator)this.left).right.getTypeCode() == 30))) {
                    this.right = right;
                    return true;
                }
                break;
            }
            case 28: {
                if (right == ErrorValue.refError) {
                    this.right = right;
                    return true;
                }
            }
            default:
            }

            final StringBuilder buf = new StringBuilder();
            buf.append("Invalid data after range sign ':': ");
            right.appendTo(buf);
            context.reportBuilder(buf);
            return false;
        }

        @Override
        public boolean canContain(MarkupNode token, ParseContext context) {
            // Routes the next parsed token through setRight so the same checks apply.
            return setRight(token, context);
        }

        public Evaluator createLayout(char[] formula, ParseContext context) {
            final MarkupNode node = this.wrap(formula, context);
            return node.createLayout(formula, context); 
        }

        @Override
        public MarkupNode wrap(char[] formula, ParseContext context) {
            // Resolves with the right operand wrapped as well.
            return resolveRange(formula, context, false);
        }
    }

    /**
     * The '!' operator joining a sheet part and a cell part. It is never encoded itself: wrap
     * first turns it into a resolved reference node, with resolveReference supplying the sheet
     * token.
     */
    private static class ReferenceOp extends BinaryOperator {
        private ReferenceOp() { }

        private void reportInvalidRef(char[] formula, ParseContext context) {
            StringBuilder buf = new StringBuilder();
            buf.append("Invalid reference: ");

            if (left != null) left.writeTo(formula, context, buf);

            buf.append('!');

            if (right != null) right.writeTo(formula, context, buf);

            context.reportBuilder(buf);
        }

        public MarkupNode appendChild(char[] formula, ParseContext context, FormulaTokenBuffer output) {
            // Both passes delegate to the node returned by wrap; a null from wrap aborts the pass.
            final MarkupNode node = this.wrap(formula, context);
            if (node == null) return null;

            return node.appendChild(formula, context, output);
        }

        public MarkupNode insertBefore(char[] formula, ParseContext context, FormulaTokenBuffer output) {
            final MarkupNode node = this.wrap(formula, context);
            if (node == null) return null;

            return node.insertBefore(formula, context, output);
        }

        @Override
        public byte getTypeCode() { return -4; }

        public void writeTo(char[] formula, ParseContext context, StringBuilder buf) {
            // No '!' is added after a left part of type code 28, which resolveReference reads as
            // "#REF!" and which already ends in '!'. With no left part at all, the text starts
            // with '!'.
            final MarkupNode left = this.left;
            if (left != null) {
                left.writeTo(formula, context, buf);

                if (this.left.getTypeCode() != 28) {
                    buf.append('!');
                }
            } else {
                buf.append('!');
            }

            final MarkupNode right = this.right;
            if (right != null) right.writeTo(formula, context, buf);
        }
        
        @Override
        public int getValueClass() { return 32; }

        @Override
        public String getSymbol() { return "!"; }

        @Override
        public int precedence() { return 0; }

        @Override
        public boolean canContain(MarkupNode token, ParseContext context) {
            return setRight(token, context);
        }

        public boolean setLeft(MarkupNode left, ParseContext context) {
            // Allowed sheet parts are type codes -3, -1, 22 and 31, a positive number, or the
            // shared refError value; anything else is reported and rejected.
            final byte type = left.getTypeCode();

            switch(type) {
            case -3:
            case -1:
            case 22:
            case 31: {
                this.left = left;
                return true;
            }
            case 30: {
                if (((IntTag) left).getValue() > 0) {
                    this.left = left;
                    return true;
                }
                break;
            }
            case 28: {
                if (left == ErrorValue.refError) {
                    this.left = left;
                    return true;
                }
            }
            default:
            }

            final StringBuilder buf = new StringBuilder();
            buf.append("Invalid data before reference sign '!': ");
            left.appendTo(buf);
            context.reportBuilder(buf);
            return false;
        }

        public boolean setRight(MarkupNode right, ParseContext context) {
            // Allowed cell parts are type codes -3, -1 and 30, or refError. A null is reported as
            // an absent reference.
            if (right == null) {
                context.reportMessage("Absent reference after '!'");
                return false;
            }

            final byte type = right.getTypeCode();

            switch(type) {
            case -3:
            case -1:
            case 30: {
                this.right = right;
                return true;
            }
            case 28: {
                if (right == ErrorValue.refError) {
                    this.right = right;
                    return true;
                }
            }
            default:
            }

            final StringBuilder buf = new StringBuilder();
            buf.append("Invalid data before reference sign '!': ");
            right.appendTo(buf);
            context.reportBuilder(buf);
            return false;
        }

        public void appendTo(StringBuilder buf) {
            // Mirrors writeTo, using each operand's appendTo.
            final MarkupNode left = this.left;

            if (left != null) {
                left.appendTo(buf);

                if (this.left.getTypeCode() != 28) {
                    buf.append('!');
                }
            } else {
                buf.append('!');
            }

            final MarkupNode right = this.right;
            if (right != null) right.appendTo(buf);
        }

        public Evaluator createLayout(char[] formula, ParseContext context) {
            // The evaluator is built from the resolved node, so a reference that fails to resolve
            // yields null.
            final MarkupNode node = this.wrap(formula, context);
            if (node == null) return null;

            return node.createLayout(formula, context);
        }

        @Override
        public MarkupNode wrap(char[] formula, ParseContext context) {
            FormulaToken4 refer;

            // Resolves the sheet part to a token first; the cell part is then tied to that token.
            refer = resolveReference(left, formula, context);

            if (refer == null) {
                // When the sheet part is a range a:b that does not resolve as a whole, this
                // reference keeps only b as its left, resolves again, and returns a ResolvedRange
                // a:(b!c). This changes the node's own left operand. Any other unresolvable sheet
                // part is reported.
                if (left.getTypeCode() != 17) {
                    reportInvalidRef(formula, context);
                    return null;
                }

                BinaryOperator range = (BinaryOperator) left;
                left = range.right;
                final MarkupNode inner = this.wrap(formula, context);
                if (inner == null) return null;
                return new ResolvedRange(range.left, inner);
            }

            // The cell part's type code picks how it is tied to the sheet token. An error yields
            // an external error reference, an Operand or RangeRefNode resolves itself against the
            // token, and any other node is wrapped and rebased onto it.
            switch(right.getTypeCode()) {
            case 28: {
                return PtgFactory.externErrorRef(refer);
            }
            case -1: {
                return ((Operand) right).resolve(refer, formula, context);
            }
            case -3: {
                return ((RangeRefNode) right).resolveReference(refer, formula, context);
            }
            default: {
                MarkupNode name = right.wrap(formula, context);

                name = PtgFactory.rebaseRef(refer, name);

                // A null result from rebaseRef falls through to the report below.
                if (name != null) return name;
            }
            }

            reportInvalidRef(formula, context);
            return null;
        }
    }

    /**
     * Reference operators whose encoding carries a size header holding the byte length of their
     * operands, except when nested inside another such operator. Both operands must have value
     * class 32.
     */
    private abstract static class SizedBinaryOp extends BinaryOperator {
        /**
         * Header class from classifySize, computed once on first use. 0 means not yet computed;
         * classifySize never returns 0 because it yields only 6, 7 or 9.
         */
        private byte sizeCache;

        /**
         * Picks the header class for a subtree: 9 for the kinds listed below, 7 for type code 28,
         * and 6 otherwise. Type code 21 looks through to the wrapped operand. A binary operator
         * takes the first class other than 6 found in its left operand, or else the class of its
         * right operand.
         */
        private byte classifySize(MarkupNode ptg) {
            byte type = ptg.getTypeCode();

            switch(type) {
            case -10: {
                // For type code -10 the class depends on the node's first byte: the listed values
                // give 9, all others give 6.
                switch(((SimpleDoubleNode) ptg).firstByte()) {
                case 33: 
                case 34: 
                case 35: 
                case 57: 
                case 58: 
                case 59: 
                case 65: 
                case 66: 
                case 67: 
                case 89: 
                case 90: 
                case 91:
                case 97: 
                case 98: 
                case 99: 
                case 121: 
                case 122: 
                case 123: { return 9; }
                default: return 6;
                }
            }
            case -1: {
                return 9;
            }
            case 21: {
                return classifySize(((FormulaToken) ptg).getOperand());
            }
            case 28: {
                return 7;
            }
            case -8: 
            case -7: {
                return 9;
            }
            case -6: 
            case -5: {
                // Type codes -5 and -6 give 9 only when PtgFactory finds an area for the node.
                if (PtgFactory.getRefArea(ptg) != null) {
                    return 9;
                }
                return 6;
            }
            case -4: {
                return 9;
            }
            default: {
                // A node that is neither a binary operator nor one of the listed kinds gives 6.
                if (!ptg.isVoid()) return 6;

                BinaryOperator binOp = (BinaryOperator) ptg;
                type = classifySize(binOp.left);
                if (type != 6) return type;

                return classifySize(binOp.right);
            }
            }
        }

        private void reportInvalidSign(ParseContext context) {
            context.reportBuilder(new StringBuilder().append("Invalid reference for sign '").append(getSymbol()).append("'"));
        }

        protected SizedBinaryOp() { sizeCache = 0; }

        public MarkupNode appendChild(char[] formula, ParseContext context, FormulaTokenBuffer output) {
            // Sizing pass, mirroring insertBefore byte for byte. When wrap replaces this node, the
            // pass is handed to the replacement.
            MarkupNode node = this.wrap(formula, context);
            if (node == null) return null;
            if (node != this) { return node.appendChild(formula, context, output); }

            // #REF! ends are sized exactly as insertBefore writes them. With legacy set, two of
            // them count 10 bytes plus 1 for this code, matching the 1 + 4 + 1 + 4 + 1 = 11 bytes
            // written; without legacy, 14 + 1 = 15.
            if (left.getTypeCode() == 28) {
                if (right.getTypeCode() == 28) {
                    output.position += context.legacy ? 10 : 14;
                } else {
                    output.position += context.legacy ? 5 : 7;
                    right = right.appendChild(formula, context, output);
                }

                output.position++;
                return this; 
            }

            // A #REF! right end counts its 5 or 7 bytes after the left operand, in the same order
            // insertBefore writes them.
            if (right.getTypeCode() == 28) {
                left = left.appendChild(formula, context, output);
                output.position += context.legacy ? 5 : 7;
                output.position++;
                return this;
            }

            // Inside another sized operator no header is added, only the operands and one code
            // byte.
            if (context.inArray) {
                left = left.appendChild(formula, context, output);
                if (left == null) return null;

                right = right.appendChild(formula, context, output);
                if (right == null) return null;
                output.position++;
                return this;
            }

            if (sizeCache == 0) {
                sizeCache = classifySize(this);
            }

            byte cls = sizeCache;

            // Class 9 takes 4 bytes: a 3-byte header plus this code. Classes 6 and 7 take 8: a
            // 7-byte header plus this code. Class 6 also reserves 20 bytes in the extra area
            // counted by output.length.
            if (cls == 9) {
                output.position += 4;
            } else if (cls == 6) {
                output.position += 8;
                output.length += 20; 
            } else {
                output.position += 8;
            }

            // inArray tells nested sized operators to skip their own header; it is cleared once
            // both operands are sized.
            context.inArray = true;

            left = left.appendChild(formula, context, output);
            if (left == null) return null;

            right = right.appendChild(formula, context, output);
            if (right == null) return null;

            context.inArray = false;
            return this;
        }

        public MarkupNode insertBefore(char[] formula, ParseContext context, FormulaTokenBuffer output) {
            // Writing pass: a header comes first, then the operands, then this code. The header's
            // length field is filled in once the operands are written.
            MarkupNode node = this.wrap(formula, context);
            if (node != this) { return node.insertBefore(formula, context, output); }

            // The caller's refClass is saved, merged into the header byte, and put back at the
            // end, while the operands are written with refClass 32.
            int classPrev = context.refClass;
            context.refClass = 32;

            // a #REF! operand is written as token 42 followed by empty reference data
            if (left.getTypeCode() == 28) {
                // With legacy set, two #REF! ends produce 42, four untouched bytes, 42, four
                // untouched bytes, then this code: 11 bytes in all.
                output.data[output.position++] = 42; 
                output.position += context.legacy ? 4 : 6;

                if (right.getTypeCode() == 28) {
                    output.data[output.position++] = 42; 

                    output.position += context.legacy ? 4 : 6;
                } else {
                    right = right.insertBefore(formula, context, output);
                }
            } else {
                if (right.getTypeCode() == 28) {
                    left = left.insertBefore(formula, context, output);
                    output.data[output.position++] = 42; 
                    output.position += context.legacy ? 4 : 6;

                } else if (context.inArray) {
                    left = left.insertBefore(formula, context, output);
                    if (left == null) return null;

                    right = right.insertBefore(formula, context, output);
                    if (right == null) return null;
                } else {
                    if (sizeCache == 0) {
                        sizeCache = classifySize(this);
                    }
                    byte cls = sizeCache;

                    // The class 9 header is one byte combining the saved refClass with 9 (32 | 9 =
                    // 41), followed by a two-byte length at position + 1. The operands start at
                    // position + 3.
                    if (cls == 9) {
                        int position = output.position;
                        output.data[position] = (byte) (classPrev | 9);
                        output.position = position + 3;
                        context.inArray = true;

                        left = left.insertBefore(formula, context, output);
                        if (left == null) return null;

                        right = right.insertBefore(formula, context, output);
                        if (right == null) return null;

                        context.inArray = false;
                        // The length covers the operands plus the code byte written below.
                        // Operands taking 10 bytes end at position + 13, giving 13 - 2 = 11.
                        ValueConverter.writeShort(output.data, position + 1, (short) (output.position - position - 2));
                    } else {
                        int position = output.position;
                        // Classes 6 and 7 use a 7-byte header with the length at position + 5. For
                        // class 7 the byte at position + 1 is 23; class 6 instead marks the next
                        // 20-byte extra slot with 1.
                        output.data[position] = (byte) (classPrev | (cls & 0xff)); 

                        if (cls == 7) {
                            output.data[position + 1] = 23; 
                        } else if (cls == 6) {
                            int extra = output.length;
                            output.data[extra] = 1; 

                            output.length = extra + 20;
                        }

                        output.position = position + 7;
                        context.inArray = true;

                        left = left.insertBefore(formula, context, output);
                        if (left == null) return null;
                        right = right.insertBefore(formula, context, output);
                        if (right == null) return null;

                        context.inArray = false;
                        // Again the length is the operands plus the code byte. Operands of 10
                        // bytes from position + 7 end at position + 17, giving 17 - 6 = 11.
                        ValueConverter.writeShort(output.data, position + 5, (short) (output.position - position - 6));
                    }
                }
            }

            context.refClass = classPrev;
            // This code ends the operator in both the header form and the nested form.
            output.data[output.position++] = this.getTypeCode();
            return this;
        }

        @Override
        public boolean setLeft(MarkupNode left, ParseContext context) {
            // Only operands of value class 32 are accepted; others are reported as an invalid
            // reference for this operator's symbol.
            if (left.getValueClass() == 32) {
                this.left = left;
                return true;
            }

            reportInvalidSign(context);

            return false;
        }

        @Override
        public boolean setRight(MarkupNode right, ParseContext context) {
            if (right.getValueClass() == 32) {
                this.right = right;
                return true;
            } else {
                reportInvalidSign(context);

                return false;
            }
        }

        @Override
        public int getValueClass() { return 32; }

        public MarkupNode wrap(char[] formula, ParseContext context) {
            // Each operand is wrapped and then checked for value class 32, because wrapping can
            // replace a range or reference with a different node.
            left = left.wrap(formula, context);
            if (left == null) return null;

            if (left.getValueClass() != 32) {
                reportInvalidSign(context);
                return null;
            }

            right = right.wrap(formula, context);
            if (right == null) return null;

            if (right.getValueClass() != 32) {
                reportInvalidSign(context);
                return null;
            }

            return this;
        }
    }

    /**
     * Subtraction, with the same precedence as addition.
     */
    private static class SubOp extends BinaryOperator {
        private SubOp() { }

        @Override
        public String getSymbol() { return "-"; }

        @Override
        public byte getTypeCode() { return 4; }

        @Override
        public int precedence() { return 5; }

        @Override
        public Evaluator createLayout(char[] formula, ParseContext context) {
            final Expr expr = Expr.newSub();
            expr.setLeft(left.createLayout(formula, context));
            expr.setRight(right.createLayout(formula, context));
            return expr;
        }
    }

    /**
     * The list operator ','. Its setters accept any node, so checking waits for wrap. wrap also
     * reshapes the tree: a right-nested list becomes left-nested, and an operator with precedence
     * above 2 is lifted over the list.
     */
    private static class UnionOp extends SizedBinaryOp {
        private UnionOp() { super(); }

        @Override
        public boolean setLeft(MarkupNode left, ParseContext context) {
            this.left = left;
            return true;
        }

        @Override
        public String getSymbol() { return ","; }

        @Override
        public boolean setRight(MarkupNode right, ParseContext context) {
            this.right = right;
            return true;
        }

        @Override
        public byte getTypeCode() { return 16; }

        @Override
        public int precedence() { return 8; }

        public Evaluator createLayout(char[] formula, ParseContext context) {
            // Wraps first; if the list was rotated under another operator, that operator builds
            // the layout.
            MarkupNode node = this.wrap(formula, context);
            if (node != this) return node.createLayout(formula, context); 

            final Expr expr = Expr.newUnion();
            expr.setLeft(left.createLayout(formula, context));
            expr.setRight(right.createLayout(formula, context));
            return expr;
        }

        public MarkupNode wrap(char[] formula, ParseContext context) {
            BinaryOperator node;
            // When the left operand has type code 18 or 19, the list and that FormulaToken swap
            // places. The token's operand becomes the list's left, and the token, now holding the
            // whole list, is wrapped instead.
            if (left.getTypeCode() != 18 && left.getTypeCode() != 19) {
                left = left.wrap(formula, context);

                if (left == null || left.getValueClass() != 32) {
                    context.reportMessage("Invalid reference for list");
                    return null;
                } else {
                    // Flattens right-nested lists while the right side is still a list: a,(b,c)
                    // becomes (a,b),c, with b wrapped and checked for class 32 along the way.
                    do {
                        if (right.getTypeCode() == 16) {
                            node = (BinaryOperator) right;
                            if (node.left.isVoid() && (node.left.getTypeCode() != 16)) {
                                BinaryOperator subNode = (BinaryOperator) node.left;

                                // operator binding weaker than the list takes the list as its left operand
                                if (subNode.precedence() > 2) {
                                    // For a,(x op y, c) the tree becomes (a,x) op (y,c) and is
                                    // wrapped again from op.
                                    this.right = subNode.left;
                                    subNode.left = this;
                                    node.left = subNode.right;
                                    subNode.right = node;
                                    return subNode.wrap(formula, context);
                                }
                            }
                            this.right = node.right;
                            node.right = node.left.wrap(formula, context);
                            if (node.right == null) return null;

                            if (node.right.getValueClass() != 32) {
                                context.reportMessage("Invalid reference for list");
                                return null;
                            }
                            node.left = this.left;
                            this.left = node;
                        }
                    } while (right.getTypeCode() == 16);
                }
                // A right operand that is an operator with precedence above 2 is rotated the same
                // way: a,(x op y) becomes (a,x) op y.
                if (right.isVoid()) {
                    node = (BinaryOperator) right;
                    if (node.precedence() > 2) {
                        this.right = node.left;
                        node.left = this;
                        return node.wrap(formula, context);
                    }
                }
                // A plain right end is wrapped last and must also have value class 32.
                right = right.wrap(formula, context);
                if (right == null) return null;

                if (right.getValueClass() != 32) {
                    context.reportMessage("Invalid reference for list");
                    return null;
                }
                return this;
            }

            FormulaToken node2 = (FormulaToken) left;
            left = node2.getOperand();
            node2.setOperand(this);
            return node2.wrap(formula, context);
        }
    }
}
