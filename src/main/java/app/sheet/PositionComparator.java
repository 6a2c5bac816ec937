/*
 * Sorts ShapeBounds by ascending getWidth(): -1, 1, or 0 for equal widths; arguments of other
 * types throw ClassCastException.
 */
package app.sheet;

import java.util.Comparator;

/** 按 getWidth() 升序比较。 */
class PositionComparator implements Comparator {


  @Override
  public int compare(Object o, Object o2) {
    ShapeBounds sp = (ShapeBounds) o;
    ShapeBounds sp2 = (ShapeBounds) o2;
    if (sp.getWidth() < sp2.getWidth()) {
      return -1;
    }
    if (sp.getWidth() > sp2.getWidth()) {
      return 1;
    }
    return 0;
  }

}
