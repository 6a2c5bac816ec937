package app.sheet;

/**
 * {@link RangeEntry} 列表。
 */
class ListRecordAdapter extends ListBase {

  /**
   * Adds an entry to this list
   * 
   * @param start
   *          {@link RangeEntry#start}
   * @param end
   *          {@link RangeEntry#end}
   */
  void addEntry(int start, int end) {
    // No check keeps start ≤ end. getEntry casts every item, so items must hold only RangeEntry
    // objects.
    RangeEntry hint = new RangeEntry();
    hint.start = start;
    hint.end = end;
    BlobBuffer.add(this.items, hint);
  }

  @Override
  public Object get(int index) {
    return getEntry(index);
  }

  public RangeEntry getEntry(int index) {
    return (RangeEntry) this.items.get(index);
  }

}
