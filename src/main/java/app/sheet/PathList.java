/*
 * Keeps list items that are handed out both as SheetContext2 through get and getItem and as Board
 * through getElement.
 */
package app.sheet;

import app.sheet.BlobBuffer;

class PathList extends ListBase implements CountSource {
  @Override
    public void setListener(SheetContext2 b)  {
		// Appends the given context to the items list.
		BlobBuffer.add(this.items, b);
    }

    @Override
    public Object get(int i)  {
        return (this.getItem(i));
    }

    public SheetContext2 getItem(int n)  {
        return ((SheetContext2)this.items.get(n));
    }

    Board getElement(int n)  {
        return ((Board)this.items.get(n));
    }
}
