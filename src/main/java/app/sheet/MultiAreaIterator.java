/*
 * Walks several cell areas as one flat sequence: the constructor flattens union operands into
 * cursors for non-empty areas and records running cell totals, and each index lookup finds the
 * owning area from those totals and subtracts the ones before it. Iteration needs reset before
 * advance and then moves area by area. Cache values use -2 for not yet computed and -1 for none,
 * and are filled lazily by updateIndex.
 */
package app.sheet;

import java.util.ArrayList;

class MultiAreaIterator extends AreaCursor{
	  private AreaCursor[] areas;
	  /**
	   * cumulativeCounts[i] is the total size of areas 0 to i, so sizes 4 and 6 give 4 and 10 and
	   * the last entry is the cell count; both arrays are null when no area was found.
	   */
	  private int[] cumulativeCounts;
	  private int cachedStart;
	  private int cachedEnd;
	  private int currentArea;
	  
	  public MultiAreaIterator(Expr expr, CellEvaluator iterator, boolean advancing) {
	    this.cachedStart = (-2);
	    this.cachedEnd = (-2);
	    this.currentArea = (-1);
	    ArrayList list = new ArrayList();
	    collectAreas(expr.getLeft(), iterator, list, advancing);
	    collectAreas(expr.getRight(), iterator, list, advancing);
	    if (list.size() > 0) {
	      this.areas = new AreaCursor[list.size()];
	      this.cumulativeCounts = new int[this.areas.length];
	      int counted = 0;
	      for (int i = 0; i < this.areas.length; ++i) {
	    	  areas[i] = (AreaCursor) list.get(i);
	    	  counted += this.areas[i].size();
	    	  this.cumulativeCounts[i] = counted;
	      }
	    } else {
	      this.areas = null;
	      this.cumulativeCounts = null;
	      // With no areas both cache values are -1, so the cached getters never call updateIndex,
	      // which needs areas.
	      this.cachedStart = (this.cachedEnd = -1);
	    }
	  }

	MultiAreaIterator(MultiAreaIterator other, CellEvaluator iterator) {
	    this.cachedStart = -2;
	    this.cachedEnd = -2;
	    this.currentArea = -1;
	    // Needs other to hold areas; each is re-filtered through the new evaluator while the
	    // totals array is shared and the cache and position carry over.
	    this.areas = new AreaCursor[other.areas.length];
	    for (int i = 0; i < this.areas.length; i++)
	      this.areas[i] = (AreaCursor) other.areas[i].withFilter(iterator);
	    this.cumulativeCounts = other.cumulativeCounts;
	    this.cachedStart = other.cachedStart;
	    this.cachedEnd = other.cachedEnd;
	    this.currentArea = other.currentArea;
	  }
	  
	  private void updateIndex()
	  {    
	    for (int i = 0; i < this.areas.length; ++i)
	    {
	      AreaCursor cursor = this.areas[i];
	      // Finds the first area with a cached start and makes it a flat index: local value times
	      // dimension plus start offset plus the totals before it.
	      this.cachedEnd = cursor.getCachedStart();
	      if (this.cachedEnd <= -1)
	      {
	    	  continue;
	      }
	      cursor.hasCell(this.cachedEnd, 0);
	        this.cachedEnd = (this.cachedEnd * cursor.getDimension() + cursor.getStartOffset());
	        if (i > 0) {
	          this.cachedEnd += this.cumulativeCounts[(i - 1)];
	        }
	        if (i < this.areas.length - 1)
	        {
	          // take the end from the last following area that has one
	          for (int j = this.areas.length - 1; j > i; j--) {
	            AreaCursor later = this.areas[j];
	            // Example: with totals 4 and 10, a later area of dimension 1 and length 1 whose
	            // cached end is 2 gives 2 + 1 + 4 = 7.
	            this.cachedStart = later.getCachedEnd();
	            if (this.cachedStart > -1) {
	              this.cachedStart = (this.cachedStart * later.getDimension() + 
	                later.getLength() + 
	                this.cumulativeCounts[(j - 1)]);
	              return;
	            }
	          }
	        }
	        // When no later area has an end, the end comes from this area's own length less its
	        // start offset.
	        this.cachedStart = (this.cachedEnd + cursor.getLength()-
	            cursor.getStartOffset());
	        return;
	    }
	    this.cachedEnd = (this.cachedStart = -1);
	  }

	  /**
	   * Union nodes (token 16) are split into both operands; any other node becomes a cursor, and empty
	   * cursors are dropped so every kept area has size 1 or more.
	   */
	  private void collectAreas(Evaluator operand, CellEvaluator iterator, ArrayList<AreaCursor> areas, boolean advancing)
	  {
	    if (operand == null)
	      return;
	    if (operand instanceof Expr && operand.getTypeCode() == 16) {
	      Expr expression = (Expr)operand;
	      collectAreas(expression.getLeft(), iterator, areas, advancing);
	      collectAreas(expression.getRight(), iterator, areas, advancing);
	    }
	    else {
	      AreaCursor area = operand.cursorFor(iterator, advancing);
	      if (area.size() > 0)
	        BlobBuffer.add(areas, area);
	    }
	  }
	  
	  @Override
	  public Evaluator cellAt(int col, int row)
	  {
	    if (this.cumulativeCounts == null)
	    {
	      return null;
	    }	    
	    if ((this.cumulativeCounts.length == 1) && (this.cumulativeCounts[0] == 1))
	    {
	      return this.areas[0].cellAt(0, 0);
	    }

	    for (int i = 0; i < this.cumulativeCounts.length; i++) {
	      // col is a flat index and row is ignored: with totals 4 and 10, col 7 lands in area 1 at
	      // local 3, which dimension 3 splits into cellAt(1, 0); an index past the total returns
	      // null.
	      if (col < this.cumulativeCounts[i])
	      {
	        if (i > 0) col -= this.cumulativeCounts[(i - 1)];
	        return this.areas[i].cellAt(col / this.areas[i].getDimension(), col % this.areas[i].getDimension());
	      }
	    }
	    return null;
	  }
	  
	  @Override
	  public void setAll(boolean active) {
		    for (int ch = 0; ch < areas.length; ch++)
		      areas[ch].setAll(active);
		  }
	  @Override
	  public boolean isEmpty() {
		    if (areas == null) return true;
		    for (int ch = 0; ch < areas.length; ch++)
		      if (!areas[ch].isEmpty()) return false;
		    return true;
		  }
	  @Override
	  public boolean isSelected(int column) {
		    if (cumulativeCounts == null) return false;
		    for (int ch = 0; ch < cumulativeCounts.length; ch++)
		    {
		      if (column < cumulativeCounts[ch])
		      {
		        if (ch > 0) column -= cumulativeCounts[(ch - 1)];
		        // The chosen area is reset before it is asked, and the local index is split by its
		        // dimension as in cellAt; indexes past the total give false.
		        areas[ch].reset();
		        return areas[ch].hasCell(column / areas[ch].getDimension(), column % areas[ch].getDimension());
		      }
		    }

		    return false;
		  }
	  
	  @Override
	  public int getType() {
		    return 4;
		  }

	  @Override
	  public CellRangeCursor cursorAt(int start) {
		    return new FixedRangeCursor(cellAt(start, 0));
		  }

	  @Override
	  public boolean hasCell(int depth, int index)
	  {
	    // A positive index shifts the flat position by one: hasCell(3, 2) checks isSelected(4).
	    return isSelected(index > 0 ? depth + 1:depth);
	  }

	  @Override
	  public int getCount() {
		    return cumulativeCounts == null ? 0 : cumulativeCounts[(cumulativeCounts.length - 1)];
		  }
	  @Override
	  public CellRangeCursor withLimit(int count) {
		    return this;
		  }

	  @Override
	  public CellRangeCursor withFilter(CellEvaluator iterator) {
		    return new MultiAreaIterator(this, iterator);
		  }

	  @Override
	  public int getDimension() {
		    return 1;
		  }
	  
	  @Override
	  public int size()
	  {
	    return getCount();
	  }
	  
	  @Override
	  public void reset()
	  {
	    if (areas == null) return;
	    // Without areas currentArea stays -1, so advance keeps returning false.
	    currentArea = 0;
	    areas[0].reset();
	  }
	  
	  @Override
	  public boolean advance()
	  {
	    if (currentArea < 0) {
	      return false;
	    }
	    // When the current area is done, each following area is reset and advanced in turn until
	    // one yields a cell; running out sets currentArea to -1 so getCurrent returns null.
	    if (areas[currentArea].advance()) {
	      return true;
	    }
	    currentArea += 1;
	    if (currentArea < areas.length) {
	      areas[currentArea].reset();
	      if (areas[currentArea].advance())
	      {
	        return true;
	      }
	      do { currentArea += 1;
	        if (currentArea >= areas.length) break;
	        areas[currentArea].reset(); } while (!areas[currentArea].advance());

	      if (currentArea < areas.length) {
	        return true;
	      }
	    }
	    currentArea = -1;
	    return false;
	  }
	  
	  @Override
	  public Evaluator getCurrent()
	  {
	    if (currentArea < 0) {
	      return null;
	    }
	    return areas[currentArea].getCurrent();
	  }
	  
	  @Override
	  public int getCurrentIndex()
	  {
	    if (currentArea < 0) {
	      return -1;
	    }	    
	    // Example: in area 1 with totals 4 and 10, local index 1, dimension 2 and start offset 1
	    // give 1*2 + 1 + 4 = 7.
	    int position = areas[currentArea].getCurrentIndex() * areas[currentArea].getDimension() + 
	      areas[currentArea].getStartOffset();

	    if (currentArea > 0) {
	      position += cumulativeCounts[(currentArea - 1)];
	    }

	    return position;
	  }
	  
	  @Override
	  public int getStartOffset()
	  {
	    return 0;
	  }

	  @Override
	  public int getEndOffset()
	  {
	    return 0;
	  }
	  
	  @Override
	  public int getLength()
	  {
	    return 0;
	  }

	  @Override
	  public int getPosition() {
		    return getCurrentIndex();
		  }
	  
	  @Override
	  public boolean isSingle()
	  {
	    return getCount() < 2;
	  }
	  
	  @Override
	  public boolean isSingleRow()
	  {
	    return getCount() < 2;
	  }
	  
	  @Override
	  public boolean hasNext()
	  {
	    return true;
	  }
	  
	  @Override
	  public boolean isCached() {
	    // True once either cached getter has run, or from construction when there are no areas.
	    return this.cachedStart > -2;
	  }
	  
	  @Override
	  public int getCachedStart()
	  {
	    // The field cachedEnd holds what this getter returns and getCachedEnd returns cachedStart;
	    // updateIndex sets both together.
	    if (this.cachedEnd < -1) {
	      updateIndex();
	    }
	    return this.cachedEnd;
	  }
	  
	  @Override
	  public int getCachedEnd()
	  {
	    if (this.cachedStart < -1) {
	      updateIndex();
	    }
	    return this.cachedStart;
	  }
	}
