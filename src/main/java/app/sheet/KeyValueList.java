/*
 * Ordered list of StringKeyValue pairs: get returns the entry at an index, addEntry appends a
 * pair, and removeEntry drops another list's entries from this one.
 */
package app.sheet;

import app.sheet.BlobBuffer;

class KeyValueList extends ListBase {
  @Override
  public Object get(int index) {
    return this.getEntry(index);
  }

  public StringKeyValue getEntry(int index) {
    return (StringKeyValue) this.items.get(index);
  }

  void addEntry(String key, String value) {
    StringKeyValue entry = new StringKeyValue(key, value);
    BlobBuffer.add(items, entry);
  }

  void removeEntry(KeyValueList other) {
    BlobBuffer.removeAll(items, other.items);
  }
}
