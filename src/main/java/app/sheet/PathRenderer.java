/*
 * Draws a freeform shape as one path per item in the element's ItemHolder. buildPaths scales each
 * item's points from the item's own size to the element's rectangle and walks its sections as
 * figure starts, lines, cubics, arcs and closes, carrying the current point between them.
 * arrowOffset turns an arc's start point, radii and angle into the arc's bounding box. drawElement
 * fills and strokes every path with one shared fill and pen, then drawLabelText draws the label
 * under a flip and 3D-rotation transform about the rectangle's center.
 */
package app.sheet;

import geom2.Rect;

import geom2.AffineMatrix;
import app.sheet.ShapePath;
import geom2.Bounds;
import app.sheet.Point;
import geom2.Shape;
import java.util.ArrayList;
import geom2.DrawingPen;

class PathRenderer extends DrawnShape {
   PathRenderer(RenderContext c, float scaleX, float scaleY, ShapeModel e) throws Exception {
      super(c, scaleX, scaleY, e);
   }

   private float multiply(float f, float g) {
      return f * g;
   }

   // Finds the center of the ellipse with radii width and arrowLength on which (x1, y1)
   // lies at the given angle, and returns the top-left corner of its bounding box.
   private Point arrowOffset(float x1, float y1, float width, float arrowLength, float angle) {
      double x = 0.0D;
      double y = 0.0D;
      // Axis angles are handled directly because the tangent is infinite at ±90 degrees; Java's %
      // keeps the sign, so 90 and −270 are both tested. At angle 0 the center lies width to the
      // point's left, and at 180 to its right.
      if (0.0D == (angle % 180.0F)) {
         if (0.0D != (angle % 360.0F)) {
            x = x1 + width;
            y = y1;
         } else {
            x = x1 - width;
            y = y1;
         }
      } else if (90.0D == (angle % 360.0F) || -270.0D == (angle % 360.0F)) {
         x = x1;
         y = y1 - arrowLength;
      } else if (-90.0D == (angle % 360.0F) || 270.0D == (angle % 360.0F)) {
         x = x1;
         y = y1 + arrowLength;
      } else {
         // advance is the horizontal distance from center to ellipse along a line of this slope,
         // giving one candidate center on each side of the point.
         double rads = (angle / 180.0F) * Math.PI;
         double slope = Math.tan(rads);
         double advance = (width * arrowLength) / Math.sqrt(arrowLength * arrowLength + width * width * slope * slope);
         double X2 = x1 - advance;
         double Y2 = y1 - slope * (x1 - X2);
         double X3 = x1 + advance;
         double Y3 = y1 - slope * (x1 - X3);
         double L_12 = Math.sqrt(((x1 - X2) * (x1 - X2) + (y1 - Y2) * (y1 - Y2)));
         // L_12 equals advance·√(1+slope²), so (x1 − X3)/L_12 is −|cos|, and calc123 is near zero
         // only when cos(angle) is negative. In that case the center is taken to the point's
         // right.
         double calc123 = Math.cos(rads) - (x1 - X3) / L_12;
         if (calc123 < 1.0E-10D && calc123 > -1.0E-10D) {
            x = x1 + advance;
            y = y1 - slope * (x1 - X3);
         } else {
            x = x1 - advance;
            y = y1 - slope * (x1 - X2);
         }
      }
      // The center minus the radii gives the top-left of the arc's bounding box.
      Point newPoint = new Point(0.0F, 0.0F);
      newPoint.setXCoord((float)(x - width));
      newPoint.setYCoord((float)(y - arrowLength));
      return newPoint;
   }

   @Override
   void drawElement() throws Exception {
      // A null result means there is no ItemHolder, and nothing is drawn.
      ShapePath[] paths = buildPaths();
      if (paths == null)
         return;
      int shapeCount = paths.length;
      if (shapeCount > 0) {
         float x = this.element.getRect().getX();
         float y = this.element.getRect().getY();
         float width = this.element.getRect().getWidth();
         float height = this.element.getRect().getHeight();
         Rect bounds = new Bounds(x, y, width, height);
         this.canvas.getCanvasInfo();
         this.canvas.setFlag(4, true);
         ShapePath rect = new ShapePath();
         rect.addRect(bounds);
         // Fill is resolved once against a rectangle covering the element's whole bounds and
         // shared by every path.
         Shape fillShape = ShapeTextRenderer2.resolveFillForPath(this.element.getCellFormat(), rect);
         DrawingPen strokeStyle = ShapeTextRenderer2.createStrokeStyle(this.element.getSizing());
         for (int i = 0; i < shapeCount; i++) {
            // Fill is skipped for a default cell format, and stroke when sizing reports none.
            if (!this.element.getCellFormat().isDefault())
               this.canvas.drawFrame(fillShape, paths[i]);
            if (!this.element.getSizing().isNone())
               this.canvas.clipPath(strokeStyle, paths[i]);
         }
         drawLabelText(this.element.getRect());
         this.canvas.setClip(null);
      }
   }

   @Override
   void drawLabelText(Rect bounds) throws Exception {
      this.canvas.getCanvasInfo();
      // The transform works about the rectangle's center: with scaleX −1 and center x 50, x 10
      // maps to 90, mirroring the text in place.
      float rectCenterX = bounds.getX() + bounds.getWidth() / 2.0F;
      float rectCenterY = bounds.getY() + bounds.getHeight() / 2.0F;
      float scaleX = 1.0F;
      float scaleY;
      if (this.flipped) {
         if (this.element.context.isFlippedHorizontal())
            scaleX = -1.0F;
         // With both flips, scaleX and scaleY are both −1.
         scaleY = this.element.context.isFlippedVertical() ? -1.0F : 1.0F;
      } else {
         scaleY = 1.0F;
      }
      double rotation = 0.0F;
      AffineMatrix transform = new AffineMatrix();
      transform.translate(ArrayUtil.convert(rectCenterX), ArrayUtil.convert(rectCenterY));
      transform.rotate(-(float)rotation);
      transform.concatenate(new AffineMatrix(scaleX, 0.0F, 0.0F, scaleY, 0.0F, 0.0F), 0);
      transform.translate(-ArrayUtil.convert(rectCenterX), -ArrayUtil.convert(rectCenterY));
      this.canvas.setStroke(transform);
      // With active 3D rotation, a transform built from the three angles about the same center is
      // passed to setStroke after the flip transform.
      if (this.element.context.getProperties().getRotation().isActive()) {
         AffineMatrix shadowTransform = RotationTransform.create(this.element
               .context.getProperties().getRotation().getAngleX(),
               this.element.context.getProperties().getRotation().getAngleY(),
               this.element.context.getProperties().getRotation().getAngleZ(), new Point(rectCenterX, rectCenterY));
         this.canvas.setStroke(shadowTransform);
      }
      super.drawLabelText(bounds);
      this.canvas.setClip(null);
   }

   /**
    * Returns one path per item, or null without an ItemHolder. lastX and lastY persist across
    * items, so an item that does not open with level 2 continues from the previous item's last
    * point, or from (0, 0).
    */
   ShapePath[] buildPaths() {
      Rect bounds = new Bounds(this.element.getRect().getX(), this.element.getRect().getY(), this.element.getRect().getWidth(), this.element.getRect().getHeight());
      ShapePath shapePath = new ShapePath();
      if (this.element.getItemHolder() == null)
         return null;
      ItemHolder groupHolder = this.element.getItemHolder();
      int groupCount = groupHolder.getItems().size();
      ShapePath[] result = new ShapePath[groupCount];
      float originX = (int)bounds.getX();
      float originY = (int)bounds.getY();
      int widthInt = (int)bounds.getWidth();
      int heightInt = (int)bounds.getHeight();
      float lastX = 0.0F;
      float lastY = 0.0F;
      for (int gi = 0; gi < groupCount; gi++) {
         float boundsWidth = (int)((PlaybackState)groupHolder.getItems().get(gi)).getWidth();
         float boundsHeight = (int)((PlaybackState)groupHolder.getItems().get(gi)).getHeight();
         float scaleX, scaleY;
         // A zero item size would divide by zero, so a fixed factor from
         // UnitConverter.getResolution and CellConstants.emusPerPoint is used instead.
         if (boundsWidth == 0.0F) {
            scaleX = UnitConverter.getResolution() * 0.013888889F / (float)CellConstants.emusPerPoint;
         } else {
            // Item width 1000 in an element 200 wide gives 0.2, so x 500 lands 100 past originX.
            scaleX = widthInt / boundsWidth;
         }
         if (boundsHeight == 0.0F) {
            scaleY = UnitConverter.getResolution() * 0.013888889F / (float)CellConstants.emusPerPoint;
         } else {
            scaleY = heightInt / boundsHeight;
         }
         for (Section seg : (ArrayList<Section>)((PlaybackState)groupHolder.getItems().get(gi)).getPoints()) {
            // Sections with one to four items fill cachedPoints from the front; any other count
            // leaves all four null.
            Point[] cachedPoints = new Point[4];
            seg.getItems().size();
            if (seg.getItems().size() == 1) {
               cachedPoints[0] = (Point)seg.getItems().get(0);
            } else if (seg.getItems().size() == 2) {
               cachedPoints[0] = (Point)seg.getItems().get(0);
               cachedPoints[1] = (Point)seg.getItems().get(1);
            } else if (seg.getItems().size() == 3) {
               cachedPoints[0] = (Point)seg.getItems().get(0);
               cachedPoints[1] = (Point)seg.getItems().get(1);
               cachedPoints[2] = (Point)seg.getItems().get(2);
            } else if (seg.getItems().size() == 4) {
               cachedPoints[0] = (Point)seg.getItems().get(0);
               cachedPoints[1] = (Point)seg.getItems().get(1);
               cachedPoints[2] = (Point)seg.getItems().get(2);
               cachedPoints[3] = (Point)seg.getItems().get(3);
            }
            // Level 2 moves to item 0 and starts a figure; 0 draws a line to item 1; 1 draws a
            // cubic through items 1 and 2 to item 3; 5 draws an arc; 3 closes the figure. Other
            // levels add nothing.
            switch (seg.getLevel()) {
            case 0:
               float nextX = multiply(cachedPoints[1].getXCoord(), scaleX) + originX;
               float nextY = multiply(cachedPoints[1].getYCoord(), scaleY) + originY;
               shapePath.addLine(lastX, lastY, nextX, nextY);
               lastX = nextX;
               lastY = nextY;
               break;
            case 1:
               float cx2 = multiply(cachedPoints[1].getXCoord(), scaleX) + originX;
               float cy2 = multiply(cachedPoints[1].getYCoord(), scaleY) + originY;
               float cx3 = multiply(cachedPoints[2].getXCoord(), scaleX) + originX;
               float cy3 = multiply(cachedPoints[2].getYCoord(), scaleY) + originY;
               float endX = multiply(cachedPoints[3].getXCoord(), scaleX) + originX;
               float endY = multiply(cachedPoints[3].getYCoord(), scaleY) + originY;
               shapePath.addCubic(lastX, lastY, cx2, cy2, cx3, cy3, endX, endY);
               lastX = endX;
               lastY = endY;
               break;
            case 5:
               // Arc radii come from item 1, scaled but not offset. Item 2 holds the angle in x
               // and the sweep in y, and a zero sweep becomes 0.1.
               float arrowX = multiply(cachedPoints[1].getXCoord(), scaleX);
               float arrowY = multiply(cachedPoints[1].getYCoord(), scaleY);
               float arrowAngle = cachedPoints[2].getXCoord();
               float arrowLen = cachedPoints[2].getYCoord();
               if (0.0F == arrowLen) {
                  arrowLen = 0.1F;
               }
               Point origin = arrowOffset(lastX, lastY, arrowX, arrowY, arrowAngle);
               shapePath.addArc(origin.getXCoord(), origin.getYCoord(), arrowX * 2.0F, arrowY * 2.0F, arrowAngle, arrowLen);
               // The arc's end is read back from the path to become the current point.
               Point end = shapePath.getCurrentPoint();
               lastX = end.getXCoord();
               lastY = end.getYCoord();
               break;
            case 3:
               shapePath.closePath();
               break;
            case 2:
               shapePath.startFigure();
               lastX = multiply(cachedPoints[0].getXCoord(), scaleX) + originX;
               lastY = multiply(cachedPoints[0].getYCoord(), scaleY) + originY;
               break;
            }
         }
         result[gi] = shapePath;
         shapePath = new ShapePath();
      }
      return result;
   }
}
