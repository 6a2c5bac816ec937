package app.sheet;

/**
 * Base of the cursors that merge several cursors: holds the merged cursors with, per cursor,
 * whether it still has cells (active) and whether it sits on the merge's current cell (current).
 * firstCurrent is the lowest current index; pendingIndex a cursor still to be re-sought, or -1.
 */
abstract class MultiCursor implements CellRangeCursor {
  CellRangeCursor[] cursors;
  boolean[] active;
  boolean[] current;
  int firstCurrent;
  int pendingIndex = -1;
  Activatable scope;
  // The evaluator the cursor is bound to, and the one it was made under (a copy made without an
  // evaluator keeps its original's).
  CellEvaluator evaluator;
  CellEvaluator context;
  // The value at the current cell; cleared whenever the cursor moves.
  Evaluator cachedValue;
  private boolean visible = true;

  MultiCursor(CellRangeCursor[] cursors, Activatable scope, CellEvaluator evaluator) {
    this.cursors = cursors;
    this.scope = scope;
    this.evaluator = evaluator;
    this.context = evaluator;
    this.active = new boolean[cursors.length];
    this.current = new boolean[cursors.length];
    this.firstCurrent = cursors.length;
  }

  /** The merged cursors, each copied for evaluator (withFilter), in the same order. */
  CellRangeCursor[] cellsFor(CellEvaluator evaluator) {
    CellRangeCursor[] blocks = new CellRangeCursor[cursors.length];
    for (int i = 0; i < cursors.length; i++) {
      blocks[i] = cursors[i].withFilter(evaluator);
    }
    return blocks;
  }

  /**
   * Restarts every cursor and moves it onto its first cell; a cursor with none is inactive. No
   * cursor is current until the merge steps (isEmpty).
   */
  @Override
  public void reset() {
    for (int i = 0; i < cursors.length; i++) {
      cursors[i].reset();
      active[i] = cursors[i].isEmpty();
      current[i] = false;
    }
    firstCurrent = cursors.length;
    pendingIndex = -1;
    cachedValue = null;
  }

  @Override
  public void setActive(boolean enabled) {
    if (scope != null) {
      scope.setEnabled(enabled);
    }
    for (int i = 0; i < cursors.length; i++) {
      cursors[i].setActive(enabled);
    }
  }

  /** Off while the scope is switched off (setActive), else on when every merged cursor is. */
  @Override
  public boolean isVisible2() {
    if (scope != null && !scope.isEnabled()) {
      return false;
    }
    for (CellRangeCursor cursor : cursors) {
      if (!cursor.isVisible2()) {
        return false;
      }
    }
    return true;
  }

  /*
   * The merged value of a cell is the scope's combination of the cursors' values there: snapshot
   * starts it, setCell takes cursor i's value and answers true when that value decides the
   * result (the scope's peek, or the value itself), else fetch gives it.
   */
  Evaluator combine(Evaluator[] values) {
    if (scope == null) {
      return values.length > 0 ? values[0] : null;
    }
    scope.snapshot();
    for (int i = 0; i < values.length; i++) {
      if (values[i] == null) {
        return null;
      }
      if (scope.setCell(i, values[i])) {
        Evaluator decided = scope.peek();
        return decided != null ? decided : values[i];
      }
    }
    return scope.fetch(false);
  }

  /** At the current cell the current cursors give their value, the others their empty one. */
  public Evaluator getRange() {
    if (cachedValue == null) {
      Evaluator[] values = new Evaluator[cursors.length];
      for (int i = 0; i < cursors.length; i++) {
        values[i] = current[i] ? cursors[i].getRange() : cursors[i].getHead();
      }
      cachedValue = combine(values);
    }
    return cachedValue;
  }

  public Evaluator cellAt(int row, int col) {
    Evaluator[] values = new Evaluator[cursors.length];
    for (int i = 0; i < cursors.length; i++) {
      values[i] = cursors[i].cellAt(row, col);
    }
    return combine(values);
  }

  /** The merged value of a cell none of the cursors holds. */
  public Evaluator getHead() {
    Evaluator[] values = new Evaluator[cursors.length];
    for (int i = 0; i < cursors.length; i++) {
      values[i] = cursors[i].getHead();
    }
    return combine(values);
  }

  public Evaluator getTail() {
    Evaluator[] values = new Evaluator[cursors.length];
    for (int i = 0; i < cursors.length; i++) {
      values[i] = cursors[i].getTail();
    }
    return combine(values);
  }

  public boolean contains(Evaluator value) {
    return AbstractStyle.equalsCell(value, getHead());
  }

  public boolean isMerged() {
    for (CellRangeCursor cursor : cursors) {
      if (!cursor.isMerged()) {
        return false;
      }
    }
    return true;
  }

  public int getFirstRow() {
    return scope == null ? 0 : scope.size();
  }

  public boolean fillInto(CellEvaluator target, int[] bounds) {
    return false;
  }

  public boolean fillFrom(CellEvaluator source, int[] bounds) {
    return false;
  }

  public boolean isComplete() {
    for (CellRangeCursor cursor : cursors) {
      if (!cursor.isComplete()) {
        return false;
      }
    }
    return true;
  }

  public int getStride() {
    int stride = -1;
    for (CellRangeCursor cursor : cursors) {
      stride = Math.max(stride, cursor.getStride());
    }
    return stride;
  }

  public int getLimit() {
    int limit = 0;
    for (CellRangeCursor cursor : cursors) {
      limit = Math.max(limit, cursor.getLimit());
    }
    return limit;
  }

  /** Whether a cursor follows the evaluator's row. */
  public boolean isSorted() {
    for (CellRangeCursor cursor : cursors) {
      if (cursor.isSorted()) {
        return true;
      }
    }
    return false;
  }

  /** Whether a cursor follows the evaluator's column. */
  public boolean isLocked() {
    for (CellRangeCursor cursor : cursors) {
      if (cursor.isLocked()) {
        return true;
      }
    }
    return false;
  }

  public int getType() {
    return 0;
  }

  /** The cursors and the scope move to source's cell. */
  public void copyFrom(CellEvaluator source) {
    for (CellRangeCursor cursor : cursors) {
      cursor.copyFrom(source);
    }
    if (scope != null) {
      scope.unbind(source);
    }
    cachedValue = null;
  }

  public CellRangeCursor resolve(CellEvaluator context) {
    copyFrom(context);
    return this;
  }

  public void apply(CellEvaluator context, CellRangeCursor c) {
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean isVisible() {
    return visible;
  }
}
