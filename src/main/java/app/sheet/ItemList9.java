package app.sheet;

import java.util.Collection;

/**
 * Index-based access, insertion and removal over FormulaResult entries.
 */
interface ItemList9 {
    FormulaResult get2(int var1);

    FormulaResult addValue(Object var1);

    void setValue(int var1, int var2);

    void removeAt(int var1);

    void insertAll(int var1, Collection var2);

    void insert(int var1, FormulaResult var2);

    int getCount();
}
