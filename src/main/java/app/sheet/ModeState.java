/*
 * A drawing node carrying an int bit set and five state fields, with level starting at 1 and the
 * booleans at false.
 */
package app.sheet;

class ModeState extends DrawingNode
{
	private int flagBits;
	boolean selected = false;
	int     level    = 1;
	boolean visible = false;
	boolean enabled = false;
	boolean locked4 = false;

	ModeState(Workbook context, Element newParent, int key)
	{
		super(context, newParent, key);
	}

	boolean hasBits(int fstate)
	{
		return (fstate & flagBits) != 0;
	}

	void addBits(int value)
	{
		this.flagBits |= value;
	}

	@Override
	void copyFrom(DrawingNode src, CopyContext qsr)
	{
		// The source must be a ModeState, or the cast throws.
		ModeState hdr = (ModeState)src;
		flagBits = hdr.flagBits;
		selected = hdr.selected;
		level = hdr.level;
		visible = hdr.visible;
		enabled = hdr.enabled;
		locked4 = hdr.locked4;
		// The fields are copied first, then super.copyFrom gets the same source and context.
		super.copyFrom(src, qsr);
	}

}
