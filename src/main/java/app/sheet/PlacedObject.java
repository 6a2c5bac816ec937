/*
 * Fixes a placed object's id, area, first row and column, and its locked and printable flags at
 * construction, then exposes them read-only through the inherited style interface. getArea and
 * getRange return the same Evaluator. isInside passes the given area first and this object's area
 * second to the inherited contains.
 */
package app.sheet;

abstract class PlacedObject extends AbstractStyle {


  protected int id;
  protected Evaluator area;
  protected int firstRow;
  protected int firstCol;
  protected boolean locked;
  protected boolean printable;

  public PlacedObject(int id, Evaluator area, int firstRow, int firstCol, boolean locked, boolean printable) {
    this.id = id;
    this.area = area;
    this.firstRow = firstRow;
    this.firstCol = firstCol;
    this.locked = locked;
    this.printable = printable;
  }

  @Override
  public boolean isInside(Evaluator area) {
    return contains(area, this.area);
  }
  
  /**
   * Returns the identifier.
   */
  @Override
  public int getId() {
      return id;
  }

  /**
   * Returns the area.
   */
  @Override
  public Evaluator getArea() {
    return area;
  }

  @Override
  public Evaluator getRange() {
    return area;
  }

  @Override
  public boolean isLocked() {
    return locked;
  }

  @Override
  public boolean isPrintable() {
    return printable;
  }
}
