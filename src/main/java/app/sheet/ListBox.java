/*
 * Keeps a list box shape's layout numbers, item height, selection type and selected indices; the
 * item count comes from parsing its value bytes as a worksheet range. setSelectedIndex writes the
 * choice both into the linked cell given by readFormula and into the stored selection list.
 * copyFrom duplicates all of this from another list box, passing the value bytes through the copy
 * context.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.Iterator;

public class ListBox extends Shape {

  private int left = 0;
  private int right = 0;
  private int step = 1;
  private int itemHeight = 8;
  /**
   * Raw list of Integer values; null means nothing is selected.
   */
  private ArrayList selectedIndices;
  private int selectionType;
  private int top;
  int maxItems = 15;

  ListBox(ElementList owner) {
    super(owner, 18, owner);
  }

  void initializeFormat(int index) {
    // -1 clears the selection; any other value becomes a one-element list, with no range check
    // here.
    if (index == -1) {
      selectedIndices = null;
    } else {
      selectedIndices = new ArrayList();
      BlobBuffer.addInt(selectedIndices, index);
    }
  }

  ArrayList getSelectedIndices() {
    return selectedIndices;
  }

  void setSelectedIndices(ArrayList selectedIndices) {
    this.selectedIndices = selectedIndices;
  }

  void copyFrom(ListBox source, CopyContext copyContext) throws Exception {
    super.copyFrom(source, copyContext);
    top = source.top;
    left = source.left;
    right = source.right;
    step = source.step;
    itemHeight = source.itemHeight;
    selectionType = source.selectionType;
    // The value bytes are transformed through copyContext rather than shared with source.
    valueBytes = ComponentState.transformCode(source.valueBytes, 0, 0, 0, copyContext);
    if (source.selectedIndices != null) {
      selectedIndices = new ArrayList();
      // The list is rebuilt element by element, so later changes to either list box do not affect
      // the other.
      for (Iterator<?> iter = source.selectedIndices.iterator(); iter.hasNext();) {
        int selectedIndex = ((Integer) iter.next()).intValue();
        BlobBuffer.addInt(selectedIndices, selectedIndex);
      }
    } else {
      selectedIndices = null;
    }
  }

  void setTop(int top) {
    this.top = top;
  }

  int getTop2() {
    return top;
  }

  void setLeft(int left) {
    this.left = left;
  }

  int getLeft2() {
    return left;
  }

  void setRight(int right) {
    this.right = right;
  }

  int getRight() {
    return right;
  }

  void setStep(int step) {
    this.step = step;
  }

  int getStep() {
    return step;
  }

  public int getItemCount() {
    // Missing or unparsable value bytes count as zero items.
    if (valueBytes == null) {
      return 0;
    }
    WorksheetRange range = parseValueBytes();
    if (range == null) {
      return 0;
    }
    return range.getCellCount();
  }

  /**
   * Returns the height of an item in the list.
   * 
   * @return the item height
   */
  public int getItemHeight() {
    return itemHeight;
  }

  public int getFirstSelectedIndex() {
    // An empty or null list both give -1.
    if (selectedIndices == null || selectedIndices.size() == 0) {
      return -1;
    }
    return ((Integer) selectedIndices.get(0)).intValue();
  }

  /**
   * Get the Type of selections allowed in this list.
   * 
   * @return the selection type
   */
  public int getSelectionType() {
    return selectionType;
  }

  /**
   * Query if ListBox object has focus.
   * 
   * @return true if the ListBox is focused; otherwise, false.
   */
  public boolean isFocused() {
    return isSetFlag();
  }

  /**
   * Sets the height of an item in the ListBox.
   */
  public void setItemHeight(int itemHeight) {
    this.itemHeight = itemHeight;
  }

  public void setSelectedIndex(int selectedIndex) {
    Cell cell = readFormula(true);
    if (cell != null) {
      int value = 0;
      // With selection type 1, the cell keeps its own integer, capped at the item count; a cell
      // whose value type is anything but 4 is reset to 0.
      if (selectionType == 1) {
        if (cell.getValueType() != 4) {
          value = 0;
        } else {
          value = cell.getIntValue();
          int itemCount = getItemCount();
          if (value > itemCount) {
            value = itemCount;
          }
        }
        cell.setIntValue(value);
      } else if (selectedIndex < 0) {
        cell.setValue(null);
      } else {
        // The cell stores a one-based position, capped at the item count: index 4 with 3 items
        // stores 3.
        value = selectedIndex + 1;
        int itemCount = getItemCount();
        if (value > itemCount) {
          value = itemCount;
        }
        cell.setIntValue(value);
      }
    }
    // The linked cell is already written before this check; -1 clears the list, while other
    // negatives or values above 65535 throw.
    if (selectedIndex == -1) {
      selectedIndices = null;
    } else if (selectedIndex < 0 || selectedIndex > 65535) {
      throw new IllegalArgumentException("Invalid selected index.");
    } else {
      if (selectedIndices == null) {
        selectedIndices = new ArrayList();
      }
      // Any earlier selection is replaced by this single index.
      selectedIndices.clear();
      BlobBuffer.addInt(selectedIndices, selectedIndex);
    }
  }

  public void setSelectionType(int selectionType) {
    this.selectionType = selectionType;
  }

  /**
   * Enables or disables the ListBox object.
   * 
   * @param enabledState true to enable the ListBox object; otherwise, false.
   */
  public void setEnabledState(boolean enabledState) {
    setVisibleFlag(enabledState);
  }
}
