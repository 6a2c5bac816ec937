/*
 * Holds a cell range's bounds, flags, formula and caption. copyFrom copies every field except
 * range, and toDisplayString puts the label of the first row before the caption for named
 * references.
 */
package app.sheet;

class ReferenceInfo {

  int firstRow;
  int firstCol;
  int lastRow;
  int lastCol;
  short flags;
  String formula;
  String caption;
  CellFormat range;
  boolean named;

  String getFormula() {
    return formula;
  }

  void copyFrom(ReferenceInfo src) {
    firstRow = src.firstRow;
    firstCol = src.firstCol;
    lastRow = src.lastRow;
    lastCol = src.lastCol;
    flags = src.flags;
    formula = src.getFormula();
    caption = src.caption;
    named = src.named;
  }

  String toDisplayString() {
    if (named) {
      return AddressFormat.toLabel(firstRow) + " of " + caption;
    } else {
      return caption;
    }
  }

  void setCaption(String name) {
    // Clearing named makes toDisplayString return the caption alone.
    caption = name;
    named = false;
  }
}
