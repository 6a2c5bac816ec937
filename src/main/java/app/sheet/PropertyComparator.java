package app.sheet;

import java.util.Comparator;

/**
 * Orders the entries (TaggedValue) of a property table by their keys, lowest first, as
 * PropertyTable.getSortedEntries hands them out.
 */
class PropertyComparator implements Comparator {

    @Override
    public int compare(Object a, Object b) {
        return Integer.compare(((TaggedValue) a).getFlags(), ((TaggedValue) b).getFlags());
    }
}
