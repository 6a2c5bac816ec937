/*
 * Typed list of RecordEntry items. copyFrom appends one new entry per source entry, copying its
 * first, second and third fields and keeping the items already present.
 */
package app.sheet;

import app.sheet.BlobBuffer;

class RecordList extends ListBase
{
	RecordList()
	{
	}
	
	@Override
	public Object get(int i)
	{
		return itemAt(i);
	}
	
	public RecordEntry itemAt(int i)
	{
		return (RecordEntry) items.get(i);
	}
	
	void addItem(RecordEntry mr)
	{
		BlobBuffer.add(items, mr);
	}
	
	void copyFrom(RecordList pmrs, CopyContext ctx)
	{
		for(RecordEntry mr : (Iterable<RecordEntry>) pmrs)
		{
			RecordEntry mrc = new RecordEntry();
			
			mrc.first = mr.first;
			mrc.second = mr.second;
			mrc.third = mr.third;
			
			addItem(mrc);
		}
	}
}
