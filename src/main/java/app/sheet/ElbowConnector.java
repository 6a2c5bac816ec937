/*
 * Builds the single straight segment that draws a connector element, returned from createPath as a
 * ShapePath. The endpoints come from the element's position and size, the passed bounds, the
 * stroke width, the start and end arrow types and the model's direction field. An element no wider
 * than its stroke gets a vertical segment. One no taller than its stroke gets a horizontal
 * segment. Any other element gets a diagonal between two opposite corners of the bounds. Endpoints
 * are pulled in or slid by multiples of the line width, depending on arrow type, which arrows are
 * present and whether the stroke is thicker than one unit, and direction chooses which end the
 * segment starts from.
 */
package app.sheet;

import app.sheet.ShapePath;
import geom2.FloatPoint;
import geom2.Rect;

/**
 * Supplies only the path geometry on top of DrawnShape. createPath reads position, size and sizing
 * from the inherited element field on every call rather than caching them, so each call reflects
 * the model as it is at that moment.
 */
class ElbowConnector extends DrawnShape {
   /**
    * Hands the render context, position and model straight to DrawnShape. Declaring throws
    * Exception lets whatever that constructor throws propagate to whoever builds the connector.
    */
   ElbowConnector(RenderContext context, float x, float y, ShapeModel element) throws Exception {
      super(context, x, y, element);
   }

   /**
    * Returns a path holding at most one line segment. It is empty when the sizing is hidden, or in
    * the diagonal case when direction is not 1 to 4; otherwise it holds exactly one addLine
    * result. Every point starts from element.getX() and getY(), while bounds mostly supplies the
    * far-edge and middle offsets, so the points are absolute rather than relative to bounds. The
    * many + 0.0F terms add nothing to any coordinate.
    */
   @Override
   ShapePath createPath(Rect bounds) {
      // arrowType first takes the start arrow's type. A type of 0 counts as no arrow, so with no
      // start arrow both arrowType and the flag stay 0. The branches below compare arrowType
      // against 3, 4 and 5 (straight, flat and diagonal), and against 1 to 5 (diagonal only).
      int arrowType;
      // The flags are ints used as booleans, set to 1 when present. Every test pairs them as both
      // set, start only, or else. The else therefore lumps together the end-arrow-only case and
      // the no-arrow case everywhere below.
      int hasStartArrow;
      if (this.element.getSizing().getStartArrow() != 0) {
         arrowType = this.element.getSizing().getStartArrow();
         hasStartArrow = 1;
      } else {
         arrowType = 0;
         hasStartArrow = 0;
      }

      // The end arrow's type wins over the start arrow's when both are set
      int hasEndArrow;
      if (this.element.getSizing().getEndArrow() != 0) {
         arrowType = this.element.getSizing().getEndArrow();
         // hasEndArrow records presence independently of which type won. A start arrow of 3 with
         // an end arrow of 5 gives arrowType 5, hasStartArrow 1 and hasEndArrow 1.
         hasEndArrow = 1;
      } else {
         hasEndArrow = 0;
      }

      // Created before the hidden check, so a hidden element still gets a non-null path with no
      // segments in it.
      ShapePath path = new ShapePath();
      if (!this.element.getSizing().isHidden()) {
         new FloatPoint();
         new FloatPoint();
         // The vertical branch sets both variables. So does each diagonal case that does not
         // return early. The horizontal branch uses its own lineStart and lineEnd, and always
         // returns before the shared addLine at the end.
         FloatPoint start;
         FloatPoint end;
         // The width test runs before the height test. An element both narrower and shorter than
         // its stroke, such as 1 by 1 with line width 2, is therefore drawn vertically. Equality
         // counts as narrow: width 2 with line width 2 takes this branch.
         if (this.element.getWidth() <= this.element.getSizing().getLineWidth()) {
            // Element no wider than the stroke: vertical line through the middle of the bounds
            if (arrowType == 3) {
               // For arrow types 3 and 4, a stroke of width 1 or less moves the points by five
               // line widths. A thicker stroke moves them by one and a half line widths plus 1.
               // The flag tests then decide whether anything moves at all.
               if (this.element.getSizing().getLineWidth() <= 1.0F) {
                  if (hasStartArrow != 0 && hasEndArrow != 0) {
                     // With a start arrow, both ends move down by the same 5 × line width. The
                     // segment keeps its length and slides rather than shrinking. Example: x 10, y
                     // 20, bounds width 2, element height 60, line width 1 gives (11, 25) to (11,
                     // 85). The x is the element's x plus half the bounds width.
                     start = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 5.0F);
                     end = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getHeight() + this.element.getSizing().getLineWidth() * 5.0F);
                  } else if (hasStartArrow != 0 && hasEndArrow == 0) {
                     // A start arrow alone produces exactly the same points as both arrows. In the
                     // vertical branch, the end arrow never changes placement for this type.
                     start = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 5.0F);
                     end = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getHeight() + this.element.getSizing().getLineWidth() * 5.0F);
                  } else {
                     // This else takes both the end-arrow-only case and the no-arrow case. An end
                     // arrow alone therefore leaves the segment spanning exactly y to y + height,
                     // e.g. (11, 20) to (11, 80).
                     start = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() / 2.0F, this.element.getY() + 0.0F);
                     end = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getHeight());
                  }
               } else if (hasStartArrow != 0 && hasEndArrow != 0) {
                  // Thick stroke with a start arrow: both ends slide down by 1.5 × line width + 1.
                  // Line width 3 on the example above gives 5.5, so the segment runs from (11,
                  // 25.5) to (11, 85.5).
                  start = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 1.5F + 1.0F);
                  end = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getHeight() + this.element.getSizing().getLineWidth() * 1.5F + 1.0F);
               } else if (hasStartArrow != 0 && hasEndArrow == 0) {
                  // Same slide as the both-arrows case just above. The end arrow makes no
                  // difference here either.
                  start = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 1.5F + 1.0F);
                  end = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getHeight() + this.element.getSizing().getLineWidth() * 1.5F + 1.0F);
               } else {
                  // No start arrow: the plain span from the element's top to its top plus its
                  // height, with no stroke-based offset.
                  start = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() / 2.0F, this.element.getY() + 0.0F);
                  end = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getHeight());
               }
            } else if (arrowType == 4) {
               // Arrow type 4 repeats arrow type 3's vertical placement case for case, with the
               // same 5 × shift for thin strokes and 1.5 × + 1 shift for thick ones.
               if (this.element.getSizing().getLineWidth() <= 1.0F) {
                  if (hasStartArrow != 0 && hasEndArrow != 0) {
                     start = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 5.0F);
                     end = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getHeight() + this.element.getSizing().getLineWidth() * 5.0F);
                  } else if (hasStartArrow != 0 && hasEndArrow == 0) {
                     start = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 5.0F);
                     end = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getHeight() + this.element.getSizing().getLineWidth() * 5.0F);
                  } else {
                     start = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() / 2.0F, this.element.getY() + 0.0F);
                     end = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getHeight());
                  }
               } else if (hasStartArrow != 0 && hasEndArrow != 0) {
                  start = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 1.5F + 1.0F);
                  end = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getHeight() + this.element.getSizing().getLineWidth() * 1.5F + 1.0F);
               } else if (hasStartArrow != 0 && hasEndArrow == 0) {
                  start = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 1.5F + 1.0F);
                  end = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getHeight() + this.element.getSizing().getLineWidth() * 1.5F + 1.0F);
               } else {
                  start = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() / 2.0F, this.element.getY() + 0.0F);
                  end = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getHeight());
               }
            } else if (arrowType == 5) {
               // Type 5 ignores the arrow flags in the vertical branch. A stroke of width 1 or
               // less gets the plain span.
               if (this.element.getSizing().getLineWidth() <= 1.0F) {
                  start = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() / 2.0F, this.element.getY() + 0.0F);
                  end = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getHeight());
               } else {
                  // A thick type-5 stroke slides both ends down by half the line width. Line width
                  // 4 moves (11, 20)–(11, 80) to (11, 22)–(11, 82).
                  start = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F);
                  end = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getHeight() + this.element.getSizing().getLineWidth() / 2.0F);
               }
            } else {
               // Types 0, 1, 2 and any other value land here: plain top-to-bottom span, no
               // offsets.
               start = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() / 2.0F, this.element.getY() + 0.0F);
               end = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getHeight());
            }

            // direction is read straight from the model field. In this branch only the values 1
            // and 4 keep the top-to-bottom order.
            int direction = this.element.direction;
            // Any other direction, including values outside 1 to 4, adds the segment from the
            // lower point to the upper one and returns here. Directions 1 and 4 leave the if-else
            // and reach the shared addLine(start, end) at the end of the method.
            if (direction != 1 && direction != 4) {
               path.addLine(end, start);
               return path;
            }
         } else {
            // Reached only when the width exceeds the line width. A height equal to the line width
            // still counts as flat, e.g. height 2 with line width 2.
            if (this.element.getHeight() <= this.element.getSizing().getLineWidth()) {
               // Element no taller than the stroke: horizontal line through the middle of the bounds
               FloatPoint lineStart;
               FloatPoint lineEnd;
               // Here arrow types 3 and 4 move the x of each end, while y stays at the element's y
               // plus half the bounds height. Unlike the vertical branch, having both arrows pulls
               // the ends inward from each side instead of sliding the whole segment.
               if (arrowType == 3) {
                  if (this.element.getSizing().getLineWidth() <= 1.0F) {
                     if (hasStartArrow != 0 && hasEndArrow != 0) {
                        // Thin stroke with both arrows: each end moves 5 × line width inward.
                        // Example: x 10, y 20, bounds 100 by 1, line width 1 gives (15, 20.5) to
                        // (105, 20.5), 90 units long instead of 100.
                        lineStart = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 5.0F, this.element.getY() + 0.0F + bounds.getHeight() / 2.0F);
                        lineEnd = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 5.0F, this.element.getY() + 0.0F + bounds.getHeight() / 2.0F);
                     } else if (hasStartArrow != 0 && hasEndArrow == 0) {
                        // Start arrow only: the start moves in by 5 × line width, but the end
                        // moves out past the right edge by the same amount. The example becomes
                        // (15, 20.5) to (115, 20.5), the full 100 units slid right.
                        lineStart = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 5.0F, this.element.getY() + 0.0F + bounds.getHeight() / 2.0F);
                        lineEnd = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() + this.element.getSizing().getLineWidth() * 5.0F, this.element.getY() + 0.0F + bounds.getHeight() / 2.0F);
                     } else {
                        // End arrow only, or no arrow: the start stays on the left edge and only
                        // the right end is pulled in, giving (10, 20.5) to (105, 20.5) in the
                        // example.
                        lineStart = new FloatPoint(this.element.getX() + 0.0F, this.element.getY() + 0.0F + bounds.getHeight() / 2.0F);
                        lineEnd = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 5.0F, this.element.getY() + 0.0F + bounds.getHeight() / 2.0F);
                     }
                  } else if (hasStartArrow != 0 && hasEndArrow != 0) {
                     // Thick stroke with both arrows: each end is inset by 1.5 × line width + 1.
                     // The parentheses make the right end subtract the whole offset. Line width 2,
                     // x 10, bounds width 100: inset 4, so x runs from 14 to 106.
                     lineStart = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 1.5F + 1.0F, this.element.getY() + 0.0F + bounds.getHeight() / 2.0F);
                     lineEnd = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - (this.element.getSizing().getLineWidth() * 1.5F + 1.0F), this.element.getY() + 0.0F + bounds.getHeight() / 2.0F);
                  } else if (hasStartArrow != 0 && hasEndArrow == 0) {
                     // Start arrow only: the same 1.5 × line width + 1 is added to both ends,
                     // sliding the segment right. Line width 2 moves it from 10–110 to 14–114.
                     lineStart = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 1.5F + 1.0F, this.element.getY() + 0.0F + bounds.getHeight() / 2.0F);
                     lineEnd = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() + this.element.getSizing().getLineWidth() * 1.5F + 1.0F, this.element.getY() + 0.0F + bounds.getHeight() / 2.0F);
                  } else {
                     // Thick stroke with no start arrow: full width, no offsets. This is where
                     // arrow type 4 differs, since it pulls in the right end in the same
                     // situation.
                     lineStart = new FloatPoint(this.element.getX() + 0.0F, this.element.getY() + 0.0F + bounds.getHeight() / 2.0F);
                     lineEnd = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight() / 2.0F);
                  }
               } else if (arrowType == 4) {
                  // Type 4 matches type 3 in this branch in every sub-case except the
                  // thick-stroke, no-start-arrow one at the bottom.
                  if (this.element.getSizing().getLineWidth() <= 1.0F) {
                     if (hasStartArrow != 0 && hasEndArrow != 0) {
                        lineStart = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 5.0F, this.element.getY() + 0.0F + bounds.getHeight() / 2.0F);
                        lineEnd = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 5.0F, this.element.getY() + 0.0F + bounds.getHeight() / 2.0F);
                     } else if (hasStartArrow != 0 && hasEndArrow == 0) {
                        lineStart = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 5.0F, this.element.getY() + 0.0F + bounds.getHeight() / 2.0F);
                        lineEnd = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() + this.element.getSizing().getLineWidth() * 5.0F, this.element.getY() + 0.0F + bounds.getHeight() / 2.0F);
                     } else {
                        lineStart = new FloatPoint(this.element.getX() + 0.0F, this.element.getY() + 0.0F + bounds.getHeight() / 2.0F);
                        lineEnd = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 5.0F, this.element.getY() + 0.0F + bounds.getHeight() / 2.0F);
                     }
                  } else if (hasStartArrow != 0 && hasEndArrow != 0) {
                     lineStart = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 1.5F + 1.0F, this.element.getY() + 0.0F + bounds.getHeight() / 2.0F);
                     lineEnd = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - (this.element.getSizing().getLineWidth() * 1.5F + 1.0F), this.element.getY() + 0.0F + bounds.getHeight() / 2.0F);
                  } else if (hasStartArrow != 0 && hasEndArrow == 0) {
                     lineStart = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 1.5F + 1.0F, this.element.getY() + 0.0F + bounds.getHeight() / 2.0F);
                     lineEnd = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() + this.element.getSizing().getLineWidth() * 1.5F + 1.0F, this.element.getY() + 0.0F + bounds.getHeight() / 2.0F);
                  } else {
                     lineStart = new FloatPoint(this.element.getX() + 0.0F, this.element.getY() + 0.0F + bounds.getHeight() / 2.0F);
                     // Here type 4 pulls the right end in by 1.5 × line width + 1, where type 3
                     // keeps the full width. Line width 2 with bounds width 100 at x 10 gives x
                     // from 10 to 106.
                     lineEnd = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - (this.element.getSizing().getLineWidth() * 1.5F + 1.0F), this.element.getY() + 0.0F + bounds.getHeight() / 2.0F);
                  }
               } else if (arrowType == 5) {
                  // Type 5 ignores the arrow flags in this branch as well. A stroke of width 1 or
                  // less spans the full width at the vertical middle.
                  if (this.element.getSizing().getLineWidth() <= 1.0F) {
                     lineStart = new FloatPoint(this.element.getX() + 0.0F, this.element.getY() + 0.0F + bounds.getHeight() / 2.0F);
                     lineEnd = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight() / 2.0F);
                  } else {
                     // A thick type-5 stroke keeps its left end and pulls only the right end in,
                     // by half the line width. Line width 4 ends at x + bounds width − 2.
                     lineStart = new FloatPoint(this.element.getX() + 0.0F, this.element.getY() + 0.0F + bounds.getHeight() / 2.0F);
                     lineEnd = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() / 2.0F, this.element.getY() + 0.0F + bounds.getHeight() / 2.0F);
                  }
               } else {
                  // Any other arrow type: full width at the vertical middle, no offsets.
                  lineStart = new FloatPoint(this.element.getX() + 0.0F, this.element.getY() + 0.0F + bounds.getHeight() / 2.0F);
                  lineEnd = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight() / 2.0F);
               }

               // Read separately from the vertical branch's copy, because each branch scopes its
               // own local.
               int direction = this.element.direction;
               // In the horizontal branch directions 1 and 2 draw left to right. Every other
               // value, including ones outside 1 to 4, draws right to left. Both ways return
               // immediately, so a flat element never reaches the shared addLine at the end.
               if (direction != 1 && direction != 2) {
                  path.addLine(lineEnd, lineStart);
                  return path;
               }

               // Directions 1 and 2: the segment runs from the left point to the right point.
               path.addLine(lineStart, lineEnd);
               return path;
            }

            // Diagonal line: index 0 top-left, 1 bottom-left, 2 top-right, 3 bottom-right
            FloatPoint[] points = new FloatPoint[4];
            // There is one corner array each for arrow types 2 to 5, and points is shared by type
            // 1 and the default. Each case fills only the two slots its direction needs and leaves
            // the other two null. start and end are then read back from exactly those two slots,
            // so the indexes used for filling and for reading must stay in step.
            FloatPoint[] pointsType3 = new FloatPoint[4];
            FloatPoint[] pointsType5 = new FloatPoint[4];
            FloatPoint[] pointsType4 = new FloatPoint[4];
            FloatPoint[] pointsType2 = new FloatPoint[4];
            // Arrow type picks the inset scheme and direction picks the corner pair. The bounds
            // corners are (x, y), (x, y + bounds height), (x + bounds width, y) and (x + bounds
            // width, y + bounds height) before any inset.
            switch(arrowType) {
            // Arrow type 1 runs the same code as the default case at the bottom of this switch,
            // line for line. Type 1 is therefore placed exactly like type 0 or any unlisted type.
            case 1: {
               // node is just another reference to this.element. Direction and the thick test go
               // through node, while the coordinates go through this.element.
               ShapeModel node = this.element;
               // Direction 1 runs top-left to bottom-right and 2 bottom-left to top-right.
               // Direction 3 runs bottom-right to top-left and 4 top-right to bottom-left. The
               // insets differ per direction, so 3 and 4 are not simply 1 and 2 reversed in this
               // case.
               switch(node.direction) {
               // Direction 1, top-left start.
               case 1:
                  // A stroke thicker than 1 ignores the arrow flags in this case. Only the
                  // element's aspect matters.
                  if (node.getSizing().getLineWidth() > 1.0F) {
                     // Width must be strictly greater than height to count as wide. A square
                     // element falls into the else and gets the tall-element offsets.
                     if (this.element.getWidth() > this.element.getHeight()) {
                        // Wide and thick: the exact top-left and bottom-right corners of the
                        // bounds.
                        points[0] = new FloatPoint(this.element.getX() + 0.0F, this.element.getY() + 0.0F);
                        points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight());
                     } else {
                        // Not wider than tall: the top-left moves right by half the line width and
                        // the bottom-right moves up by one full line width. Line width 2 at x 10,
                        // y 20 with bounds 40 by 100 gives (11, 20) to (50, 118).
                        points[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F, this.element.getY() + 0.0F);
                        points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth());
                     }
                  } else if (this.element.getWidth() > this.element.getHeight()) {
                     // Thin stroke: a wide element gets its insets on y and a tall or square one
                     // on x. The segment stays pinned to the left and right edges, or to the top
                     // and bottom edges, respectively.
                     if (hasStartArrow != 0 && hasEndArrow != 0) {
                        // Both arrows, wide: each end is inset vertically by 4 × line width. With
                        // x 10, y 20, bounds 100 by 40 and line width 1 this gives (10, 24) to
                        // (110, 56).
                        points[0] = new FloatPoint(this.element.getX() + 0.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F);
                        points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth() * 4.0F);
                     } else if (hasStartArrow != 0 && hasEndArrow == 0) {
                        // Start arrow only: the start keeps the 4 × inset and the end gets only 1
                        // ×, so the example ends at (110, 59).
                        points[0] = new FloatPoint(this.element.getX() + 0.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F);
                        points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth() * 1.0F);
                     } else {
                        // End arrow only, or no arrow: the start stays on the corner and the end
                        // keeps the 4 × inset, giving (10, 20) to (110, 56).
                        points[0] = new FloatPoint(this.element.getX() + 0.0F, this.element.getY() + 0.0F);
                        points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth() * 4.0F);
                     }
                  } else if (hasStartArrow != 0 && hasEndArrow != 0) {
                     // Tall or square element with both arrows: horizontal insets of 4 × line
                     // width at each end. Bounds 40 by 100 at x 10, y 20 with line width 1 gives
                     // (14, 20) to (46, 120).
                     points[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F);
                     points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F + bounds.getHeight());
                  } else if (hasStartArrow != 0 && hasEndArrow == 0) {
                     // Start arrow only: the start is inset 4 × and the end 1 ×, so (14, 20) to
                     // (49, 120) in the same example.
                     points[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F);
                     points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 1.0F, this.element.getY() + 0.0F + bounds.getHeight());
                  } else {
                     // No start arrow: the start sits on the corner and the end is inset 4 ×,
                     // giving (10, 20) to (46, 120).
                     points[0] = new FloatPoint(this.element.getX() + 0.0F, this.element.getY() + 0.0F);
                     points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F + bounds.getHeight());
                  }

                  // The draw order is taken from the filled slots 0 and 3, top-left first.
                  start = points[0];
                  end = points[3];
                  break;
               // Direction 2 uses the bottom-left and top-right slots, 1 and 2.
               case 2:
                  // With a thick stroke both aspect sub-branches give the exact bottom-left and
                  // top-right corners, whatever the flags.
                  if (node.getSizing().getLineWidth() > 1.0F) {
                     if (this.element.getWidth() > this.element.getHeight()) {
                        // The y here is written as bounds height plus element y, i.e. the bottom
                        // edge of the bounds.
                        points[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + 0.0F + this.element.getY());
                        points[2] = new FloatPoint(bounds.getWidth() + this.element.getX() + 0.0F, this.element.getY() + 0.0F);
                     } else {
                        points[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + 0.0F + this.element.getY());
                        points[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX(), this.element.getY() + 0.0F);
                     }
                  } else if (this.element.getWidth() > this.element.getHeight()) {
                     // Thin and wide: the bottom-left end is raised and the top-right end lowered,
                     // each by 4 × line width, as the flags allow.
                     if (hasStartArrow != 0 && hasEndArrow != 0) {
                        // Both arrows: x 10, y 20, bounds 100 by 40, line width 1 gives (10, 56)
                        // to (110, 24).
                        points[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + 0.0F + this.element.getY() - this.element.getSizing().getLineWidth() * 4.0F);
                        points[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX(), this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F);
                     } else if (hasStartArrow != 0 && hasEndArrow == 0) {
                        // Start arrow only: only the bottom-left start is raised; the top-right
                        // end stays on its corner, giving (10, 56) to (110, 20).
                        points[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + 0.0F + this.element.getY() - this.element.getSizing().getLineWidth() * 4.0F);
                        points[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX(), this.element.getY() + 0.0F);
                     } else {
                        // No start arrow: the start shifts right by a fixed 1 unit, not a multiple
                        // of the line width, and the end is lowered by 4 × line width. The example
                        // gives (11, 60) to (110, 24).
                        points[1] = new FloatPoint(this.element.getX() + 0.0F + 1.0F, bounds.getHeight() + 0.0F + this.element.getY());
                        points[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX(), this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F);
                     }
                  } else if (hasStartArrow != 0 && hasEndArrow != 0) {
                     // Tall or square with both arrows: bottom-left moves right and top-right
                     // moves left by 4 × line width. Bounds 40 by 100 gives (14, 120) to (46, 20).
                     points[1] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F, bounds.getHeight() + 0.0F + this.element.getY());
                     points[2] = new FloatPoint(bounds.getWidth() + this.element.getX() + 0.0F - this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F);
                  } else if (hasStartArrow != 0 && hasEndArrow == 0) {
                     // Start arrow only: only the start moves right; the top-right end is the
                     // exact corner.
                     points[1] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F, bounds.getHeight() + 0.0F + this.element.getY());
                     points[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX(), this.element.getY() + 0.0F);
                  } else {
                     // No start arrow: a fixed 1-unit shift on the start, and 4 × line width taken
                     // off the end's x. The example gives (11, 120) to (46, 20).
                     points[1] = new FloatPoint(this.element.getX() + 1.0F + 0.0F, bounds.getHeight() + 0.0F + this.element.getY());
                     points[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX() - this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F);
                  }

                  // Drawn from bottom-left up to top-right.
                  start = points[1];
                  end = points[2];
                  break;
               // Direction 3 fills the same two slots as direction 1, with its own insets, and
               // draws from the bottom-right slot back to the top-left one.
               case 3:
                  // A thick stroke ignores flags here as well.
                  if (node.getSizing().getLineWidth() > 1.0F) {
                     if (this.element.getWidth() > this.element.getHeight()) {
                        // Both aspects give the same thick pair: the top-left moves right by half
                        // the line width and the bottom-right moves up by a full line width.
                        points[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F, this.element.getY() + 0.0F);
                        points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth());
                     } else {
                        points[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F, this.element.getY() + 0.0F);
                        points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth());
                     }
                  } else if (this.element.getWidth() > this.element.getHeight()) {
                     // Thin, wide, both arrows: the same 4 × line width vertical insets as
                     // direction 1, e.g. (10, 24) and (110, 56).
                     if (hasStartArrow != 0 && hasEndArrow != 0) {
                        // The top-left point here is the end of the segment in this direction.
                        points[0] = new FloatPoint(this.element.getX() + 0.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F);
                        points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth() * 4.0F);
                     } else if (hasStartArrow != 0 && hasEndArrow == 0) {
                        // Start arrow only: the top-left stays on its corner and the bottom-right,
                        // where this direction starts, is raised by 4 × line width.
                        points[0] = new FloatPoint(this.element.getX() + 0.0F, this.element.getY() + 0.0F);
                        points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth() * 4.0F);
                     } else {
                        // No start arrow: the top-left is lowered by 4 × line width and the
                        // bottom-right raised by a fixed 1 unit, giving (10, 24) and (110, 59) in
                        // the example.
                        points[0] = new FloatPoint(this.element.getX() + 0.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F);
                        points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight() - 1.0F);
                     }
                  } else if (hasStartArrow != 0 && hasEndArrow != 0) {
                     // Tall or square with both arrows: horizontal insets of 4 × line width at
                     // each end.
                     points[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F);
                     points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F + bounds.getHeight());
                  } else if (hasStartArrow != 0 && hasEndArrow == 0) {
                     // Start arrow only: the top-left moves right by 1 × line width and the
                     // bottom-right moves left by 4 ×. With line width 1 on bounds 40 by 100 at
                     // (10, 20) that is (11, 20) and (46, 120).
                     points[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 1.0F, this.element.getY() + 0.0F);
                     points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F + bounds.getHeight());
                  } else {
                     // No start arrow: the offsets swap, 4 × on the top-left and 1 × on the
                     // bottom-right, giving (14, 20) and (49, 120).
                     points[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F);
                     points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 1.0F, this.element.getY() + 0.0F + bounds.getHeight());
                  }

                  // The start is the bottom-right slot, so the segment runs from bottom-right up
                  // to top-left.
                  start = points[3];
                  end = points[0];
                  break;
               // Direction 4 reuses the bottom-left and top-right slots of direction 2 and draws
               // from top-right to bottom-left.
               case 4:
                  // A thick stroke gives the exact corners for both aspects.
                  if (node.getSizing().getLineWidth() > 1.0F) {
                     if (this.element.getWidth() > this.element.getHeight()) {
                        points[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + 0.0F + this.element.getY());
                        points[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX(), this.element.getY() + 0.0F);
                     } else {
                        points[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + 0.0F + this.element.getY());
                        points[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX(), this.element.getY() + 0.0F);
                     }
                  } else if (this.element.getWidth() > this.element.getHeight()) {
                     // Thin, wide, both arrows: the bottom-left is raised and the top-right
                     // lowered by 4 × line width.
                     if (hasStartArrow != 0 && hasEndArrow != 0) {
                        // Example: bounds 100 by 40 at (10, 20), line width 1, gives bottom-left
                        // (10, 56) and top-right (110, 24).
                        points[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + 0.0F + this.element.getY() - this.element.getSizing().getLineWidth() * 4.0F);
                        points[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX(), this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F);
                     } else if (hasStartArrow != 0 && hasEndArrow == 0) {
                        // Start arrow only: the top-right start is lowered by 4 × line width and
                        // the bottom-left end stays on its corner.
                        points[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + 0.0F + this.element.getY());
                        points[2] = new FloatPoint(bounds.getWidth() + this.element.getX() + 0.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F);
                     } else {
                        // No start arrow: the bottom-left end is raised by 4 × and the top-right
                        // start stays on its corner.
                        points[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + 0.0F + this.element.getY() - this.element.getSizing().getLineWidth() * 4.0F);
                        points[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX(), this.element.getY() + 0.0F);
                     }
                  } else if (hasStartArrow != 0 && hasEndArrow != 0) {
                     // Tall or square with both arrows: horizontal insets of 4 × line width on
                     // both ends.
                     points[1] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F, bounds.getHeight() + 0.0F + this.element.getY());
                     points[2] = new FloatPoint(bounds.getWidth() - this.element.getSizing().getLineWidth() * 4.0F + this.element.getX() + 0.0F, this.element.getY() + 0.0F);
                  } else if (hasStartArrow != 0 && hasEndArrow == 0) {
                     // Start arrow only: only the top-right start moves left.
                     points[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + this.element.getY() + 0.0F);
                     points[2] = new FloatPoint(bounds.getWidth() - this.element.getSizing().getLineWidth() * 4.0F + this.element.getX() + 0.0F, this.element.getY() + 0.0F);
                  } else {
                     // No start arrow: only the bottom-left end moves right, by 4 × line width.
                     points[1] = new FloatPoint(this.element.getX() + this.element.getSizing().getLineWidth() * 4.0F + 0.0F, bounds.getHeight() + this.element.getY() + 0.0F);
                     points[2] = new FloatPoint(bounds.getWidth() + this.element.getX() + 0.0F, this.element.getY() + 0.0F);
                  }

                  // The top-right slot is the start in this direction.
                  start = points[2];
                  end = points[1];
                  break;
               // Direction outside 1 to 4: returns the still-empty path without drawing anything.
               default:
                  return path;
               }
               // Reached only after one of directions 1 to 4 has set start and end, so the shared
               // addLine below has both points.
               break;
            }
            // Arrow type 2 ignores the arrow flags entirely. It only distinguishes thick from thin
            // strokes and wide from tall elements.
            case 2: {
               ShapeModel node = this.element;
               switch(node.direction) {
               case 1:
                  // Thick: the wide and tall sub-branches compute identical points.
                  if (node.getSizing().getLineWidth() > 1.0F) {
                     if (this.element.getWidth() > this.element.getHeight()) {
                        // The top-left moves inward by half the line width on both axes, and the
                        // bottom-right is the exact corner. Line width 4 at (10, 20) with bounds
                        // 100 by 40 gives (12, 22) and (110, 60).
                        pointsType2[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F);
                        pointsType2[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight());
                     } else {
                        pointsType2[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F);
                        pointsType2[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight());
                     }
                  } else if (this.element.getWidth() > this.element.getHeight()) {
                     // Thin and wide: vertical 4 × line width insets at both ends, e.g. (10, 24)
                     // to (110, 56) with line width 1.
                     pointsType2[0] = new FloatPoint(this.element.getX() + 0.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F);
                     pointsType2[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth() * 4.0F);
                  } else {
                     // Thin and tall or square: horizontal 4 × insets at both ends.
                     pointsType2[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F);
                     pointsType2[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F + bounds.getHeight());
                  }

                  // Direction 1: top-left to bottom-right.
                  start = pointsType2[0];
                  end = pointsType2[3];
                  break;
               // Direction 2, bottom-left to top-right.
               case 2:
                  // Thick strokes use the exact bottom-left and top-right corners for both
                  // aspects.
                  if (node.getSizing().getLineWidth() > 1.0F) {
                     if (this.element.getWidth() > this.element.getHeight()) {
                        pointsType2[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + 0.0F + this.element.getY());
                        pointsType2[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX(), this.element.getY() + 0.0F);
                     } else {
                        pointsType2[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + 0.0F + this.element.getY());
                        pointsType2[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX(), this.element.getY() + 0.0F);
                     }
                  } else if (this.element.getWidth() > this.element.getHeight()) {
                     // Thin strokes get 4 × line width insets on both ends: vertical for wide
                     // elements, horizontal otherwise.
                     pointsType2[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + this.element.getY() + 0.0F - this.element.getSizing().getLineWidth() * 4.0F);
                     pointsType2[2] = new FloatPoint(bounds.getWidth() + this.element.getX() + 0.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F);
                  } else {
                     // E.g. bounds 40 by 100 at (10, 20) with line width 1 gives (14, 120) to (46,
                     // 20).
                     pointsType2[1] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F, bounds.getHeight() + 0.0F + this.element.getY());
                     pointsType2[2] = new FloatPoint(bounds.getWidth() + this.element.getX() + 0.0F - this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F);
                  }

                  // Drawn from bottom-left to top-right.
                  start = pointsType2[1];
                  end = pointsType2[2];
                  break;
               // Direction 3 computes exactly the points of direction 1 and only reverses the draw
               // order.
               case 3:
                  if (node.getSizing().getLineWidth() > 1.0F) {
                     if (this.element.getWidth() > this.element.getHeight()) {
                        pointsType2[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F);
                        pointsType2[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight());
                     } else {
                        pointsType2[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F);
                        pointsType2[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight());
                     }
                  } else if (this.element.getWidth() > this.element.getHeight()) {
                     pointsType2[0] = new FloatPoint(this.element.getX() + 0.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F);
                     pointsType2[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth() * 4.0F);
                  } else {
                     pointsType2[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F);
                     pointsType2[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F + bounds.getHeight());
                  }

                  // Bottom-right start, top-left end.
                  start = pointsType2[3];
                  end = pointsType2[0];
                  break;
               // Direction 4 repeats direction 2's points, drawn from top-right to bottom-left.
               case 4:
                  if (node.getSizing().getLineWidth() > 1.0F) {
                     if (this.element.getWidth() > this.element.getHeight()) {
                        pointsType2[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + 0.0F + this.element.getY());
                        pointsType2[2] = new FloatPoint(bounds.getWidth() + this.element.getX() + 0.0F, this.element.getY() + 0.0F);
                     } else {
                        pointsType2[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + this.element.getY() + 0.0F);
                        pointsType2[2] = new FloatPoint(bounds.getWidth() + this.element.getX() + 0.0F, this.element.getY() + 0.0F);
                     }
                  } else if (this.element.getWidth() > this.element.getHeight()) {
                     pointsType2[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + this.element.getY() + 0.0F - this.element.getSizing().getLineWidth() * 4.0F);
                     pointsType2[2] = new FloatPoint(bounds.getWidth() + this.element.getX() + 0.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F);
                  } else {
                     pointsType2[1] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F, bounds.getHeight() + this.element.getY() + 0.0F);
                     pointsType2[2] = new FloatPoint(bounds.getWidth() + this.element.getX() + 0.0F - this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F);
                  }

                  // Top-right start, bottom-left end.
                  start = pointsType2[2];
                  end = pointsType2[1];
                  break;
               // Unknown direction: empty path.
               default:
                  return path;
               }
               break;
            }
            // Arrow type 3 in the diagonal branch also ignores the flags. In directions 1 and 3
            // its bottom-right point uses the element's own height rather than the bounds height.
            // Its wide and tall sub-branches are identical throughout.
            case 3: {
               ShapeModel node = this.element;
               switch(node.direction) {
               case 1:
                  // Thick test for direction 1.
                  if (node.getSizing().getLineWidth() > 1.0F) {
                     if (this.element.getWidth() > this.element.getHeight()) {
                        // Thick: the top-left is inset by half the line width on both axes, and
                        // the bottom-right sits at the bounds' right edge and the element's
                        // bottom.
                        pointsType3[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F);
                        pointsType3[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + this.element.getHeight() + 0.0F);
                     } else {
                        pointsType3[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F);
                        pointsType3[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + this.element.getHeight());
                     }
                  } else if (this.element.getWidth() > this.element.getHeight()) {
                     // Thin: the top-left is inset by 4 × line width on both axes, while the
                     // bottom-right moves 4 × left and 4 × down, past the element's bottom. With x
                     // 10, y 20, bounds width 100, element height 40 and line width 1 this gives
                     // (14, 24) to (106, 64).
                     pointsType3[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F);
                     pointsType3[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F + this.element.getHeight() + this.element.getSizing().getLineWidth() * 4.0F);
                  } else {
                     pointsType3[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F);
                     pointsType3[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F + this.element.getHeight() + this.element.getSizing().getLineWidth() * 4.0F);
                  }

                  // Top-left to bottom-right.
                  start = pointsType3[0];
                  end = pointsType3[3];
                  break;
               // Direction 2 measures from the bounds height, not the element height.
               case 2:
                  if (node.getSizing().getLineWidth() > 1.0F) {
                     if (this.element.getWidth() > this.element.getHeight()) {
                        // Thick: the exact bottom-left and top-right corners of the bounds.
                        pointsType3[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + this.element.getY() + 0.0F);
                        pointsType3[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX(), this.element.getY() + 0.0F);
                     } else {
                        pointsType3[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + 0.0F + this.element.getY());
                        pointsType3[2] = new FloatPoint(bounds.getWidth() + this.element.getX() + 0.0F, this.element.getY() + 0.0F);
                     }
                  } else if (this.element.getWidth() > this.element.getHeight()) {
                     // Thin: both ends are inset 4 × line width on both axes, whatever the aspect.
                     // Bounds 100 by 40 at (10, 20) with line width 1 gives (14, 56) to (106, 24).
                     pointsType3[1] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F, bounds.getHeight() + this.element.getY() - this.element.getSizing().getLineWidth() * 4.0F + 0.0F);
                     pointsType3[2] = new FloatPoint(bounds.getWidth() + this.element.getX() - this.element.getSizing().getLineWidth() * 4.0F + 0.0F, this.element.getY() + this.element.getSizing().getLineWidth() * 4.0F + 0.0F);
                  } else {
                     pointsType3[1] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F, bounds.getHeight() + this.element.getY() - this.element.getSizing().getLineWidth() * 4.0F + 0.0F);
                     pointsType3[2] = new FloatPoint(bounds.getWidth() + this.element.getX() - this.element.getSizing().getLineWidth() * 4.0F + 0.0F, this.element.getY() + this.element.getSizing().getLineWidth() * 4.0F + 0.0F);
                  }

                  // Bottom-left to top-right.
                  start = pointsType3[1];
                  end = pointsType3[2];
                  break;
               // Direction 3 repeats direction 1's points, element-height bottom included, and
               // reverses the order.
               case 3:
                  if (node.getSizing().getLineWidth() > 1.0F) {
                     if (this.element.getWidth() > this.element.getHeight()) {
                        pointsType3[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F);
                        pointsType3[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + this.element.getHeight());
                     } else {
                        pointsType3[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F);
                        pointsType3[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + this.element.getHeight());
                     }
                  } else if (this.element.getWidth() > this.element.getHeight()) {
                     pointsType3[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F);
                     pointsType3[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F + this.element.getHeight() + this.element.getSizing().getLineWidth() * 4.0F);
                  } else {
                     pointsType3[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F);
                     pointsType3[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F + this.element.getHeight() + this.element.getSizing().getLineWidth() * 4.0F);
                  }

                  // Bottom-right start, top-left end.
                  start = pointsType3[3];
                  end = pointsType3[0];
                  break;
               // Direction 4 repeats direction 2's points in reverse order.
               case 4:
                  if (node.getSizing().getLineWidth() > 1.0F) {
                     if (this.element.getWidth() > this.element.getHeight()) {
                        pointsType3[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + this.element.getY() + 0.0F);
                        pointsType3[2] = new FloatPoint(bounds.getWidth() + this.element.getX() + 0.0F, this.element.getY() + 0.0F);
                     } else {
                        pointsType3[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + this.element.getY() + 0.0F);
                        pointsType3[2] = new FloatPoint(bounds.getWidth() + this.element.getX() + 0.0F, this.element.getY() + 0.0F);
                     }
                  } else if (this.element.getWidth() > this.element.getHeight()) {
                     pointsType3[1] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F, bounds.getHeight() + this.element.getY() + 0.0F - this.element.getSizing().getLineWidth() * 4.0F);
                     pointsType3[2] = new FloatPoint(bounds.getWidth() + this.element.getX() + 0.0F - this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F);
                  } else {
                     pointsType3[1] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F, bounds.getHeight() + this.element.getY() + 0.0F - this.element.getSizing().getLineWidth() * 4.0F);
                     pointsType3[2] = new FloatPoint(bounds.getWidth() + this.element.getX() + 0.0F - this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F);
                  }

                  // Top-right start, bottom-left end.
                  start = pointsType3[2];
                  end = pointsType3[1];
                  break;
               // Unknown direction: empty path.
               default:
                  return path;
               }
               break;
            }
            // Arrow type 4 uses a 5 × line width inset for thin strokes. Thick strokes in
            // directions 1 and 3 use 1.5 × line width + 1 at the bottom-right. The arrow flags are
            // not consulted.
            case 4: {
               ShapeModel node = this.element;
               switch(node.direction) {
               case 1:
                  // Thick test for direction 1.
                  if (node.getSizing().getLineWidth() > 1.0F) {
                     if (this.element.getWidth() > this.element.getHeight()) {
                        pointsType4[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F);
                        // Thick: the top-left is inset by half the line width, and the
                        // bottom-right by 1.5 × line width + 1 on both axes. Line width 2 at (10,
                        // 20) with bounds 100 by 40 gives (11, 21) to (106, 56).
                        pointsType4[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 1.5F - 1.0F, this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth() * 1.5F - 1.0F);
                     } else {
                        pointsType4[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F);
                        pointsType4[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 1.5F - 1.0F, this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth() * 1.5F - 1.0F);
                     }
                  } else if (this.element.getWidth() > this.element.getHeight()) {
                     // Thin: both ends are inset 5 × line width on both axes, the same for wide
                     // and tall. Line width 1 gives (15, 25) to (105, 55).
                     pointsType4[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 5.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 5.0F);
                     pointsType4[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 5.0F, this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth() * 5.0F);
                  } else {
                     pointsType4[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 5.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 5.0F);
                     pointsType4[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 5.0F, this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth() * 5.0F);
                  }

                  // Top-left to bottom-right.
                  start = pointsType4[0];
                  end = pointsType4[3];
                  break;
               // Direction 2: thick strokes use exact corners.
               case 2:
                  if (node.getSizing().getLineWidth() > 1.0F) {
                     if (this.element.getWidth() > this.element.getHeight()) {
                        pointsType4[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + this.element.getY() + 0.0F);
                        pointsType4[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX(), this.element.getY() + 0.0F);
                     } else {
                        pointsType4[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + 0.0F + this.element.getY());
                        pointsType4[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX(), this.element.getY() + 0.0F);
                     }
                  } else if (this.element.getWidth() > this.element.getHeight()) {
                     // Thin: bottom-left and top-right are each inset 5 × line width on both axes,
                     // e.g. (15, 55) to (105, 25).
                     pointsType4[1] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 5.0F, bounds.getHeight() + this.element.getY() + 0.0F - this.element.getSizing().getLineWidth() * 5.0F);
                     pointsType4[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX() - this.element.getSizing().getLineWidth() * 5.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 5.0F);
                  } else {
                     pointsType4[1] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 5.0F, bounds.getHeight() + 0.0F + this.element.getY() - this.element.getSizing().getLineWidth() * 5.0F);
                     pointsType4[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX() - this.element.getSizing().getLineWidth() * 5.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 5.0F);
                  }

                  // Bottom-left to top-right.
                  start = pointsType4[1];
                  end = pointsType4[2];
                  break;
               // Direction 3 repeats direction 1's points in reverse order.
               case 3:
                  if (node.getSizing().getLineWidth() > 1.0F) {
                     if (this.element.getWidth() > this.element.getHeight()) {
                        pointsType4[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F);
                        pointsType4[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 1.5F - 1.0F, this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth() * 1.5F - 1.0F);
                     } else {
                        pointsType4[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F);
                        pointsType4[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 1.5F - 1.0F, this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth() * 1.5F - 1.0F);
                     }
                  } else if (this.element.getWidth() > this.element.getHeight()) {
                     pointsType4[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 5.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 5.0F);
                     pointsType4[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 5.0F, this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth() * 5.0F);
                  } else {
                     pointsType4[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 5.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 5.0F);
                     pointsType4[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 5.0F, this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth() * 5.0F);
                  }

                  // Bottom-right start, top-left end.
                  start = pointsType4[3];
                  end = pointsType4[0];
                  break;
               // Direction 4 repeats direction 2's points in reverse order.
               case 4:
                  if (node.getSizing().getLineWidth() > 1.0F) {
                     if (this.element.getWidth() > this.element.getHeight()) {
                        pointsType4[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + 0.0F + this.element.getY());
                        pointsType4[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX(), this.element.getY() + 0.0F);
                     } else {
                        pointsType4[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + 0.0F + this.element.getY());
                        pointsType4[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX(), this.element.getY() + 0.0F);
                     }
                  } else if (this.element.getWidth() > this.element.getHeight()) {
                     pointsType4[1] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 5.0F, bounds.getHeight() + 0.0F + this.element.getY() - this.element.getSizing().getLineWidth() * 5.0F);
                     pointsType4[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX() - this.element.getSizing().getLineWidth() * 5.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 5.0F);
                  } else {
                     pointsType4[1] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 5.0F, bounds.getHeight() + 0.0F + this.element.getY() - this.element.getSizing().getLineWidth() * 5.0F);
                     pointsType4[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX() - this.element.getSizing().getLineWidth() * 5.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 5.0F);
                  }

                  // Top-right start, bottom-left end.
                  start = pointsType4[2];
                  end = pointsType4[1];
                  break;
               // Unknown direction: empty path.
               default:
                  return path;
               }
               break;
            }
            // Arrow type 5 ignores the arrow flags. Thick strokes are inset by half the line
            // width, and thin ones by 4 × line width along one axis chosen by aspect.
            case 5: {
               ShapeModel node = this.element;
               switch(node.direction) {
               case 1:
                  // Thick test for direction 1.
                  if (node.getSizing().getLineWidth() > 1.0F) {
                     if (this.element.getWidth() > this.element.getHeight()) {
                        // Thick: both corners are pulled inward by half the line width on both
                        // axes. Line width 4 on bounds 100 by 40 at (10, 20) gives (12, 22) to
                        // (108, 58).
                        pointsType5[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F);
                        pointsType5[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() / 2.0F, this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth() / 2.0F);
                     } else {
                        pointsType5[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F);
                        pointsType5[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() / 2.0F, this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth() / 2.0F);
                     }
                  } else if (this.element.getWidth() > this.element.getHeight()) {
                     // Thin and wide: vertical insets of 4 × line width at each end.
                     pointsType5[0] = new FloatPoint(this.element.getX() + 0.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F);
                     pointsType5[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth() * 4.0F);
                  } else {
                     // Thin and tall or square: horizontal insets of 4 × line width at each end.
                     pointsType5[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F);
                     pointsType5[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F + bounds.getHeight());
                  }

                  // Top-left to bottom-right.
                  start = pointsType5[0];
                  end = pointsType5[3];
                  break;
               // Direction 2, bottom-left to top-right.
               case 2:
                  if (node.getSizing().getLineWidth() > 1.0F) {
                     if (this.element.getWidth() > this.element.getHeight()) {
                        // Thick: exact corners, with no half-width inset, unlike direction 1 for
                        // this type.
                        pointsType5[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + this.element.getY() + 0.0F);
                        pointsType5[2] = new FloatPoint(bounds.getWidth() + this.element.getX() + 0.0F, this.element.getY() + 0.0F);
                     } else {
                        pointsType5[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + this.element.getY() + 0.0F);
                        pointsType5[2] = new FloatPoint(bounds.getWidth() + this.element.getX() + 0.0F, this.element.getY() + 0.0F);
                     }
                  } else if (this.element.getWidth() > this.element.getHeight()) {
                     // Thin: 4 × line width insets, vertical when wide and horizontal when tall or
                     // square.
                     pointsType5[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + this.element.getY() + 0.0F - this.element.getSizing().getLineWidth() * 4.0F);
                     pointsType5[2] = new FloatPoint(bounds.getWidth() + this.element.getX() + 0.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F);
                  } else {
                     pointsType5[1] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F, bounds.getHeight() + this.element.getY() + 0.0F);
                     pointsType5[2] = new FloatPoint(bounds.getWidth() + this.element.getX() + 0.0F - this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F);
                  }

                  // Bottom-left start, top-right end.
                  start = pointsType5[1];
                  end = pointsType5[2];
                  break;
               // Direction 3 repeats direction 1's points in reverse order.
               case 3:
                  if (node.getSizing().getLineWidth() > 1.0F) {
                     if (this.element.getWidth() > this.element.getHeight()) {
                        pointsType5[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F);
                        pointsType5[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() / 2.0F, this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth() / 2.0F);
                     } else {
                        pointsType5[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F);
                        pointsType5[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() / 2.0F, this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth() / 2.0F);
                     }
                  } else if (this.element.getWidth() > this.element.getHeight()) {
                     pointsType5[0] = new FloatPoint(this.element.getX() + 0.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F);
                     pointsType5[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth() * 4.0F);
                  } else {
                     pointsType5[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F);
                     pointsType5[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F + bounds.getHeight());
                  }

                  // Bottom-right start, top-left end.
                  start = pointsType5[3];
                  end = pointsType5[0];
                  break;
               // Direction 4 with a thick stroke differs from direction 2.
               case 4:
                  if (node.getSizing().getLineWidth() > 1.0F) {
                     if (this.element.getWidth() > this.element.getHeight()) {
                        // For a wide element the bottom-left end is raised by 4 × line width,
                        // while a tall or square element uses the exact corners. Line width 2 on
                        // bounds 100 by 40 at (10, 20) puts the end at (10, 52).
                        pointsType5[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + this.element.getY() + 0.0F - this.element.getSizing().getLineWidth() * 4.0F);
                        pointsType5[2] = new FloatPoint(bounds.getWidth() + this.element.getX() + 0.0F, this.element.getY() + 0.0F);
                     } else {
                        pointsType5[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + this.element.getY() + 0.0F);
                        pointsType5[2] = new FloatPoint(bounds.getWidth() + this.element.getX() + 0.0F, this.element.getY() + 0.0F);
                     }
                  } else if (this.element.getWidth() > this.element.getHeight()) {
                     // Thin strokes repeat direction 2's insets.
                     pointsType5[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + this.element.getY() + 0.0F - this.element.getSizing().getLineWidth() * 4.0F);
                     pointsType5[2] = new FloatPoint(bounds.getWidth() + this.element.getX() + 0.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F);
                  } else {
                     pointsType5[1] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F, bounds.getHeight() + 0.0F + this.element.getY());
                     pointsType5[2] = new FloatPoint(bounds.getWidth() + this.element.getX() + 0.0F - this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F);
                  }

                  // Top-right start, bottom-left end.
                  start = pointsType5[2];
                  end = pointsType5[1];
                  break;
               // Unknown direction: empty path.
               default:
                  return path;
               }
               break;
            }
            // Arrow type 0, meaning neither arrow is set, and any type outside 1 to 5 come here.
            // Type 0 always has both flags 0, so it only ever uses the last sub-branch of each
            // thin-stroke group. An unlisted type can still carry flags and reach the others.
            default: {
               ShapeModel node = this.element;
               switch(node.direction) {
               case 1:
                  // Thick test for direction 1, same as case 1.
                  if (node.getSizing().getLineWidth() > 1.0F) {
                     if (this.element.getWidth() > this.element.getHeight()) {
                        // Wide and thick: the exact corners, whatever the flags.
                        points[0] = new FloatPoint(this.element.getX() + 0.0F, this.element.getY() + 0.0F);
                        points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight());
                     } else {
                        points[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F, this.element.getY() + 0.0F);
                        points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth());
                     }
                  } else if (this.element.getWidth() > this.element.getHeight()) {
                     if (hasStartArrow != 0 && hasEndArrow != 0) {
                        points[0] = new FloatPoint(this.element.getX() + 0.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F);
                        points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth() * 4.0F);
                     } else if (hasStartArrow != 0 && hasEndArrow == 0) {
                        points[0] = new FloatPoint(this.element.getX() + 0.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F);
                        points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth() * 1.0F);
                     } else {
                        // Both flags 0 on a thin wide element: only the end is pulled in. With
                        // line width 0.5 on bounds 80 by 30 at (0, 0), the 4 × inset is 2, so (0,
                        // 0) to (80, 28).
                        points[0] = new FloatPoint(this.element.getX() + 0.0F, this.element.getY() + 0.0F);
                        points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth() * 4.0F);
                     }
                  } else if (hasStartArrow != 0 && hasEndArrow != 0) {
                     points[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F);
                     points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F + bounds.getHeight());
                  } else if (hasStartArrow != 0 && hasEndArrow == 0) {
                     points[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F);
                     points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 1.0F, this.element.getY() + 0.0F + bounds.getHeight());
                  } else {
                     // Tall or square, no start arrow: only the end's x is pulled in, e.g. bounds
                     // 30 by 80 with line width 0.5 gives (0, 0) to (28, 80).
                     points[0] = new FloatPoint(this.element.getX() + 0.0F, this.element.getY() + 0.0F);
                     points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F + bounds.getHeight());
                  }

                  start = points[0];
                  end = points[3];
                  break;
               // Direction 2 mirrors case 1's direction 2 exactly.
               case 2:
                  if (node.getSizing().getLineWidth() > 1.0F) {
                     if (this.element.getWidth() > this.element.getHeight()) {
                        points[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + 0.0F + this.element.getY());
                        points[2] = new FloatPoint(bounds.getWidth() + this.element.getX() + 0.0F, this.element.getY() + 0.0F);
                     } else {
                        points[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + 0.0F + this.element.getY());
                        points[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX(), this.element.getY() + 0.0F);
                     }
                  } else if (this.element.getWidth() > this.element.getHeight()) {
                     if (hasStartArrow != 0 && hasEndArrow != 0) {
                        points[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + 0.0F + this.element.getY() - this.element.getSizing().getLineWidth() * 4.0F);
                        points[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX(), this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F);
                     } else if (hasStartArrow != 0 && hasEndArrow == 0) {
                        points[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + 0.0F + this.element.getY() - this.element.getSizing().getLineWidth() * 4.0F);
                        points[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX(), this.element.getY() + 0.0F);
                     } else {
                        // No start arrow, wide: a fixed 1-unit shift on the start and a 4 × inset
                        // on the end. With line width 0.5 on bounds 80 by 30 at (0, 0) that is (1,
                        // 30) to (80, 2).
                        points[1] = new FloatPoint(this.element.getX() + 0.0F + 1.0F, bounds.getHeight() + 0.0F + this.element.getY());
                        points[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX(), this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F);
                     }
                  } else if (hasStartArrow != 0 && hasEndArrow != 0) {
                     points[1] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F, bounds.getHeight() + 0.0F + this.element.getY());
                     points[2] = new FloatPoint(bounds.getWidth() + this.element.getX() + 0.0F - this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F);
                  } else if (hasStartArrow != 0 && hasEndArrow == 0) {
                     points[1] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F, bounds.getHeight() + 0.0F + this.element.getY());
                     points[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX(), this.element.getY() + 0.0F);
                  } else {
                     // No start arrow, tall or square: the same example with bounds 30 by 80 gives
                     // (1, 80) to (28, 0).
                     points[1] = new FloatPoint(this.element.getX() + 1.0F + 0.0F, bounds.getHeight() + 0.0F + this.element.getY());
                     points[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX() - this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F);
                  }

                  start = points[1];
                  end = points[2];
                  break;
               // Direction 3 mirrors case 1's direction 3, bottom-right first.
               case 3:
                  if (node.getSizing().getLineWidth() > 1.0F) {
                     if (this.element.getWidth() > this.element.getHeight()) {
                        points[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F, this.element.getY() + 0.0F);
                        points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth());
                     } else {
                        points[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() / 2.0F, this.element.getY() + 0.0F);
                        points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth());
                     }
                  } else if (this.element.getWidth() > this.element.getHeight()) {
                     if (hasStartArrow != 0 && hasEndArrow != 0) {
                        points[0] = new FloatPoint(this.element.getX() + 0.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F);
                        points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth() * 4.0F);
                     } else if (hasStartArrow != 0 && hasEndArrow == 0) {
                        points[0] = new FloatPoint(this.element.getX() + 0.0F, this.element.getY() + 0.0F);
                        points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight() - this.element.getSizing().getLineWidth() * 4.0F);
                     } else {
                        points[0] = new FloatPoint(this.element.getX() + 0.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F);
                        // No start arrow, wide: the bottom-right start is raised by only 1 unit.
                        // With line width 0.5 on bounds 80 by 30 it runs from (80, 29) to (0, 2).
                        points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth(), this.element.getY() + 0.0F + bounds.getHeight() - 1.0F);
                     }
                  } else if (hasStartArrow != 0 && hasEndArrow != 0) {
                     points[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F);
                     points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F + bounds.getHeight());
                  } else if (hasStartArrow != 0 && hasEndArrow == 0) {
                     points[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 1.0F, this.element.getY() + 0.0F);
                     points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F + bounds.getHeight());
                  } else {
                     // No start arrow, tall or square: top-left inset 4 × and bottom-right inset 1
                     // ×. Bounds 30 by 80 with line width 0.5 gives start (29.5, 80) and end (2,
                     // 0).
                     points[0] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F, this.element.getY() + 0.0F);
                     points[3] = new FloatPoint(this.element.getX() + 0.0F + bounds.getWidth() - this.element.getSizing().getLineWidth() * 1.0F, this.element.getY() + 0.0F + bounds.getHeight());
                  }

                  start = points[3];
                  end = points[0];
                  break;
               // Direction 4 mirrors case 1's direction 4, top-right first.
               case 4:
                  if (node.getSizing().getLineWidth() > 1.0F) {
                     if (this.element.getWidth() > this.element.getHeight()) {
                        points[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + 0.0F + this.element.getY());
                        points[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX(), this.element.getY() + 0.0F);
                     } else {
                        points[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + 0.0F + this.element.getY());
                        points[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX(), this.element.getY() + 0.0F);
                     }
                  } else if (this.element.getWidth() > this.element.getHeight()) {
                     if (hasStartArrow != 0 && hasEndArrow != 0) {
                        points[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + 0.0F + this.element.getY() - this.element.getSizing().getLineWidth() * 4.0F);
                        points[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX(), this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F);
                     } else if (hasStartArrow != 0 && hasEndArrow == 0) {
                        points[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + 0.0F + this.element.getY());
                        points[2] = new FloatPoint(bounds.getWidth() + this.element.getX() + 0.0F, this.element.getY() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F);
                     } else {
                        // No start arrow, wide: the top-right start is the exact corner and the
                        // bottom-left end is raised by 4 ×, e.g. (80, 0) to (0, 28).
                        points[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + 0.0F + this.element.getY() - this.element.getSizing().getLineWidth() * 4.0F);
                        points[2] = new FloatPoint(bounds.getWidth() + 0.0F + this.element.getX(), this.element.getY() + 0.0F);
                     }
                  } else if (hasStartArrow != 0 && hasEndArrow != 0) {
                     points[1] = new FloatPoint(this.element.getX() + 0.0F + this.element.getSizing().getLineWidth() * 4.0F, bounds.getHeight() + 0.0F + this.element.getY());
                     points[2] = new FloatPoint(bounds.getWidth() - this.element.getSizing().getLineWidth() * 4.0F + this.element.getX() + 0.0F, this.element.getY() + 0.0F);
                  } else if (hasStartArrow != 0 && hasEndArrow == 0) {
                     points[1] = new FloatPoint(this.element.getX() + 0.0F, bounds.getHeight() + this.element.getY() + 0.0F);
                     points[2] = new FloatPoint(bounds.getWidth() - this.element.getSizing().getLineWidth() * 4.0F + this.element.getX() + 0.0F, this.element.getY() + 0.0F);
                  } else {
                     // No start arrow, tall or square: only the bottom-left end moves right, e.g.
                     // (30, 0) to (2, 80).
                     points[1] = new FloatPoint(this.element.getX() + this.element.getSizing().getLineWidth() * 4.0F + 0.0F, bounds.getHeight() + this.element.getY() + 0.0F);
                     points[2] = new FloatPoint(bounds.getWidth() + this.element.getX() + 0.0F, this.element.getY() + 0.0F);
                  }

                  start = points[2];
                  end = points[1];
                  break;
               default:
                  // Unknown direction: empty path.
                  return path;
               }
               // Leaves the outer switch with start and end set for the shared addLine.
               break;
            }
            }
         }

         // Reached by the vertical branch for directions 1 and 4, and by every diagonal case with
         // a direction from 1 to 4. It adds one segment from start to end.
         path.addLine(start, end);
      }

      // Hidden elements reach here with the path still empty. Every other route has already added
      // its single segment.
      return path;
   }
}
