/*
 * Keeps a list of FormulaResult entries that share one ValueNode owner. addValue wraps each raw
 * object in a new ValueNode bound to that owner and appends it through BlobBuffer. The other
 * mutators work directly on the inherited items list.
 */
package app.sheet;

import java.util.Collection;

class EntryList extends ListBase implements ChartValueList {

  private ValueNode owner;
  
  EntryList(ValueNode owner) {
    super();
    this.owner = owner;
  }

  @Override
  public FormulaResult get2(int idx) {
    return (FormulaResult) items.get(idx);
  }

  @Override
  public FormulaResult addValue(Object obj) {
    ValueNode o = new ValueNode(owner, obj);
    BlobBuffer.append(items, o);
    return o;
  }

  @Override
  public void setValue(int idx, int delta) {
    // The name says set, but the call passes the index and delta to BlobBuffer.move and no value
    // is written.
    BlobBuffer.move(items, idx, delta);
  }

  @Override
  public void removeAt(int idx) {
    items.remove(idx);
  }

  @Override
  public void insertAll(int idx, Collection c) {
    items.addAll(idx, c);
  }

  @Override
  public void insert(int idx, FormulaResult node) {
    items.add(idx, node);
  }

  @Override
  public Object get(int idx) {
    return get2(idx);
  }

}
