package app.sheet;

/**
 * Ordered collection of the {@link DrawingItem} items of a drawing.
 */
public class DrawingList
    extends ListBase {
  /**
   * Set once in the constructor; getBook and getEngine walk from it on every call.
   */
  private Drawing owner;

  @Override
  public DrawingItem get(int index) {
    return (DrawingItem) items.get(index);
  }

  /**
   * Removes the streams for which {@link DrawingItem#matches} holds.
   *
   * @return the number of remaining records
   */
  int removeMatching(Worksheet sheet, int row, int column, boolean flag) {
    for (int i = 0; i < items.size(); i++) {
      DrawingItem s = (DrawingItem) items.get(i);
      if (s.matches(sheet, row, column, flag)) {
        remove(s);
        i--;
      }
    }
    // Returns the count after removal, not the number removed.
    return getCount();
  }

  /**
   * Returns the drawing that owns this list.
   */
  Drawing getOwner() {
    return owner;
  }

  public void remove(Object object) {
    // The cast keeps the call on remove(Object), which removes by identity or equality, never by
    // index. A non-DrawingItem argument throws ClassCastException.
    items.remove((DrawingItem) object);
  }

  /**
   * Appends a DrawingItem to the List
   *
   * @param stream DrawingItem
   */
  void add(DrawingItem stream) {
    // Appends through the shared helper, in the same way TableList adds tables.
    BlobBuffer.add(items, stream);
  }

  DrawingList(Drawing drawing) {
    super();
    this.owner = drawing;
  }

  /**
   * Removes the streams for which {@link DrawingItem#matchesAll} holds.
   *
   * @return the number of remaining records
   */
  int removeAllMatching(Worksheet sheet, int row, int column, boolean flag) {
    for (int i = 0; i < items.size(); i++) {
      DrawingItem s = (DrawingItem) items.get(i);
      if (s.matchesAll(sheet, row, column, flag)) {
        remove(s);
        i--;
      }
    }
    return getCount();
  }

  /**
   * Returns the sheet the drawing belongs to.
   */
  Sheet getBook() {
    // Requires the owner to have a parent; the sheet is looked up again on each call.
    return owner.getParent().getSheet();
  }

  /**
   * Returns the workbook the drawing belongs to.
   */
  Workbook3 getEngine() {
    // Reaches the workbook through the parent's sheet.
    return owner.getParent().getSheet().getWorkbook();
  }

}
