/*
 * Builds and draws a block arrow inside a shape's bounds: a horizontal shaft and a triangular
 * head. The arrow points right for variants 1 and 2 and left for variants 3 and 4. The first
 * adjust value sets the shaft thickness as a fraction of the height, and the second sets the head
 * length as a fraction of the shorter side. buildBodyPath turns the model and a rectangle into a
 * path. drawElement calls it once for the fill and once for the outline, then draws the formula
 * box and label and clears the clip. drawWithClip repeats the same size arithmetic to derive the
 * shaft rectangle for variant 1.
 */
package app.sheet;

import geom2.Rect;

import app.sheet.ShapePath;
import geom2.Bounds;
import app.sheet.Point;
import geom2.Shape;
import geom2.DrawingPen;

class BorderedShape extends DrawnShape {

    BorderedShape(RenderContext rc, float left, float top, ShapeModel
                  element) throws Exception {
        super(rc, left, top, element);
    }

    /**
     * Returns a path in r's coordinates, or null only when ignoreoutline is set and the shaft has
     * no thickness while the head has zero length. In the normal case, seven points p[0]..p[6] run
     * once around the arrow outline, and they are joined in that order and then closed.
     */
    static ShapePath buildBodyPath(ShapeModel element, Rect r, boolean ignoreoutline) {
        Point[] p = new Point[7];

        ShapePath ret = new ShapePath();


        // The width-to-height ratio scales the head term only when the shape is at least as wide
        // as it is tall. As a result, the head length, width - xadj, always comes out as
        // min(width, height) times the second adjust value over 100000.
        float angle = r.getWidth() / r.getHeight();

        float yadj;
        float xadj;

        // Once any adjustment is present, values.get(0) is read; values.get(1) is read only when present.
        if(element.getAdjustValues()!= null) {
            if (element.getAdjustValues().items.size() > 0) {
                // yadj is the shaft thickness: the first adjust value is a fraction of the height
                // in units of 100000, so 25000 on a height of 80 gives 20.
                yadj =
                    r.getHeight() *
                    NumberConverter.toFloat(element.
                                                                                 getAdjustValues().items.
                                                                                 get(0)) /
                    100000f;
                // xadj is the distance from the shaft's starting side to the head base. Example:
                // width 200, height 100 and second value 50000 give a ratio of 2, so xadj is 200 *
                // (1 - 50000 / 200000) = 150 and the head is 50 long, half the shorter side.
                xadj =
                    r.getWidth() *
                    (1f -
                     (element.getAdjustValues().items.size() > 1 ? NumberConverter.toFloat(element.
                                                                                  getAdjustValues().
                                                                                  items.get(1)) : 50000f) /
                     ((r.getWidth() < r.getHeight() ? 1f : angle) * 100000f));
            } else {
                // With an empty list, the shaft defaults to half the height and the head value to
                // 50000, the same as when the adjust values are null.
                yadj = r.getHeight() * .5f;
                xadj =
                    r.getWidth() *
                    (1f -
                     50000f / ((r.getWidth() < r.getHeight() ? 1f : angle) *
                               100000f));
            }
        } else {
            yadj = r.getHeight() * .5f;
            xadj =
                r.getWidth() *
                (1f -
                 50000f / ((r.getWidth() < r.getHeight() ? 1f : angle) *
                           100000f));

        }

        // This is the case of a shaft of zero or negative thickness and a zero-length head, which
        // a second value of 0 produces by making xadj equal the width. The fill pass gets null and
        // draws nothing. The outline pass gets three open segments along the middle line and the
        // right edge, with no close.
        if(yadj <= 0 && xadj == r.getWidth()) {
            if(ignoreoutline)
                return null;
            p[0] = new Point(r.getLeft(), r.getHeight() / 2 + r.getTop());
            p[1] = new Point(r.getWidth() + r.getLeft(), r.getTop());
            p[2] =
                new Point(r.getWidth() + r.getLeft(), r.getHeight() / 2 + r.getTop());
            p[3] =
                new Point(r.getWidth() + r.getLeft(), r.getHeight() + r.getTop());

            ret.addLine(p[0], p[2]);
            ret.addLine(p[1], p[3]);
            ret.addLine(p[2], p[3]);
            return ret;

        }
        
        // When the head is at least as long as the whole width, no shaft is left, so three lines
        // form a triangle from the top-left and bottom-left corners to the middle of the right
        // edge. Example: width and height 100 with second value 100000 give xadj 0.
        if(xadj <= 0) {

        p[0] = new Point(r.getLeft(), r.getTop());
        p[1] = new Point(r.getWidth() + r.getLeft(), r.getHeight() / 2 + r.getTop());
        p[2] = new Point(r.getLeft(), r.getHeight() + r.getTop());

        ret.addLine(p[0], p[1]);
        ret.addLine(p[1], p[2]);
        ret.addLine(p[2], p[0]);
        return ret;
        }
        
        switch (element.getVariant()) {
        // This is the right-pointing arrow, and variant 1 builds the same points. The shaft is
        // centred vertically, starting (height - yadj)/2 from the top, and runs from the left edge
        // to xadj. The head spans the full height, with its tip at the middle of the right edge.
        // In the 200 by 100 default example, the shaft spans y 25..75 and x 0..150 from the
        // top-left.
        case 2:
            p[0] = new Point(r.getLeft(), (r.getHeight() - yadj) / 2 + r.getTop());
            p[1] = new Point(r.getLeft() + xadj, (r.getHeight() - yadj) / 2 + r.getTop());
            p[2] = new Point(r.getLeft() + xadj, r.getTop());
            p[3] = new Point(r.getWidth() + r.getLeft(), r.getHeight() / 2 + r.getTop());
            p[4] = new Point(r.getLeft() + xadj, r.getHeight() + r.getTop());
            p[5] = new Point(xadj + r.getLeft(), r.getHeight() - (r.getHeight() - yadj) / 2 + r.getTop());
            p[6] = new Point(r.getLeft(), r.getHeight() - (r.getHeight() - yadj) / 2 + r.getTop());
            break;
        // This is the left-pointing arrow, and variant 4 builds the same points. The tip sits at
        // the middle of the left edge, the head base at width - xadj, and the shaft runs from
        // there to the right edge. In the 200 by 100 example the head base is at x 50.
        case 3:
            p[0] = new Point(r.getLeft(), r.getHeight() / 2 + r.getTop());
            p[1] = new Point(r.getWidth() - xadj + r.getLeft(), r.getTop());
            p[2] = new Point(r.getWidth() - xadj + r.getLeft(), (r.getHeight() - yadj) / 2 + r.getTop());
            p[3] = new Point(r.getWidth() + r.getLeft(), (r.getHeight() - yadj) / 2 + r.getTop());
            p[4] = new Point(r.getWidth() + r.getLeft(), (r.getHeight() - yadj) / 2 + yadj + r.getTop());
            p[5] = new Point(r.getWidth() - xadj + r.getLeft(), r.getHeight() - (r.getHeight() - yadj) / 2 + r.getTop());
            p[6] = new Point(r.getWidth() - xadj + r.getLeft(), r.getHeight() + r.getTop());
            break;
        case 4:
            p[0] = new Point(r.getLeft(), r.getHeight() / 2 + r.getTop());
            p[1] = new Point(r.getWidth() - xadj + r.getLeft(), r.getTop());
            p[2] = new Point(r.getWidth() - xadj + r.getLeft(), (r.getHeight() - yadj) / 2 + r.getTop());
            p[3] = new Point(r.getWidth() + r.getLeft(), (r.getHeight() - yadj) / 2 + r.getTop());
            p[4] = new Point(r.getWidth() + r.getLeft(), (r.getHeight() - yadj) / 2 + yadj+ r.getTop());
            p[5] = new Point(r.getWidth() - xadj + r.getLeft() , r.getHeight() -  (r.getHeight() - yadj) / 2 + r.getTop());
            p[6] = new Point(r.getWidth() - xadj + r.getLeft(), r.getHeight() + r.getTop());
            break;
        case 1:
            p[0] = new Point(r.getLeft(), (r.getHeight() - yadj) / 2 + r.getTop());
            p[1] = new Point(r.getLeft() + xadj, (r.getHeight() - yadj) / 2 + r.getTop());
            p[2] = new Point(r.getLeft() + xadj, r.getTop());
            p[3] = new Point(r.getWidth() + r.getLeft(), r.getHeight() / 2 + r.getTop());
            p[4] = new Point(r.getLeft() + xadj, r.getHeight() + r.getTop());
            p[5] = new Point(xadj + r.getLeft(), r.getHeight() - (r.getHeight() - yadj) / 2 + r.getTop());
            p[6] = new Point(r.getLeft(), r.getHeight() - (r.getHeight() - yadj) / 2 + r.getTop());
            break;
        }


        ret.addLine(p[0], p[1]);
        ret.addLine(p[1], p[2]);
        ret.addLine(p[2], p[3]);
        ret.addLine(p[3], p[4]);
        ret.addLine(p[4], p[5]);
        ret.addLine(p[5], p[6]);
        ret.addLine(p[6], p[0]);

        ret.close();
        return ret;
    }

    /**
     * Drawing follows a fixed order: fill, outline, formula box, label, then setClip(null). The
     * rectangle combines this renderer's left and top with the model's width and height, so both
     * paths land at the drawing position.
     */
    @Override
    void drawElement() throws Exception {
        Rect r = 
            new Bounds(left, top, element.getRect().getWidth(), element.getRect().getHeight());
        canvas.getCanvasInfo();
        canvas.setFlag(4,
                                     true);
        // The fill is drawn only for a non-default cell format. buildBodyPath is called with
        // ignoreoutline true, so a degenerate arrow returns null and gets no fill.
        if(!element.getCellFormat().isDefault()) {
        ShapePath path = buildBodyPath(element, r, true);
        if(path != null) {
            // rotate holds only when the rule's mode is 0 and its fill is not empty. The fill
            // angle is saved first so it can be put back afterwards.
            boolean rotate = !element.getCellFormat().isDefault() && element.getCellFormat().getRule().getMode() == 0 && !element.getCellFormat().getRule().getFill().isEmpty();
            float angle = element.getCellFormat().getRule().getFill().getAngle();
            // For a transformed shape, the element's own angle is subtracted from the fill angle
            // before the fill is resolved: a fill at 90 with the element at 30 resolves at 60.
            if(transformed && rotate) {
                element.getCellFormat().getRule().getFill().setAngle(element.getCellFormat().getRule().getFill().getAngle()-element.getAngle());                
            }
            Shape fill = ShapeTextRenderer2.resolveFillForPath(element.getCellFormat(), path);            
            canvas.drawFrame(fill, path);
            // The angle lives on the model's rule, so it must be restored after drawing; otherwise
            // every redraw would subtract the element angle again.
            if(transformed && rotate) {
                element.getCellFormat().getRule().getFill().setAngle(angle);
            }
        }
        }
        // The outline uses the full path (ignoreoutline false), so the open segments of a
        // degenerate arrow still reach the canvas.
        if(!element.getSizing().isEmpty()) {
            ShapePath path = buildBodyPath(element,r,false);
            DrawingPen stroke = ShapeTextRenderer2.createStrokeStyle(element.getSizing());
            canvas.clipPath(stroke, path);
            
        }
       
        // The formula box needs a non-null, non-empty formula and a visible label, and it is
        // placed on the model's own rectangle rather than on r.
        String formula = element.context.getFormula();
        if(formula != null) {
            if(formula.length() != 0) {
            if(element.labelVisible) {
                canvas.drawNamedRect(
                    Bounds.fromRect(element.getRect()),
                    formula);
            }
            }
        }
        drawLabel();
        canvas.setClip(null);


        }

    /**
     * Recomputes the same shaft and head sizes as buildBodyPath. It returns Bounds.empty() in the
     * two zero-thickness cases tested below. For variant 1 it writes the shaft rectangle into
     * clip, stretched to where the shaft's top line meets the head. Every other case returns clip
     * unchanged.
     */
    @Override
    Rect drawWithClip(Rect clip) {
        Rect r =
            new Bounds(left, top, element.getRect().getWidth(), element.getRect().getHeight());
      Point[] p = new Point[7];
      float ratio = r.getWidth() / r.getHeight();
      float yadj;
      float xadj;

      if (element.getAdjustValues() != null) {
          if (element.getAdjustValues().items.size() > 0) {
              yadj =
                  r.getHeight() *
                  NumberConverter.toFloat(element.
                                                                               getAdjustValues().
                                                                               items.
                                                                               get(0)) /
                  100000f;
              xadj =
                  r.getWidth() *
                  (1f -
                   (element.getAdjustValues().items.size() > 1 ? NumberConverter.toFloat(element.
                                                                                getAdjustValues().
                                                                                items.get(1)) : 50000f) /
                   ((r.getWidth() < r.getHeight() ? 1f : ratio) * 100000f));
          } else {
              yadj = r.getHeight() * .5f;
              xadj =
                  r.getWidth() *
                  (1f -
                   50000f / ((r.getWidth() < r.getHeight() ? 1f : ratio) *
                             100000f));
          }
      } else {
          yadj = r.getHeight() * .5f;
          xadj =
              r.getWidth() *
              (1f -
               50000f / ((r.getWidth() < r.getHeight() ? 1f : ratio) *
                         100000f));
      }
      if(yadj <= 0 && xadj == r.getWidth())
          return Bounds.empty();
      if(yadj <= 0 && xadj <= 0)
          return Bounds.empty();
    switch (element.getVariant()) {
    case 2:
        p[0] = new Point(r.getLeft(), (r.getHeight() - yadj) / 2 +  r.getTop());
        p[1] = new Point(r.getLeft() + xadj, (r.getHeight() - yadj) / 2 + r.getTop());
        p[2] = new Point(r.getLeft() + xadj, r.getTop());
            p[3] = new Point(r.getWidth() +  r.getLeft(), r.getHeight() / 2 + r.getTop());
        p[4] = new Point(r.getLeft() + xadj, r.getHeight() + r.getTop());
        p[5] = new Point(xadj + r.getLeft(),
                         r.getHeight() - (r.getHeight() - yadj) / 2 + r.getTop());
        p[6] = new Point(r.getLeft(),
                         r.getHeight() - (r.getHeight() - yadj) / 2 + r.getTop());
        break;
    case 3:
        p[0] = new Point(r.getLeft(), r.getHeight() / 2 +  r.getTop());
        p[1] = new Point(r.getWidth() -  xadj + r.getLeft(), r.getTop());
        p[2] = new Point(r.getWidth() -  xadj + r.getLeft(), (r.getHeight() - yadj) / 2 + r.getTop());
        p[3] = new Point(r.getWidth() + r.getLeft(), (r.getHeight() - yadj) / 2 + r.getTop());
        p[4] = new Point(r.getWidth() +  r.getLeft(), (r.getHeight() - yadj) / 2 + yadj + r.getTop());
        p[5] = new Point(r.getWidth() -  xadj + r.getLeft(),
                         r.getHeight() - (r.getHeight() - yadj) / 2 + r.getTop());
        p[6] = new Point(r.getWidth() -  xadj + r.getLeft(), r.getHeight() + r.getTop());
        break;
    case 4:
        p[0] = new Point(r.getLeft(), r.getHeight() / 2 +  r.getTop());
        p[1] = new Point(r.getWidth() -  xadj + r.getLeft(), r.getTop());
        p[2] = new Point(r.getWidth() -  xadj + r.getLeft(), (r.getHeight() - yadj) / 2 + r.getTop());
        p[3] = new Point(r.getWidth() + r.getLeft(), (r.getHeight() - yadj) / 2 + r.getTop());
        p[4] = new Point(r.getWidth() +  r.getLeft(), (r.getHeight() - yadj) / 2 + yadj + r.getTop());
            p[5] =
                new Point(r.getWidth() - xadj + r.getLeft(), r.getHeight() - (r.getHeight() - yadj) / 2 + r.getTop());
        p[6] = new Point(r.getWidth() -  xadj + r.getLeft(), r.getHeight() + r.getTop());
        break;
    case 1:
        p[0] = new Point(r.getLeft(), (r.getHeight() - yadj) / 2 + r.getTop());
        p[1] = new Point(r.getLeft() + xadj, (r.getHeight() - yadj) / 2 + r.getTop());
        p[2] = new Point(r.getLeft() + xadj, r.getTop());
            p[3] = new Point(r.getWidth() + r.getLeft(), r.getHeight() / 2 + r.getTop());
        p[4] = new Point(r.getLeft() + xadj, r.getHeight() +  r.getTop());
        p[5] = new Point(xadj + r.getLeft(),
                         r.getHeight() - (r.getHeight() - yadj) / 2 + r.getTop());
        p[6] = new Point(r.getLeft(),
                         r.getHeight() - (r.getHeight() - yadj) / 2 + r.getTop());

        // offset is how far right of p[1] the head's upper edge, from p[2] to the tip p[3],
        // crosses the shaft's top line. In the 200 by 100 example, offset is 25 * 50 / 50 = 25, so
        // the width becomes 150 + 25 = 175 and the height becomes 50.
        float offset = (p[1].getYCoord() - p[2].getYCoord()) *
            (p[3].getXCoord() - p[1].getXCoord()) /
            (p[3].getYCoord() - p[2].getYCoord());
        // After this assignment r refers to the caller's clip object, so the setters below change
        // clip itself, and clip is then returned.
        r = clip;
            r.setLeft(p[0].getXCoord());
            r.setTop(p[0].getYCoord());
            r.setWidth(p[1].getXCoord() - p[0].getXCoord() + offset);
            r.setHeight(p[6].getYCoord() - p[0].getYCoord());
        break;
    }


    return clip;
  }
}
