/*
 * A list of SeriesCollection entries keyed by a series index and block index pair. A lookup
 * appends an entry for any pair it does not find.
 */
package app.sheet;

public class PoolList extends ListBase
{
	
	private Sheet sheet;
	
	PoolList(Sheet s)
	{
		this.sheet = s;
	}
	
	/**
	 * A linear scan returns the first matching position. A new entry is appended, so its index is
	 * the count minus 1 after the add.
	 */
	public int findOrAddEntry(int index, int sheetIdx)
	{
		for (int i = 0; i < this.getCount(); ++i)
		{
			SeriesCollection sc = (SeriesCollection) this.items.get(i);
			if (sc.getSeriesIndex() != index)
				continue;
			if (sc.getBlockIndex() != sheetIdx)
				continue;
			return i;
		}
		SeriesCollection sc = new SeriesCollection(this, index, sheetIdx);
		BlobBuffer.add(this.items, sc);
		return this.getCount() - 1;
	}
	
	public int findOrAddByName(String selectedCell)
	{
		int[] selSheet = new int[] { 0 };
		int[] selReg = new int[] { 0 };
		// The parser fills the one-element arrays; if it leaves them untouched, both keys stay 0.
		CellRefParser.parse(selectedCell, selSheet, selReg);
		return this.findOrAddEntry(selSheet[0], selReg[0]);
	}
	
	@Override
	public SeriesCollection get(int idx)
	{
		return (SeriesCollection) this.items.get(idx);
	}
}
