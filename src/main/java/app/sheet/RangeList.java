package app.sheet;

import java.util.Iterator;

import app.sheet.BlobBuffer;

public class RangeList extends ListBase {
private Chart factory;

RangeList(Chart factory) {
  this.factory = factory;
}

/**
 * Searches by each entry's own index, not by list position. Returns null when no entry matches.
 */
StreamWriter2 find(int index) {
  Iterator iterator = this.items.iterator();

  StreamWriter2 entry;
  do {
    if (!iterator.hasNext()) {
      return null;
    }

    entry = (StreamWriter2)iterator.next();
  } while(entry.getIndex() != index);

  return entry;
}

void copyFrom(RangeList other) {
  this.items.clear();

  for(int i = 0; i < other.items.size(); ++i) {
    StreamWriter2 original = (StreamWriter2)other.items.get(i);
    // Each copy is rebuilt against this list's plot area and keeps the original's index.
    StreamWriter2 copy = new StreamWriter2(this.factory.getPlotArea(), original.getIndex());
    copy.copyFrom(original);
    BlobBuffer.add(this.items, copy);
  }

}

/**
 * Takes a list position, unlike find and get, which take an entry index.
 */
StreamWriter2 at(int position) {
  return (StreamWriter2)this.items.get(position);
}

@Override
public StreamWriter2 get(int index) {
  StreamWriter2 entry = this.find(index);
  if (entry == null) {
    entry = new StreamWriter2(this.factory.getPlotArea(), index);
    BlobBuffer.add(this.items, entry);
  }

  return entry;
}
}
