/*
 * Keeps a LayerNode's ColumnRange items in the order added; addItem returns the new item's index,
 * and findItemById scans from the start, returning the first match or null.
 */
package app.sheet;

import app.sheet.BlobBuffer;

public class LayerChangeList extends ListBase 
{
	private LayerNode owner;

	@Override
	public ColumnRange get(int index)
	{
		return (ColumnRange) items.get(index);
	}

	LayerNode getOwner()
	{
		return owner;
	}

	LayerChangeList(LayerNode owner)
	{
		this.owner = owner;
	}
	
	public ColumnRange findItemById(int id)
	{
		for(int i=0;i<this.getCount();i++)
		{
			if(get(i).getId()==id)
			{
				return get(i);
			}
		}
		
		return null;
	}
	
	int addItem(ColumnRange item)
	{
		BlobBuffer.add(items, item);
		return getCount() - 1;
	}

	//initialize from another list
	void copyItems(LayerChangeList parentList, CopyContext ctx)
	{
		// copy the item list

		for(int i=0; i < parentList.getCount(); i++)
		{
			ColumnRange in = parentList.get(i);

			// Each copy is built with this list and the source's id, then takes the rest of its
			// content from the source.
			ColumnRange out = new ColumnRange(this, in.getId());		
			out.copyFrom(in, ctx);
			
			BlobBuffer.add(items, out);
		}
	}

	
}
