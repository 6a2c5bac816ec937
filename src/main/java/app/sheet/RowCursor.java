/*
 * Wraps a private copy of a RowSource taken at construction. matches and accepts feed values into
 * the copy and always report false, bindTo clones onto another evaluator, and iteration is always
 * empty.
 */
package app.sheet;

/** 持有表达式副本的求值标记。 */
class RowCursor extends AbstractMarker implements Cursor2 {
  private RowSource source;

  public RowCursor(CellEvaluator e, RowSource source, int r, int c) {
    super(e, r, c);
    this.source = source.copy();
  }

  @Override
  public boolean matches(Evaluator value) {
    source.visit(value);
    return false;
  }

  @Override
  public Attachable bindTo(CellEvaluator e) {
    return new RowCursor(e == null ? target : e, source, row, column);
  }

  /**
   * With reuse, an existing value yields null; otherwise a dirty marker with a value returns a
   * snapshot. Failing both, a fresh read returns any exact numeric zero as NumericValue.ZERO.
   */
  @Override
  public Evaluator moveTo(boolean reuse) {
    if (reuse) {
      if (source.hasValue(target, true)) {
        return null;
      }
    } else if (dirty && source.hasValue(target, true)) {
      return source.snapshot();
    }
    source.prepare();
    Evaluator value = source.get(target);
    if (value.kind() == 3 && ((NumericValue) value).isExactlyZero()) {
      return NumericValue.ZERO;
    }
    return value;
  }

  @Override
  public Evaluator current() {
    if (dirty) {
      return source.snapshot();
    }
    source.prepare();
    return source;
  }

  @Override
  public Evaluator next() {
    return null;
  }

  @Override
  public boolean hasNext() {
    return false;
  }

  @Override
  public boolean accepts(Evaluator value) {
    source.store(value);
    return false;
  }
}
