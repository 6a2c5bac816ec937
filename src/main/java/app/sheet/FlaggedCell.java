package app.sheet;

import java.util.ArrayList;

public class FlaggedCell
{
	int    flags;
	String label;
	CellFormat format;
	boolean locked;
	boolean printed, marked;
	boolean sorted;
	Object cachedValue;
	CellItemList owner;
	int       count;
	private int         index;

	FlaggedCell(CellItemList owner)
	{
		this.owner = owner;
		count = 0;
		index = -1;
	}

	void setSelected(boolean selected)
	{
		this.setFlag(selected, 2);
	}

	/**
	 * Clears the bits of fstate, then sets them again only when set is true. The bits are 1
	 * visible, 2 selected, 8 dirty and 16 hidden.
	 */
	void setFlag(boolean set, int fstate)
	{
		flags &= ~fstate;
		flags |= (set == false ? 0 : fstate);
	}

	boolean isSelected()
	{
		return hasFlag(2);
	}

	void setDirty(boolean dirty)
	{
		this.setFlag(dirty, 8);
	}

	boolean isDirty()
	{
		return hasFlag(8);
	}

	void setHidden(boolean hidden)
	{
		this.setFlag(hidden, 16);
	}

	boolean isHidden()
	{
		return hasFlag(16);
	}

	/**
	 * Only the low 16 bits of flags are tested.
	 */
	boolean hasFlag(int fstate)
	{
		return (fstate & (flags & 0xFFFF)) != 0;
	}

	PivotCacheField getLink()
	{
		return owner.owner.link;
	}

	public int getIndex()
	{
		return index;
	}

	/**
	 * A negative index, including the initial -1, means no value. The layout rows list wins over
	 * values when it has a non-null entry at index. Entries must be ValueSpec.
	 */
	public Object getValue()
	{
		if(index < 0)
			return null;
		ArrayList list;
		if(getLink() != null && getLink().layout != null && getLink().layout.rows != null &&
			index < getLink().layout.rows.size() && getLink().layout.rows.get(index) != null)
			list = (ArrayList)getLink().layout.rows;
		else if(getLink() != null && getLink().values != null && index < getLink().values.size() &&
			getLink().values.get(index) != null)
			list = (ArrayList)getLink().values;
		else
			return null;
		ValueSpec spec = (ValueSpec)list.get(index);
		return spec.value;
	}

	public boolean isVisible()
	{
		return hasFlag(1);
	}

	public void setVisible(boolean visibleFlag)
	{
		this.setFlag(visibleFlag, 1);
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	// Where the item stood in the field's layout and how many places it took there; a refresh
	// hands them on from the old item of the same value.
	int position;
	int span;

	// On the data (values) field's items: the data field that item stands for.
	CellFormat source;

	// A marked item: one kept as the field's blank item.
	boolean isBlank()
	{
		return this.marked;
	}

	/** The item's flags as the binary pivot view reader reads them. */
	boolean linked, expanded, bordered, shaded, compact;

	void setLinked(boolean linked)
	{
		this.linked = linked;
	}

	void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
	}

	// The item's type as its record stores it (FontNameRecord): 0 for a data item.
	int itemType;
}
