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
}
