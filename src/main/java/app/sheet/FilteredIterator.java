/*
 * Walks the cells of cached rows between minBound and maxBound, building one ElementCursor per row
 * and exposing each position through moveNext and getOutline. A row is used only when it has
 * content and its cursor yields something. moveNext and advance share index and current, and
 * getOutline either returns the cursor's outline directly or, when not eager, one CellValue built
 * per position.
 */
package app.sheet;

class FilteredIterator extends ShapeBase {
  private ElementCursor current;
  private CellValue cachedCurrent;
  private ExternalSheetCache elements;
  // -2: exhausted, -1: not started, otherwise position in elements
  private int index;
  private int minBound;
  private int widthLimit;
  private int maxBound;
  private int heightLimit;
  private boolean eager;

  public FilteredIterator(ExternalSheetCache elements, int minBound, int widthLimit, int maxBound, int heightLimit, boolean eager) {
     this.elements = elements;
     // An empty block list starts the walk exhausted, so moveNext never calls blocks.get(0) on it.
     this.index = elements.blocks.size() < 1 ? -2 : -1;
     this.minBound = minBound;
     this.widthLimit = widthLimit;
     this.maxBound = maxBound;
     this.heightLimit = heightLimit;
     this.eager = eager;
  }

  public FilteredIterator(ExternalSheetCache elements, boolean eager) {
     // Passes minBound 0, widthLimit 0, maxBound 1048575 and heightLimit 16383.
     this(elements, 0, 0, 1048575, 16383, eager);
  }

  /**
   * Scans forward from index and leaves index on the row it accepts; stopping at the first row
   * past maxBound assumes the blocks are in ascending row order.
   */
  private boolean advance() {
     while(this.index < this.elements.blocks.size()) {
        CachedRow block = (CachedRow)this.elements.blocks.get(this.index);
        if (block.getRow() > this.maxBound) {
           return false;
        }

        if (block.getRow() >= this.minBound && block.hasContent()) {
           this.current = new ElementCursor(block, this.widthLimit, this.heightLimit);
           if (this.current.hasNext()) {
              return true;
           }
        }

        ++this.index;
     }

     this.current = null;
     return false;
  }

  @Override
  public boolean moveNext() {
     // Clearing the cache forces a lazy getOutline to build a new CellValue after each moveNext.
     this.cachedCurrent = null;
     if (this.index < -1) {
        return false;
     } else if (this.index < 0) {
        // The first call handles block 0 here and lets advance continue from block 1.
        CachedRow block = (CachedRow)this.elements.blocks.get(0);
        if (block.getRow() > this.maxBound) {
           this.index = -2;
           return false;
        } else if (block.getRow() >= this.minBound && block.hasContent()) {
           this.current = new ElementCursor(block, this.widthLimit, this.heightLimit);
           if (this.current.hasNext()) {
              this.index = 0;
              return true;
           } else {
              this.index = 1;
              boolean found = this.advance();
              if (found) {
                 return true;
              } else {
                 this.index = -2;
                 return false;
              }
           }
        } else {
           this.index = 1;
           boolean found = this.advance();
           if (found) {
              return true;
           } else {
              this.index = -2;
              return false;
           }
        }
     } else if (this.current.hasNext()) {
        return true;
     } else {
        ++this.index;
        boolean found = this.advance();
        if (!found) {
           this.index = -2;
        }

        return found;
     }
  }

  @Override
  public Object getValue() {
     // next does not advance; only moveNext moves the position, so it must precede each next.
     return this.getOutline();
  }

  @Override
  public int getSide() {
     // Valid only after moveNext returned true; current is null once the rows run out.
     return this.current.getSide();
  }

  @Override
  public CellValue getOutline() {
     if (this.eager) {
        return this.current.getOutline();
     } else {
        if (this.cachedCurrent == null) {
           this.cachedCurrent = new CellValue(this.current.getOutline());
        }

        return this.cachedCurrent;
     }
  }
}
