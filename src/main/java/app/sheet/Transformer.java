package app.sheet;

/**
 * Transformers interface.
 *
 */
interface Transformer extends Visibility {


	/**
	 * Type of transform.
	 */
	int getType();


	/**
	 * Derives a Transformer.
	 * @param context the processing context.
	 * @return the derived Transformer.
	 */
	Transformer derive(CellEvaluator context);


	/**
	 * Resolves the target range.
	 * @param context the current processing context.
	 * @return  the reference to the target range.
	 */
	CellRangeCursor resolve(CellEvaluator context);


	/**
	 * Applies the Transformer on the target range.
	 * @param context the current processing context.
	 * @param c the target range.
	 */
	void apply(CellEvaluator context, CellRangeCursor c);
}
