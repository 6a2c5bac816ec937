package app.sheet;

import app.sheet.BlobBuffer;

class KeyValueList extends ListBase {
  @Override
  public Object get(int index) {
    return this.getEntry(index);
  }

  public KeyValue2 getEntry(int index) {
    return (KeyValue2) this.items.get(index);
  }

  void addEntry(String key, String value) {
    KeyValue2 entry = new KeyValue2(key, value);
    BlobBuffer.add(items, entry);
  }

  void removeEntry(KeyValueList other) {
    BlobBuffer.removeAll(items, other.items);
  }
}
