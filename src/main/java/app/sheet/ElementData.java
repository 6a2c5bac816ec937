/*
 * Mutable holder for an element's row and column (both -1 by default), size, hidden and locked
 * flags, label, and two untyped lists.
 */
package app.sheet;

import java.util.ArrayList;

class ElementData {
  public int rowIndex = -1;
  public int colIndex = -1;
  public double width = (double)0.0F;
  public double height = (double)0.0F;
  public boolean hidden = false;
  public boolean locked = false;
  public String label = null;
  public ArrayList children = new ArrayList();
  public ArrayList attributes = new ArrayList();
}
