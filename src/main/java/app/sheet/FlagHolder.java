/*
 * Keeps private hidden and locked flags that subclasses set through public setters.
 */
package app.sheet;

abstract class FlagHolder
{
	private boolean hidden;

	private boolean locked;

	public void setHidden(boolean v)
	{
		hidden = v;
	}

	public void setLocked(boolean v)
	{
		locked = v;
	}
}
