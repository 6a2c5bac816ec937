/*
 * Keeps ColorInfo items in a list whose external indices skip 4. List positions 0-3 have indices
 * 0-3, and a position i from 4 upward has index i + 1. indexOfOrAdd and insertItem turn positions
 * into indices when items are matched or appended, and itemAtPosition turns an index back into a
 * position. relinkItems uses these to merge the formats of a document's elements into a workbook's
 * list.
 */
package app.sheet;

/**
 List of formats whose external positions skip position 4.
 */
class WorkbookFontList extends ListBase
{
    /**
     * An element whose format equals the one already at its index keeps that index. Otherwise its
     * format is inserted, reusing an equal item or appending, and gets a new index. An element
     * without a format gets limit as its index, and a null document does nothing.
     */
    static void relinkItems(Workbook3 wb, LineDocument ss, int limit)
    {
        if (ss == null)
            return;

        ss.flushPending();
        for (Element el : (Iterable<Element>) ss)
        {
            if (el.getColorInfo() != null)
            {
                ColorInfo nf = el.getColorInfo();
                boolean exported = true;
                int index = el.index;
                ColorInfo format = wb.getFormulaStack().itemAtPosition(index);
                if (format != null)
                {
                    if (nf.isSameAs(format))
                    {
                        exported = false;
                        nf.setIndex(el.index);
                    }
                }

                if (exported)
                    wb.getFormulaStack().insertItem(nf);
            } else
            {
                el.index = limit;
            }
        }
    }

    @Override
    public Object get(int index)
    {
        return getItemAt(index);
    }

    public ColorInfo getItemAt(int index)
    {
        return (ColorInfo) items.get(index);
    }

    public void setItemAt(int index, ColorInfo fmt)
    {
        items.set(index, fmt);
    }

    public void addItem(ColorInfo fmt)
    {
        BlobBuffer.add(items, fmt);
    }

    void addFromSource(WorkbookCellStyle cs)
    {
        insertItem(cs.getColorInfo());
    }

    ColorInfo itemAtPosition(int index)
    {
		if(index < 0 || index > getCount())
			return null;
        int i = index;
        // Index 6, for example, reads position 5.
        if (i > 4)
            i--;

        return this.getItemAt(i);
    }

    void insertItem(ColorInfo item)
    {
        int index = indexOfOrAdd(item);
        item.setIndex(index);
    }

    /**
     * Linear search with isSameAs. A match at position 4 gives index 5; appending to a list of 3
     * gives index 3, but appending to a list of 4 gives 5.
     */
    int indexOfOrAdd(ColorInfo fmt)
    {
        for (int i = 0; i < this.getCount(); i++)
        {
            if (fmt.isSameAs(getItemAt(i)))
                return i < 4 ? i : i + 1;
        }

        int size = getCount();
        BlobBuffer.add(items, fmt);
        return size < 4 ? size : size + 1;
    }

    /** The name of the workbook's default font (font 0); null while there is none. */
    String getPrimaryFont()
    {
        return getCount() == 0 ? null : getItemAt(0).getName();
    }

    /** The font stored under a font index (font index 4 is never used): itemAtPosition. */
    ColorInfo findByIndex(int index)
    {
        return itemAtPosition(index);
    }

    /** Adds a font read from a file: insertItem, which also sets its index. */
    void push(ColorInfo item)
    {
        insertItem(item);
    }
}
