package app.sheet;

/**
 * A shape format as its owners use it: frame colours, parent and outline flag sets, the
 * default line format and the painter; dispose releases it.
 */
interface FormatProvider
{
	void setFrame(ArgbColor startColor2, ArgbColor endColor2, int mode);

	void setParent(ColorDefinition parent);

	void dispose();

	DrawingSink2 getDefaultLineFormat();

	PictureFill getPainter();

	void setOutline(ColorDefinition outline);
}
