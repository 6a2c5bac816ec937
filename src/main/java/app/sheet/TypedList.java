package app.sheet;

/**
 * List of {@link FormulaInfo} items kept for a {@link PivotTable}.
 */
public class TypedList extends ListBase {

  PivotTable owner;

  /**
   * The owning table is fixed at construction.
   */
  TypedList(PivotTable table) {
    owner = table;
  }

  void addItem(FormulaInfo item) {
    BlobBuffer.add(items, item);
  }

  @Override
  public FormulaInfo get(int position) {
    return (FormulaInfo) items.get(position);
  }
}
