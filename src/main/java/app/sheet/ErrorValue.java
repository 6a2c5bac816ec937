/*
 * Represents the seven spreadsheet error values as shared instances that act both as evaluated
 * results and as formula tree nodes. Each private subclass fixes its display text, a one-byte
 * code, a numeric node and a string value. The static lookups fromCode, fromString and codeText
 * translate between codes, text and instances, and return null for anything unknown. As a node it
 * writes and skips a two-byte token, type code 28 followed by the error code, and quotes its text
 * when a ParseContext is given. It accepts no children, and its numeric and logical conversions
 * give null.
 */
package app.sheet;

import app.text.FontList;

abstract class ErrorValue extends Evaluator implements MarkupNode {

	/**
	 * Order matters: fromString maps the position indexOf returns, 0 to 6, onto the error fields
	 * in this same sequence.
	 */
	private static final FontList errorNames = new FontList("#DIV/0!", "#N/A", "#NAME?", "#NULL!", "#NUM!", "#REF!", "#VALUE!");

	/**
	 * Each error has exactly one instance, made here, which is what lets isSameAs compare by
	 * identity.
	 */
	static ErrorValue divZero = new DivZeroError();

	static ErrorValue naError = new NaError();

	static ErrorValue nameError = new NameError();

	static ErrorValue nullError = new NullError();

	static ErrorValue numError = new NumError();

	static ErrorValue refError = new RefError();

	static ErrorValue valueError = new ValueError();

	/**
	 * Keys are the same codes each subclass returns from getCode; for example 7 gives divZero,
	 * whose getCode is 0x07.
	 */
	static ErrorValue fromCode(byte code) {
		switch (code) {
		case 0:
			return nullError;
		case 7:
			return divZero;
		case 15:
			return valueError;
		case 23:
			return refError;
		case 29:
			return nameError;
		case 36:
			return numError;
		case 42:
			return naError;
		default:
			return null;
		}
	}

	static ErrorValue fromString(String string) {
		// Cheap pre-check before the list lookup: every known name starts with '#' and is 4 to 7
		// characters long, from "#N/A" up to "#DIV/0!" and "#VALUE!".
		if (string.length() < 4 || string.charAt(0) != '#' || string.length() > 7) {
			return null;
		}
		int index = errorNames.indexOf(string);
		switch (index) {
		case 0:
			return divZero;
		case 1:
			return naError;
		case 2:
			return nameError;
		case 3:
			return nullError;
		case 4:
			return numError;
		case 5:
			return refError;
		case 6:
			return valueError;
		}
		return null;
	}

	/**
	 * Gives the same text as getText on the instance fromCode would return for that code, without
	 * needing the instance.
	 */
	static String codeText(byte code) {
		switch (code) {
		case 0x0:
			return "#NULL!";
		case 0x7:
			return "#DIV/0!";
		case 0xf:
			return "#VALUE!";
		case 0x17:
			return "#REF!";
		case 0x1d:
			return "#NAME?";
		case 0x24:
			return "#NUM!";
		case 0x2a:
			return "#N/A";
		}
		return null;
	}

	@Override
	public MarkupNode appendChild(char[] chars, ParseContext ctx, FormulaTokenBuffer buf) {
		// Skips the two bytes that insertBefore writes for an error token.
		buf.position += 2;
		return this;
	}

	@Override
	public String toFormula(ParseContext ctx) {
		// Without a context the bare text is returned; otherwise the context decides the quoting.
		if (ctx == null) {
			return this.getText();
		}
		return ctx.quote(this.getText());
	}

	@Override
	public MarkupNode insertBefore(char[] chars, ParseContext ctx, FormulaTokenBuffer out) {
		byte[] data = out.data;
		int pos = out.position;
		// The marker byte equals getTypeCode, and the next byte is the error code, which fromCode
		// maps back to this same instance.
		data[pos++] = 28;
		data[pos++] = getCode();
		out.position = pos;
		return this;
	}

	@Override
	public void writeTo(char[] chars, ParseContext ctx, StringBuilder sb) {
		sb.append(this.getText());
	}

	public abstract String getText();

	public abstract byte getCode();

	public abstract NumericValue getValueNode();

	@Override
	public byte getTypeCode() {
		return 28;
	}

	@Override
	public boolean isSameAs(Evaluator ci) {
		return ci == this;
	}

	@Override
	public int kind() {
		return 0;
	}

	@Override
	public Object boxedValue() {
		return this.getCode();
	}

	@Override
	public Object evaluateValue(CellEvaluator ec) {
		return this.getText();
	}

	/**
	 * Errors have no numeric form here, so callers get null and must check for it.
	 */
	@Override
	public NumericValue evaluate(CellEvaluator ec, int index) {
		return null;
	}

	@Override
	public boolean isError() {
		return true;
	}

	@Override
	public int getValueClass() {
		return 64;
	}

	@Override
	public void appendText(StringBuilder sb, ParseContext ctx) {
		if (ctx == null) {
			sb.append(this.getText());
			return;
		}
		sb.append(ctx.quote(this.getText()));
	}

	@Override
	public BooleanValue toLogical(CellEvaluator ec) {
		// There is no logical form either; null is returned.
		return null;
	}

	@Override
	public boolean isVoid() {
		return false;
	}

	@Override
	public boolean isClosed() {
		return true;
	}

	/**
	 * Reports through the context and refuses every child, since an error is a leaf.
	 */
	@Override
	public boolean canContain(MarkupNode child, ParseContext ctx) {
		ctx.error("ERROR operand should not have child.");
		return false;
	}

	@Override
	public String toString() {
		return this.getText();
	}

	@Override
	public void appendTo(StringBuilder sb) {
		sb.append(this.getText());
	}

	@Override
	public Evaluator createLayout(char[] cache, ParseContext ctx) {
		return this;
	}

	@Override
	public MarkupNode wrap(char[] chars, ParseContext ctx) {
		return this;
	}

	private static class DivZeroError extends ErrorValue {

        @Override
		public String getText() {
			return "#DIV/0!";
		}

		@Override
		public byte getCode() {
			return 0x07;
		}

		@Override
		public NumericValue getValueNode() {
			return new NumericValue(2.0);
		}

		@Override
		public StringValue toStringValue(CellEvaluator ec) {
			return StringValue.DIV0;
		}
	}

	private static class NaError extends ErrorValue {

        @Override
		public String getText() {
			return "#N/A";
		}

		@Override
		public byte getCode() {
			return 0x2a;
		}

		@Override
		public NumericValue getValueNode() {
			return new NumericValue(7.0);
		}

		@Override
		public StringValue toStringValue(CellEvaluator ec) {
			return StringValue.NA;
		}
	}

	private static class NameError extends ErrorValue {

        @Override
		public String getText() {
			return "#NAME?";
		}

		@Override
		public byte getCode() {
			return 0x1d;
		}

		@Override
		public NumericValue getValueNode() {
			return new NumericValue(5.0);
		}

		@Override
		public StringValue toStringValue(CellEvaluator ec) {
			return StringValue.NAME;
		}
	}

	private static class NullError extends ErrorValue {

        @Override
		public String getText() {
			return "#NULL!";
		}

		@Override
		public byte getCode() {
			return 0;
		}

		@Override
		public NumericValue getValueNode() {
			return NumericValue.ONE;
		}

		@Override
		public StringValue toStringValue(CellEvaluator ec) {
			return StringValue.NULL;
		}
	}

	private static class NumError extends ErrorValue {

        @Override
		public String getText() {
			return "#NUM!";
		}

		@Override
		public byte getCode() {
			return 0x24;
		}

		@Override
		public NumericValue getValueNode() {
			return new NumericValue(6.0);
		}

		@Override
		public StringValue toStringValue(CellEvaluator ec) {
			return StringValue.NUM;
		}
	}

	private static class RefError extends ErrorValue {

        @Override
		public String getText() {
			return "#REF!";
		}

		@Override
		public byte getCode() {
			return 0x17;
		}

		@Override
		public NumericValue getValueNode() {
			return new NumericValue(4.0);
		}

		/**
		 * Only #REF! reports value class 32; every other error keeps the base 64.
		 */
		@Override
		public int getValueClass() {
			return 32;
		}

		@Override
		public StringValue toStringValue(CellEvaluator ec) {
			return StringValue.REF;
		}
	}

	private static class ValueError extends ErrorValue {

        @Override
		public String getText() {
			return "#VALUE!";
		}

		@Override
		public byte getCode() {
			return 0x0f;
		}

		@Override
		public NumericValue getValueNode() {
			return new NumericValue(3.0);
		}

		@Override
		public StringValue toStringValue(CellEvaluator ec) {
			return StringValue.VALUE;
		}
	}

}
