/*
 * A list of LegendEntry items looked up by each entry's own index, not by position. get finds a
 * matching entry or creates one bound to the chart's plot area and appends it, so it never returns
 * null.
 */
package app.sheet;

import java.util.Iterator;

import app.sheet.BlobBuffer;

public class RangeList extends ListBase {
private Chart factory;

RangeList(Chart factory) {
  this.factory = factory;
}

/**
 * Linear scan that returns the first entry whose index matches, or null when none does.
 */
LegendEntry find(int index) {
  Iterator iterator = this.items.iterator();

  LegendEntry entry;
  do {
    if (!iterator.hasNext()) {
      return null;
    }

    entry = (LegendEntry)iterator.next();
  } while(entry.getIndex() != index);

  return entry;
}

/**
 * Clears this list, then appends a fresh copy of every entry in other, each bound to this chart's
 * plot area rather than other's.
 */
void copyFrom(RangeList other) {
  this.items.clear();

  for(int i = 0; i < other.items.size(); ++i) {
    LegendEntry original = (LegendEntry)other.items.get(i);
    LegendEntry copy = new LegendEntry(this.factory.getPlotArea(), original.getIndex());
    copy.copyFrom(original);
    BlobBuffer.add(this.items, copy);
  }

}

/**
 * Takes a list position, unlike get and find, which match an entry's index.
 */
LegendEntry at(int position) {
  return (LegendEntry)this.items.get(position);
}

@Override
public LegendEntry get(int index) {
  LegendEntry entry = this.find(index);
  if (entry == null) {
    entry = new LegendEntry(this.factory.getPlotArea(), index);
    BlobBuffer.add(this.items, entry);
  }

  return entry;
}
}
