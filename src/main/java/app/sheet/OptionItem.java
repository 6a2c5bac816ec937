package app.sheet;

/**
 * One option of an OptionList; the list counts the enabled ones.
 */
class OptionItem
{
	boolean enabled;

	boolean isEnabled()
	{
		return enabled;
	}
}
