/*
 * Keeps a foreground and a background colour definition, each with an integer alpha. Each colour
 * is resolved to an ArgbColor against the workbook taken from the view context.
 */
package app.sheet;

public class ColorSettings
{
	private Workbook    owner;
	private ColorDefinition foreground;
	private int         foregroundAlpha;
	private ColorDefinition background;
	private int         backgroundAlpha;

	ColorSettings(ViewContext context)
	{
		this.owner = context.workbook;
		foreground = new ColorDefinition(false);
		// Both defaults are set through setRgb with first argument 2. The foreground gets value 0
		// and the background 0x00FF0000, and both alphas start at 1.
		foreground.setRgb(2, 0);
		foregroundAlpha = 1;
		background = new ColorDefinition(false);
		background.setRgb(2, 0x00FF0000);
		backgroundAlpha = 1;
	}

	ColorDefinition getForeground()
	{
		return foreground;
	}

	/**
	 * Shares the source's ColorDefinition objects rather than copying them, so changes made to one of
	 * those objects show through both settings.
	 */
	void copyFrom(ColorSettings src)
	{
		this.owner = src.owner;
		foreground = src.foreground;
		foregroundAlpha = src.foregroundAlpha;
		background = src.background;
		backgroundAlpha = src.backgroundAlpha;
	}

	void setForeground(ColorDefinition fg)
	{
		this.foreground = fg;
	}

	ColorDefinition getBackground()
	{
		return background;
	}

	void setBackground(ColorDefinition bg)
	{
		this.background = bg;
	}

	public ArgbColor getForegroundColor()
	{
		// Resolution happens on every call against the owner, so later changes to the definition
		// show in the next result.
		return foreground.resolve(owner);
	}

	public int getForegroundAlpha()
	{
		return foregroundAlpha;
	}

	public ArgbColor getBackgroundColor()
	{
		return background.resolve(owner);
	}

	public int getBackgroundAlpha()
	{
		return backgroundAlpha;
	}

	public void setForegroundAlpha(int x)
	{
		foregroundAlpha = x;
	}

	public void setBackgroundAlpha(int x)
	{
		backgroundAlpha = x;
	}

}
