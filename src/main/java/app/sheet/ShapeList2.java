package app.sheet;

import app.sheet.BlobBuffer;

/**
 * get casts every item to CheckBoxShape, so only CheckBoxShape items may be added.
 */
public class ShapeList2 extends ListBase
{
	private ElementList owner;
	
	ShapeList2(ElementList pshp)
	{
		owner = pshp;
	}

	void addItem(CheckBoxShape sd)
	{
		BlobBuffer.add(items, sd);
	}
	
	void removeItem(CheckBoxShape psdc)
	{
		items.remove(psdc);
	}
	
	@Override public CheckBoxShape get(int idx)
	{
		return (CheckBoxShape) items.get(idx);
	}
}
