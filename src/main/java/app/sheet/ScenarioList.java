/*
 * Keeps ItemInfo entries in the list ListBase holds; add appends through BlobBuffer and returns
 * the new index, get casts entries back.
 */
package app.sheet;

import java.util.ArrayList;

import app.sheet.BlobBuffer;

public class ScenarioList extends ListBase {
int rowCount;
int colCount;
ArrayList items;

ScenarioList() {
}

/**
 * Appends the item and returns its position.
 */
int add(ItemInfo item) {
  BlobBuffer.add(super.items, item);
  return super.items.size() - 1;
}

@Override
public ItemInfo get(int index) {
  return (ItemInfo)super.items.get(index);
}
}
