package app.sheet;

/**
 * This is a simple ListBase extension provided with convenient accessor methods
 * for working with ItemEntry.
 *
 */
class ItemList17 extends ListBase {
  /**
   * Unparameterized variant of <code>#getEntry</code>
   * @param index the index of the entry to obtain
   * @return <code>getEntry(index)</code>
   */
  @Override
  public Object get( int index ) {
    return getEntry(index);
  }
  /**
   * Returns the entry at a specific index
   * @param index the index of the entry
   * @return the entry at the given index
   */
  public ItemEntry getEntry( int index ) {
    // Throws ClassCastException if items holds anything other than an ItemEntry.
    return (ItemEntry) items.get(index);
  }
  /**
   * Package-private, so code outside the package cannot add entries through this class.
   */
  void add( ItemEntry element ) {
    BlobBuffer.add(items,element);
  }

  private Workbook3 owner;

  ItemList17( Workbook3 owner ) {
    this.owner = owner;
  }

  /**
   * Grows the list with new entries until it holds at least count of them; never shrinks it.
   */
  void ensureCount( int count ) {
    while (items.size() < count) {
      add(new ItemEntry());
    }
  }
}
