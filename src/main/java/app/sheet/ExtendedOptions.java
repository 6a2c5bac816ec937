package app.sheet;

/**
 * Save options that can ask for the strict form of the format: a strict save passes strict on to
 * the scale update before the save command runs.
 */
public class ExtendedOptions extends SaveOptions
{
	private boolean strict;

	public boolean isStrict()
	{
		return strict;
	}
}
