package app.sheet;

interface Attachable

{
	public void setEnabled(boolean fill);
	
	public boolean isEnabled();
	
	public int size();

	/**
	 * bind returns an Attachable, while attach returns nothing.
	 */
	public Attachable bind(CellEvaluator evaluator);

	public void attach(CellEvaluator evaluator);
}
