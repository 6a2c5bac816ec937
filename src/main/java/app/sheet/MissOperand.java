/*
 * A stateless node for an omitted argument, shared through INSTANCE because its constructor is
 * private. It writes no text, contributes code 0x16 to the token buffer and evaluates to
 * NullValue.INSTANCE.
 */
package app.sheet;

/**
 * Placeholder node for a missing operand.
 *
 */
class MissOperand implements MarkupNode {
	//~ static fields/initializers ===================================================================

	static MissOperand INSTANCE = new MissOperand();

	//~ constructors =================================================================================

	private MissOperand() {
	}

	//~ methods ======================================================================================

	@Override
	public MarkupNode appendChild(char[] source, ParseContext mgr, FormulaTokenBuffer buf) {
		// Only advances the write position without storing a byte; insertBefore is the path that
		// writes 0x16.
		buf.position++;

		return this;
	}

	@Override
	public byte getTypeCode() {
		return (byte)0x16;
	}

	@Override
	public boolean isVoid() {
		return false;
	}

	@Override
	public boolean isClosed() {
		return true;
	}

	@Override
	public boolean canContain(MarkupNode node, ParseContext mgr) {
		// A missing operand cannot hold children, so any attempt is reported on mgr and refused.
		mgr.reportError("Miss operand should not have child.");

		return false;
	}

	@Override
	public MarkupNode insertBefore(char[] source, ParseContext mgr, FormulaTokenBuffer buf) {
		buf.data[buf.position++] = 0x16;

		return this;
	}

	@Override
	public void writeTo(char[] source, ParseContext mgr, StringBuilder buf) {
	}

	@Override
	public String toString() {
		return "";
	}

	@Override
	public void appendTo(StringBuilder buf) {
	}

	@Override
	public int getValueClass() {
		return 0x40;
	}

	@Override
	public MarkupNode wrap(char[] source, ParseContext mgr) {
		return this;
	}

	@Override
	public Evaluator createLayout(char[] source, ParseContext mgr) {
		return NullValue.INSTANCE;
	}
}
