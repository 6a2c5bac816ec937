package app.sheet;

interface Attachable

{
	public void setEnabled(boolean fill);
	
	public boolean isEnabled();
	
	public int size();

	/**
	 * bindTo returns an Attachable, while unbind returns nothing.
	 */
	public Attachable bindTo(CellEvaluator evaluator);

	public void unbind(CellEvaluator evaluator);
}
