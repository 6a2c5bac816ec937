/*
 * Declares an index-based list of FormulaResult values with read, append from an Object, set,
 * remove, insert and count.
 */
package app.sheet;

import java.util.Collection;

interface ChartValueList {
    FormulaResult get2(int index);

    FormulaResult addValue(Object value);

    void setValue(int index, int delta);

    void removeAt(int index);

    void insertAll(int index, Collection values);

    void insert(int index, FormulaResult value);

    int getCount();
}
