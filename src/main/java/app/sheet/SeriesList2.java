/*
 * Appends items to the inherited list and returns the new item's position, the count minus one;
 * removeItem takes the item object, not a position.
 */
package app.sheet;

public class SeriesList2 extends ListBase
{
	private ElementList owner;

	SeriesList2(ElementList owner)
	{
		this.owner = owner;
	}

	int addItem(Item item)
	{
		BlobBuffer.add(this.items, item);
		return this.getCount() - 1;
	}

	void removeItem(Item item)
	{
		this.items.remove(item);
	}

	@Override
	public Item get(int index)
	{
		return (Item)this.items.get(index);
	}
}
