/*
 * Holds IntPair items as plain Objects, casting through Lookup on every read, and finds the
 * secondValue of the first item whose stepCount equals an id, or -1 when none matches.
 */
package app.sheet;

import java.util.ArrayList;

class ItemList10 extends ArrayList<Object>
{
    int getValueById(int id)
    {
        for (int j = 0; j < size(); j++)
        {
            if (getItem(j).stepCount == id)
            {
                return getItem(j).secondValue;
            }
        }
        return -1;
    }

    public IntPair getItem(int index)
    {
        return Lookup.cast(super.get(index), IntPair.class);
    }

    @Override
    public Object get(int index)
    {
        return getItem(index);
    }
}
