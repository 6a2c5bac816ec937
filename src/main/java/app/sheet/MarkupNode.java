/*
 * A node of a parsed markup tree that can print itself, build an Evaluator layout, and take in or
 * insert children read from a source char array under a ParseContext.
 */
package app.sheet;

interface MarkupNode extends BaseToken {
	void appendTo(StringBuilder builder);

	void writeTo(char[] source, ParseContext context, StringBuilder builder);

	Evaluator createLayout(char[] source, ParseContext context);

	MarkupNode wrap(char[] source, ParseContext context);

	boolean canContain(MarkupNode child, ParseContext context);

	MarkupNode appendChild(char[] source, ParseContext context, FormulaTokenBuffer buffer);

	MarkupNode insertBefore(char[] source, ParseContext context, FormulaTokenBuffer buffer);

	boolean isVoid();

	boolean isClosed();
}
