/*
 * Gives a page item's value and text. In compact mode both come from a worksheet cell, found from
 * the owner's cache sheet and row offset, in column index. Otherwise they come from the ValueSpec
 * at position index in the owner's page list. A missing list or an index past its end gives null.
 */
package app.sheet;

import java.util.ArrayList;

import app.sheet.ValueMath;

public class ValueResolver {
int index;
boolean present;
boolean hidden;
private PageList owner;

ValueResolver(PageList owner) {
  this.owner = owner;
}

private Object valueFromList() {
  ValueSpec spec = null;
  ArrayList list = this.owner.findPageList();
  if (list == null) {
    return null;
  } else {
    // An index at or past the list size leaves spec null, so the result is null rather than an
    // exception.
    if (this.index < this.owner.findPageList().size()) {
      spec = (ValueSpec)this.owner.findPageList().get(this.index);
    }

    return spec != null ? spec.value : null;
  }
}

private String expressionText() {
  SlicerCache cache = this.owner.getOwner();
  Worksheet grid = cache.getDocument().getSheets().get(cache.sheetIndex).getWorksheet();
  // rowOffset is 1-based: rowOffset 3 gives the sheet's row 2. index is the cell's column.
  int row = cache.rowOffset - 1;
  return grid.getCell(row, this.index).getText();
}

private String stringValue() {
  ValueSpec spec = null;
  ArrayList list = this.owner.findPageList();
  if (list == null) {
    return null;
  } else {
    if (this.index < this.owner.findPageList().size()) {
      spec = (ValueSpec)this.owner.findPageList().get(this.index);
    }

    if (spec != null) {
      Object value = spec.value;
      if (value == null) {
        // A present spec with a null value gives empty text. A missing spec or list gives null.
        return "";
      } else {
        // Strings pass through. Boxed numbers go through ShortMapper, with Long masked to its low
        // 32 bits, so -1L becomes 4294967295. Other types use ValueMath.toText.
        return value instanceof String ? (String)value : (value instanceof Byte ? ShortMapper.byteToString((Byte)value) : (value instanceof Short ? ShortMapper.shortToString((Short)value) : (value instanceof Integer ? ShortMapper.intToString((Integer)value) : (value instanceof Long ? ShortMapper.longToString((Long)value & 0xffffffffL) : (value instanceof Double ? ShortMapper.doubleToString((Double)value) : (value instanceof Float ? ShortMapper.floatToString((Float)value) : ValueMath.toText(value)))))));
      }
    } else {
      return null;
    }
  }
}

boolean isShown() {
  return !this.hidden;
}

Object getValue() {
  // Compact mode gives the cell's text even for getValue, so the value is then always a String.
  return this.owner.getOwner().compact ? this.expressionText() : this.valueFromList();
}

String getText() {
  return this.owner.getOwner().compact ? this.expressionText() : this.stringValue();
}

public boolean isPresent() {
  return this.present;
}
}
