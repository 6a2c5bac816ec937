/*
 * Typed list of FormulaResult entries owned by one FormulaValue. addValue wraps each new object in
 * a FormulaValue bound to that owner and appends it through BlobBuffer, and the untyped get
 * delegates to get2.
 */
package app.sheet;

import java.util.Collection;

class ItemListAdapter extends ListBase implements ChartValueList {
    private FormulaValue owner;
    ItemListAdapter(FormulaValue owner) {
        this.owner = owner;
    }
    @Override
    public FormulaResult get2(int index) {
        // The cast throws ClassCastException if an entry added through insertAll is not a
        // FormulaResult.
        return (FormulaResult) items.get(index);
    }
    @Override
    public FormulaResult addValue(Object object) {
        FormulaValue result = new FormulaValue(owner, object);
        BlobBuffer.append(items, result);
        return result;
    }
    @Override
    public void setValue(int index, int byteCount) {
        BlobBuffer.move(items, index, byteCount);
    }
    @Override
    public void removeAt(int index) {
        items.remove(index);
    }
    @Override
    public void insertAll(int start, Collection values) {
        items.addAll(start, values);
    }
    @Override
    public void insert(int pos, FormulaResult element) {
        items.add(pos, element);
    }

    @Override
    public Object get(int index) {
        return get2(index);
    }
}
