/*
 * Draws a rectangular shape. drawShape builds the area from the stored origin and the shape's
 * size, fills it through LabelUtil when the state machine is not empty, and, when the timer is not
 * empty, paints the timer's pen over the area with two marks: one running down at one eighth of
 * the width, one running across at one eighth of the height. drawWithClip cuts the left eighth off
 * the box before handing it to the base class.
 */
package app.sheet;

import geom2.Rect;
import geom2.Shape;
import geom2.Path;
import geom2.DrawingPen;

class InternalStorageRenderer extends ShapeRenderer5 {

  InternalStorageRenderer(RenderContext renderContext, float left, float top, ShapeStyle2 element) {
    super(renderContext, left, top, element);
  }

  /**
   * Keeps y, height and the right edge, and moves the left edge right by one eighth of the width:
   * x 0 and width 80 give x 10 and width 70.
   */
  private Rect insetRect(Rect rect) {
    float dx = rect.getX() + rect.getWidth() / 8f;
    float y = rect.getY();
    float width = rect.getWidth() * 7.0f / 8f;
    float height = rect.getHeight();
    return new Rect(dx, y, width, height);
  }

  @Override
  void drawShape() throws Exception {
    float left = this.originalLeft;
    float top = this.originalTop;
    float width = this.shape.getRect().getWidth();
    float height = this.shape.getRect().getHeight();

    // Compute shape area
    Rect areaRect = new Rect(left, top, width, height);

    // Build path and compute shape
    Path shapePath = new Path();
    shapePath.addRect(areaRect);
    Shape shapePolygon = LabelUtil.buildShape(this.shape.getStateMachine(), shapePath);

    this.canvas.save();
    this.canvas.setFlag(4, true);

    DrawingPen fillColor = LabelUtil.toCanvas(this.shape.getTimer());

    // Draw fill
    if (!this.shape.getStateMachine().isEmpty()) {
      this.canvas.drawImage(shapePolygon, areaRect);
    }

    // Draw border
    if (!this.shape.getTimer().isEmpty()) {
      this.canvas.fillArea(fillColor, left, top, width, height);
      this.canvas.drawEllipse(fillColor, left + width / 8f, top, left + width / 8f, top + height);
      this.canvas.drawEllipse(fillColor, left, top + height / 8f, left + width, top + height / 8f);
    }

    super.drawContent();

    // Restore clipping area
    this.canvas.setClip(null);
  }

  @Override
  void drawWithClip(Rect r) throws Exception {
    Rect r2 = this.insetRect(r);
    super.drawWithClip(r2);
  }
}
