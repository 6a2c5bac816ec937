/*
 * Ties a fill-formatted shape to its chart. Its drawing record is created at construction, and its
 * text frame (a ShapeStyle built with 10) only on first request. copyFrom copies the base format
 * and the drawing, but copies a text frame only when the source has one, otherwise keeping this
 * shape's own.
 */
package app.sheet;

public class ShapeObject extends FillFormat {
  protected ShapeStyle textRecord;
  Track drawing;

  private Chart owner3;
  
  ShapeObject(Chart owner) {
    super(owner, owner);
    this.owner3 = owner;

    drawing = new Track(owner, this);
  }

  void copyFrom(ShapeObject source, CopyContext context) {
    super.copyFrom(source, context);
    drawing.copyFrom(source.drawing);
    if (source.textRecord != null) {
      textRecord = new ShapeStyle(owner3, this, 10);
      textRecord.copyFrom(source.textRecord, context);
    }
  }
  
  /**
   * @return the drawing record associated with this shape.
   */
  public Track getDrawing() {
    return drawing;
  }

  ShapeStyle getTextFrame() {
    if (textRecord == null) {
      textRecord = new ShapeStyle(owner3, this, 10);
    }
    return textRecord;
  }
}
