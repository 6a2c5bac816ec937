/*
 * Represents a unary formula operator (unary plus, negation, percent or parentheses) as a
 * parse-tree node with one operand. ofToken turns a formula byte into one of four private
 * subclasses, which differ only in their code and in how they print and build their evaluator.
 * Each operation delegates to the operand: token output writes the operand's bytes and then this
 * node's code, text output places the sign or percent around the operand's text, and createLayout
 * wraps the operand's evaluator. The operand must be set, through setOperand or canContain, before
 * these run.
 */
package app.sheet;

import app.sheet.ValueMath;

abstract class FormulaToken implements MarkupNode {

    protected MarkupNode operand;

    /**
     * Codes 18 to 21 map to unary plus, negation, percent and parentheses. Any other byte throws
     * CellShiftException with code 7.
     */
    public static FormulaToken ofToken(byte token) {
        switch(token) {
            case 20 : return newPercent();
            case 19 : return newNegation();
            case 18 : return newUnaryPlus();
            case 21 : return newParentheses();
        }
        throw new CellShiftException(7, "Invalid formula token for unary operator");
    }
    /**
     * Each factory returns a new instance, so nodes never share an operand through these calls.
     */
    public static FormulaToken newParentheses(){ return new Parentheses();}
    public static FormulaToken newPercent() {return new Percent();}
    public static FormulaToken newNegation() {return new Negation();}
    public static FormulaToken newUnaryPlus() {return new UnaryPlus();}

    /**
     * Steps the buffer past one byte before the operand reads, then keeps this node in place while
     * the operand may return a replacement for itself.
     */
    @Override
    public MarkupNode appendChild(char[] parseState, ParseContext context, FormulaTokenBuffer buffer) {
        buffer.position += 1;
        operand = operand.appendChild(parseState, context, buffer);
        return this;
    }

    /**
     * The operand's bytes go first and this node's code after them, giving postfix order: negating
     * a reference writes the reference bytes, then 19.
     */
    @Override
    public MarkupNode insertBefore(char[] parseState, ParseContext context, FormulaTokenBuffer buffer) {
        //--- 处理 operand 期间临时切换状态，结束后恢复
        int savedState = context.refClass;
        // Unless the caller's class is 96, the operand is written under class 64. Restoring the
        // saved value afterwards keeps the change from reaching later siblings: a caller at 32
        // gives the operand 64, then 32 again.
        if (savedState != 96) {
            context.refClass = 64;
        }
        operand = operand.insertBefore(parseState, context, buffer);
        context.refClass = savedState;
        // buffer.data must have room for one more byte at the current position.
        buffer.data[buffer.position++] = getTypeCode();
        return this;
    }

    public void setOperand(MarkupNode operand) {
        this.operand = operand;
    }

    public MarkupNode getOperand() {
        return operand;
    }

    //---　由ofToken()知道，是如下４个子类
    @Override
    public abstract byte getTypeCode();
    @Override
    public int  getValueClass() {
        // Every unary token uses 64, except Parentheses, which reports its operand's class.
        return 64;
    }
    @Override
    public boolean isVoid() {
        return false;
    }
    /**
     * The node counts as closed as soon as an operand is present, since a unary node takes exactly
     * one.
     */
    @Override
    public boolean isClosed() {
        return operand != null;
    }
    /**
     * Accepts any token and stores it as the operand, replacing any earlier one without checks,
     * and always returns true.
     */
    @Override
    public boolean canContain(MarkupNode token, ParseContext context) {
        operand = token;
        return true;
    }
    /**
     * Builds the text through appendTo, so each subclass prints exactly as it does there, then
     * passes the builder to ValueMath.finish.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        appendTo(b);
        return ValueMath.finish(b);
    }
    @Override
    public abstract void appendTo(StringBuilder b);

    /**
     * Replaces the operand with its wrapped form and keeps this node as the result.
     */
    @Override
    public MarkupNode wrap(char[] parseState, ParseContext context) {
        operand = operand.wrap(parseState,context);
        return this;
    }

    //--- 括号类
    private static class Parentheses extends FormulaToken {
        /**
         * Unlike the other three operators, parentheses write the operand under the caller's
         * refClass unchanged, then add code 21.
         */
        @Override
        public MarkupNode insertBefore(char[] parseState, ParseContext context, FormulaTokenBuffer buffer) {
            operand = operand.insertBefore(parseState, context, buffer);
            buffer.data[buffer.position++] = getTypeCode();
            return this;
        }

        @Override
        public void writeTo(char[] parseState, ParseContext context, StringBuilder builder) {
            builder.append("(");
            operand.writeTo(parseState, context, builder);
            builder.append(")");
        }
        @Override
        public byte getTypeCode() {
            return 21;
        }
        @Override
        public int  getValueClass() {
            return operand.getValueClass();
        }
        @Override
        public void appendTo(StringBuilder b) {
            b.append("(");
            operand.appendTo(b);
            b.append(")");
        }
        /**
         * The evaluator is a parentheses FormulaExpr holding the operand's own evaluator, so the
         * grouping stays a separate node in the evaluator tree.
         */
        @Override
        public Evaluator createLayout(char[] parseState, ParseContext context) {
            FormulaExpr expr = FormulaExpr.parentheses();
            Evaluator    layout = operand.createLayout(parseState, context);
            expr.setOperand(layout);
            return expr;
        }
    }

    //--- 百分比类
    private static class Percent extends FormulaToken {
        /**
         * Percent is a suffix: an operand printed as 50 comes out as 50%.
         */
        @Override
        public void writeTo(char[] parseState, ParseContext context, StringBuilder builder) {
            operand.writeTo(parseState, context, builder);
            builder.append('%');
        }
        @Override
        public byte getTypeCode(){
            return 20;
        }
        @Override
        public void appendTo(StringBuilder b) {
            operand.appendTo(b);
            b.append('%');
        }
        @Override
        public Evaluator createLayout(char[] parseState, ParseContext context) {
            FormulaExpr expr = FormulaExpr.percent();
            Evaluator    layout = operand.createLayout(parseState, context);
            expr.setOperand(layout);
            return expr;
        }
    }

    //--- 取负类
    private static class Negation extends FormulaToken {
        /**
         * Negation is a prefix: the minus sign goes before the operand's text.
         */
        @Override
        public void writeTo(char[] parseState, ParseContext context, StringBuilder builder) {
            builder.append("-");
            operand.writeTo(parseState, context, builder);
        }
        @Override
        public byte getTypeCode(){
            return 19;
        }
        @Override
        public void appendTo(StringBuilder b) {
            b.append('-');
            operand.appendTo(b);
        }
        @Override
        public Evaluator createLayout(char[] parseState, ParseContext context) {
            FormulaExpr expr = FormulaExpr.negation();
            Evaluator    layout = operand.createLayout(parseState, context);
            expr.setOperand(layout);
            return expr;
        }
    }

    //--- 正号类
    private static class UnaryPlus extends FormulaToken {
        /**
         * Unary plus prints a leading + and keeps the operand's text unchanged after it.
         */
        @Override
        public void writeTo(char[] parseState, ParseContext context, StringBuilder builder) {
            builder.append("+");
            operand.writeTo(parseState, context, builder);
        }
        @Override
        public void appendTo(StringBuilder b) {
            b.append('+');
            operand.appendTo(b);
        }
        @Override
        public byte getTypeCode(){
            return 18;
        }
        @Override
        public Evaluator createLayout(char[] parseState, ParseContext context) {
            FormulaExpr expr = FormulaExpr.unaryPlus();
            Evaluator    layout = operand.createLayout(parseState, context);
            expr.setOperand(layout);
            return expr;
        }
    }
}
