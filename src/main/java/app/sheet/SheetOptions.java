/*
 * Holds a sheet's owner Point, its ItemList8 layout, and enabled, visible and locked flags. The
 * constructor sets them to enabled, visible and unlocked through the setters.
 */
package app.sheet;

import app.sheet.Point;

class SheetOptions
{
    private Point owner;
    private boolean enabled;
    private ItemList8 layout;
    private boolean visible;
    private boolean locked;

	public SheetOptions()
	{
		this.setEnabled(true);
		this.setVisible(true);
		this.setLocked(false);
	}

	public Point getOwner()
	{
		return this.owner;
	}

	public void setOwner(Point value)
	{
		this.owner = value;
	}

	public void setLayout(ItemList8 value)
	{
		this.layout = value;
	}

	public void setVisible(boolean value)
	{
		this.visible = value;
	}

	public void setEnabled(boolean value)
	{
		this.enabled = value;
	}

	public boolean isVisible()
	{
		return this.visible;
	}

	public void setLocked(boolean value)
	{
		this.locked = value;
	}

	public boolean isEnabled()
	{
		return this.enabled;
	}

	public ItemList8 getLayout()
	{
		// Made on first read, so getLayout never returns null; after setLayout(null), the next
		// read supplies a new empty list.
		if (this.layout == null)
		{
			this.layout = new ItemList8();
		}
		return this.layout;
	}

	public boolean isLocked()
	{
		return this.locked;
	}
}
