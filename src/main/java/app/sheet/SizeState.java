/*
 * Node storing a start value (default 1) and an end value (default 0), with getIndex fixed at 3.
 */
package app.sheet;

public class SizeState extends ShapeNode {
  private int startValue = 1;
  private int endValue = 0;

  @Override
  void attach(ShapeNode other) {
     // attach copies both values; a node that is not a SizeState throws ClassCastException.
     SizeState source = (SizeState)other;
     this.startValue = source.startValue;
     this.endValue = source.endValue;
  }

  @Override
  public int getIndex() {
     return 3;
  }

  public int getEndValue() {
     return this.endValue;
  }

  public int getStartValue() {
     return this.startValue;
  }

  public void setEndValue(int endValue) {
     this.endValue = endValue;
  }

  public void setStartValue(int startValue) {
     this.startValue = startValue;
  }
}
