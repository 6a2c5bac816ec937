/*
 * Orders SortEntry objects by ascending rank. An entry whose rank is -1 first gets a rank from
 * ShortMapper.toIndex on its key, and that rank is stored back into the entry, so comparing
 * changes the entries.
 */
package app.sheet;

import java.util.Comparator;

class EntryComparator implements Comparator
{
    @Override
    public int compare(Object arg0, Object arg1)
    {
        SortEntry ex0 = (SortEntry)arg0;
        SortEntry ex1 = (SortEntry)arg1;
        int index0 = ex0.rank;
        if (index0 == -1)
        {
            index0 = ShortMapper.toIndex(ex0.key);
            ex0.rank = index0;
        }

        int index1 = ex1.rank;
        if (index1 == -1)
        {
            index1 = ShortMapper.toIndex(ex1.key);
            ex1.rank = index1;
        }

        if (index0 > index1)
        {
            return 1;
        }
        else
        {
            return index1 > index0 ? -1 : 0;
        }
    }
}
