/*
 * computeIndices clips the sorted runs to a window of length positions starting at offset. It
 * keeps firstIndex..lastIndex, the runs that touch the window, and the clipped bounds startOffset
 * and endOffset. Every query works in window-relative positions and picks emptyValue or otherValue
 * by binary search over that slice. step and next walk only the covered positions, while seekTo
 * jumps to a position or to the next covered one; all three share cursor, current, segStart and
 * segEnd as the current run. When active, onChange slides the window with the grid and recomputes
 * the slice.
 */
package app.sheet;

import java.util.Arrays;

/**
 * Walks the runs given by start and end offsets along one dimension; positions
 * inside a run yield one value, all other positions another. It answers CellRangeCursor through
 * AbstractStyle's names (getCell, seekTo, step and next, ...).
 */
class RunCursor
    extends AbstractStyle {
  private Evaluator emptyValue, otherValue;
  private int count, starts[], ends[], length, lastPosition;
  private int firstIndex, lastIndex, validCount, offset, cursor, current,
      segStart, segEnd, startOffset, endOffset;
  private boolean reversed, active;

  /**
   * The arrays are shared with the source, while every index and walk field is duplicated so the
   * copy moves on its own.
   */
  RunCursor(final RunCursor cursor) {
    emptyValue = cursor.emptyValue;
    otherValue = cursor.otherValue;
    this.count = cursor.count;
    this.starts = cursor.starts;
    this.ends = cursor.ends;
    this.reversed = cursor.reversed;
    this.length = cursor.length;
    this.active = cursor.active;
    this.lastPosition = cursor.lastPosition;
    this.offset = cursor.offset;
    this.firstIndex = cursor.firstIndex;
    this.lastIndex = cursor.lastIndex;
    this.validCount = cursor.validCount;
    this.startOffset = cursor.startOffset;
    this.endOffset = cursor.endOffset;
    this.cursor = cursor.cursor;
    this.current = cursor.current;
    this.segStart = cursor.segStart;
    this.segEnd = cursor.segEnd;
  }

  private void computeIndices() {
    // Example: starts {2, 10}, ends {5, 14}, offset 3 and length 9 give the window 3..11. The
    // search for 3 yields -2, so firstIndex is 0, kept because end 5 > 3. The search for 12 yields
    // -3, so lastIndex is 1. startOffset is max(-1, 0) = 0 and endOffset is min(9, 11) = 9.
    firstIndex = Arrays.binarySearch(starts, 0, 0 + starts.length, offset);
    if (firstIndex < 0) {
      if (firstIndex == -1) {
        firstIndex = 0;
      } else {
        // When offset is not found, -firstIndex - 2 is the run starting before offset; ends are
        // exclusive, so a run ending at or before offset is dropped.
        firstIndex = -firstIndex - 2;
        if (ends[firstIndex] <= offset) {
          firstIndex++;
        }
      }
    }
    lastIndex = Arrays.binarySearch(starts, firstIndex,
        starts.length, offset + length);
    if (lastIndex < 0) {
      lastIndex = -lastIndex - 2;
    } else {
      // A run starting exactly at the window end lies outside the window.
      lastIndex--;
    }
    if (firstIndex <= lastIndex) {
      validCount = lastIndex - firstIndex + 1;
      startOffset = Math.max(starts[firstIndex] - offset, 0);
      endOffset = Math.min(length, ends[lastIndex] - offset);
    } else {
      // No run touches the window, which includes empty arrays; every lookup then yields
      // emptyValue and the walk is empty.
      validCount = 0;
    }
  }

  @Override
  public Evaluator getCell(int row, int column) {
    if (validCount < 1) {
      return emptyValue;
    }
    // Window positions become absolute by adding offset before the search.
    int position = !reversed ? column : row;
    position += offset;
    int idx = Arrays.binarySearch(starts, firstIndex, firstIndex + validCount,
        position);
    if (idx >= 0) {
      return otherValue;
    }
    if (idx == -1) {
      return emptyValue;
    }
    // Otherwise the run starting before position covers it unless its exclusive end is at or
    // before it: with the example runs, column 2 (absolute 5) is empty and column 1 (absolute 4)
    // is not.
    return ends[-idx - 2] <= position ? emptyValue : otherValue;
  }

  @Override
  public boolean seekTo(final int pos) {
    if (validCount < 1) {
      return false;
    }
    // Seeking the same position again needs no search.
    if (pos == current) {
      return true;
    }
    int idx, position = pos;
    final int localStarts[] = starts, localEnds[] = ends;
    // A cursor within the slice means segStart..segEnd is a usable current run; otherwise, for
    // instance after next ran out, the slice is searched from scratch below.
    if (cursor <= lastIndex) {
      if (position >= segEnd) {
        idx = ++cursor;
        // Landing exactly on a run's end moves to the next run and reports that run's start: with
        // a run ending at 5 and the next starting at 8, seekTo(5) leaves current at 8.
        if (position == segEnd) {
          if (idx < lastIndex) {
            segEnd = localEnds[idx] - offset;
          } else if (idx > lastIndex) {
            current = -1;
            return false;
          } else {
            segEnd = endOffset;
          }
          current = segStart = localStarts[idx] - offset;
          return true;
        }
        if (idx <= lastIndex) {
          // Searches only the runs from the new cursor up to lastIndex inclusive.
          idx = Arrays.binarySearch(localStarts, idx,
              1 + lastIndex - idx + idx, offset + position);
          if (idx < 0) {
            cursor = -idx - 2;
            int mx = localEnds[cursor] - offset;
            segEnd = mx;
            // A position in the gap after a run moves up to the next run's start.
            if (mx <= position) {
              cursor = cursor + 1;
              if (cursor < lastIndex) {
                segEnd = localEnds[cursor] - offset;
              } else if (cursor > lastIndex) {
                current = -1;
                return false;
              } else {
                segEnd = endOffset;
              }
              position = segStart = localStarts[cursor] - offset;
            } else {
              segStart = localStarts[cursor] - offset;
            }
          } else {
            segStart = localStarts[cursor = idx] - offset;
            segEnd = idx < lastIndex ? localEnds[idx] - offset : endOffset;
          }
          current = position;
          return true;
        }
        current = -1;
        return false;
      } else if (position < segStart) {
        idx = Arrays.binarySearch(localStarts, firstIndex,
            cursor - firstIndex + firstIndex, offset + position);
        if (idx < 0) {
          if (idx == -1) {
            position = segStart = startOffset;
            cursor = 0;
            segEnd = localEnds[0] - offset;
          } else {
            cursor = -idx - 2;
            idx = localEnds[cursor];
            segEnd = idx - offset;
            if (segEnd > position) {
              segStart = localStarts[cursor] - offset;
            } else {
              position = segStart = localStarts[cursor = cursor + 1] - offset;
              segEnd = localEnds[cursor] - offset;
            }
          }
        } else {
          segStart = localStarts[cursor = idx] - offset;
          segEnd = localEnds[idx] - offset;
        }
      }
      current = position;
      return true;
    } else {
      // Full search over the slice; the rest mirrors the forward case, clamping to endOffset on
      // the last run.
      idx = Arrays.binarySearch(localStarts, firstIndex,
          validCount + firstIndex, offset + position);
      if (idx < 0) {
        if (idx == -1) {
          position = segStart = startOffset;
          cursor = 0;
          segEnd = localEnds[0] - offset;
        } else {
          cursor = -idx - 2;
          idx = localEnds[cursor];
          segEnd = idx - offset;
          if (segEnd <= position) {
            cursor = idx = cursor + 1;
            if (idx < lastIndex) {
              segEnd = localEnds[idx] - offset;
            } else if (idx > lastIndex) {
              current = -1;
              return false;
            } else {
              segEnd = endOffset;
            }
            position = segStart = localStarts[idx] - offset;
          } else {
            segStart = localStarts[cursor] - offset;
          }
        }
      } else {
        cursor = idx;
        segEnd = idx < lastIndex ? localEnds[idx] - offset : endOffset;
        segStart = localStarts[idx] - offset;
      }
      current = position;
      return true;
    }
  }

  @Override
  public int getCount() {
    // count is the filled value handed to the constructor, not the number of runs in the window.
    return count;
  }

  @Override
  public CellRangeCursor getCellAt(final int row) {
    // Reversed, the cursor spans rows, so one row is a single cell; otherwise the whole cursor is
    // that row.
    return reversed ? new ErrorResult(getCell(row, 0), getType(), 1, 1) : this;
  }

  @Override
  public void onChange(CellEvaluator grid) {
    if (!active) {
      return;
    }
    // Reversed cursors follow the grid row, others the column.
    int position = reversed ? grid.row : grid.column;
    if (position == lastPosition) {
      return;
    }
    // Example: lastPosition 5 and new position 8 raise offset by 3 before the run indices are
    // recomputed.
    int delta = position - lastPosition;
    offset += delta;
    lastPosition = position;
    computeIndices();
  }

  @Override
  public boolean moveTo(final int dimension, final int index) {
    return seekTo(reversed ? dimension : index);
  }

  @Override
  public int getRowSpan() {
    return reversed ? length : 1;
  }

  @Override
  public int getLength() {
    return length;
  }

  @Override
  public int getColSpan() {
    return reversed ? 1 : length;
  }

  @Override
  public void step() {
    // Leaves current one before startOffset so that the first next() lands on it; with no runs,
    // current is set to length, the exhausted value.
    cursor = firstIndex;
    if (validCount < 1) {
      current = length;
      return;
    }
    current = segStart = startOffset;
    // The last run in the slice ends at the clipped endOffset, the others at their own end.
    segEnd = firstIndex < lastIndex ? ends[firstIndex] - offset : endOffset;
    --current;
  }

  @Override
  public boolean next() {
    int idx;
    // Example with the runs from computeIndices: after step, next yields 0 and 1, jumps the gap to
    // 7, yields 8, then returns false with current 9.
    if (++current < segEnd) {
      return true;
    }
    if ( (idx = ++cursor) < lastIndex) {
      segEnd = ends[idx] - offset;
    } else if (idx == lastIndex) {
      segEnd = endOffset;
    } else {
      current = length;
      return false;
    }
    current = segStart = starts[cursor] - offset;
    return true;
  }

  @Override
  public CellRangeCursor copy(CellEvaluator grid) {
    // The grid is not consulted; the copy starts from this cursor's state.
    return new RunCursor(this);
  }

  @Override
  public CellRangeCursor getSubRange(final int column) {
    return reversed ? this : new ErrorResult(getCell(0, column), getType(), 1, 1);
  }

  @Override
  public boolean isSingle() {
    return length == 1;
  }

  @Override
  public boolean isFirstRow() {
    return !reversed;
  }

  @Override
  public boolean isExhausted() {
    return reversed;
  }

  @Override
  public Evaluator getHead() {
    // Only a one-position window touched by a run holds otherValue.
    return length == 1 && validCount > 0 ? otherValue : emptyValue;
  }

  @Override
  public Evaluator getTail() {
    return length == 1 && validCount > 0 ? otherValue : emptyValue;
  }

  @Override
  public int getRowIndex() {
    // Returns -1 when no run touches the window.
    return validCount > 0 ? reversed ? startOffset : 0 : -1;
  }

  @Override
  public int getColIndex() {
    return validCount > 0 ? reversed ? endOffset : 0 : -1;
  }

  @Override
  public int getRowOffset() {
    return reversed ? 0 : current;
  }

  @Override
  public int getLinearIndex() {
    return current;
  }

  @Override
  public int getDepth() {
    return reversed ? current : 0;
  }

  @Override
  public int getRowDelta() {
    return validCount > 0 ? startOffset : -1;
  }

  @Override
  public int getColDelta() {
    return validCount > 0 ? endOffset : -1;
  }

  @Override
  public int getFirstColumn() {
    return validCount > 0 ? reversed ? 0 : startOffset : -1;
  }

  @Override
  public int getLastColumn() {
    return validCount > 0 ? reversed ? 0 : endOffset : -1;
  }

  @Override
  public Evaluator getOuter() {
    return otherValue;
  }

  @Override
  public boolean isSorted() {
    return active && reversed;
  }

  @Override
  public boolean isLocked() {
    return active && !reversed;
  }

  @Override
  public boolean isFrozen() {
    return true;
  }

  /**
   * The arrays are stored as given. initialPosition is the reference that onChange measures
   * shifts from, and only when useInitialPosition is set.
   */
  public RunCursor(final Evaluator emptyValue, final Evaluator otherValue,
                   final int filled, final int[] offsets, final int[] spans,
                   final int viewOffset, final int totalLength,
                   final boolean columnWise, final int initialPosition,
                   final boolean useInitialPosition) {
    super();
    this.emptyValue = emptyValue;
    this.otherValue = otherValue;
    this.count = filled;
    this.starts = offsets;
    this.ends = spans;
    this.offset = viewOffset;
    this.lastPosition = initialPosition;
    this.active = useInitialPosition;
    this.length = totalLength;
    this.reversed = columnWise;
    // Indices are computed at once, so queries work before any onChange; binarySearch needs starts
    // sorted ascending.
    computeIndices();
  }
}
