package app.sheet;

import app.sheet.BlobBuffer;

/**
 * get casts every item to Cursor6, so only Cursor6 items may be added.
 */
public class ShapeList2 extends ListBase
{
	private ElementList owner;
	
	ShapeList2(ElementList pshp)
	{
		owner = pshp;
	}

	void addItem(Cursor6 sd)
	{
		BlobBuffer.add(items, sd);
	}
	
	void removeItem(Cursor6 psdc)
	{
		items.remove(psdc);
	}
	
	@Override public Cursor6 get(int idx)
	{
		return (Cursor6) items.get(idx);
	}
}
