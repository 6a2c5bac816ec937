package app.sheet;

import app.util.Bounds;
import docx.render.Canvas2;
import geom2.FloatPoint;
import geom2.Rect;
import geom2.Shape;
import java.util.HashMap;

final class ChartLayout {

  /**
   * Fills the quadrilateral near[0], far[0], far[1], near[1] and strokes its four edges. The fill
   * is plain or shaded at 0.6666667, depending on the widget angle and on which side of the
   * near[1]-far[1] line far[0] lies. A null array or element draws nothing.
   */
  private static void drawEdgeGradient(RenderContext canvas, Widget widget, ChartElement2 element, FloatPoint[] near, FloatPoint[] far) throws Exception {
      if (near == null || far == null || element == null) return;

      ObjectHandle layout = element.getTextLayout();
      Paths.Path path = new Paths.Path();
      path.addPolygon(new FloatPoint[]{near[0], far[0], far[1], near[1]});
      Shape fill = null;
      Canvas2 stroke = StrokeRenderer.createStrokeStyle(element.getStyleHelper());

      try {
          Rect area;
          if (widget.getAngle() != 0 && widget.getAngle() != 360 && widget.getAngle() != 180) {
              if (widget.getAngle() != 90 && widget.getAngle() != 270) {
                  // An edge sharing an x or a y coordinate skips the side test and falls back to
                  // the plain fill below.
                  if (near[1].getXCoord() != far[1].getXCoord() && near[1].getYCoord() != far[1].getYCoord()) {
                      // Line through near[1] and far[1] (y flipped), compared with far[0].
                      float slope = (0.0F - near[1].getYCoord() - (0.0F - far[1].getYCoord())) / (near[1].getXCoord() - far[1].getXCoord());
                      // Example: near[1] at (0,0) and far[1] at (10,-10) give slope 1 and
                      // intercept 0 with y flipped, so far[0] is above the line when its flipped y
                      // exceeds its x.
                      float intercept = 0.0F - far[1].getYCoord() - far[1].getXCoord() * slope;
                      float pointY = 0.0F - far[0].getYCoord();
                      float lineY = slope * far[0].getXCoord() + intercept;
                      // Between 0 and 90 or 270 and 360, far[0] above the line gets the shaded
                      // fill. Between 90 and 270 the test is reversed, so the shaded side turns
                      // with the angle.
                      if (widget.getAngle() > 0 && widget.getAngle() < 90 || widget.getAngle() > 270 && widget.getAngle() < 360) {
                          if (!(pointY > lineY)) {
                              area = Bounds.of(path);
                              fill = PageImages.createFill(layout, area);
                          } else {
                              area = Bounds.of(path);
                              fill = PageImages.createShadedFill(layout, area, 0.6666667F);
                          }
                      } else if (widget.getAngle() > 90 && widget.getAngle() < 270) {
                          if (!(pointY < lineY)) {
                              area = Bounds.of(path);
                              fill = PageImages.createFill(layout, area);
                          } else {
                              area = Bounds.of(path);
                              fill = PageImages.createShadedFill(layout, area, 0.6666667F);
                          }
                      }
                  }
              } else if (far[0].getYCoord() > near[0].getYCoord()) {
                  area = Bounds.of(path);
                  fill = PageImages.createFill(layout, area);
              } else {
                  area = Bounds.of(path);
                  fill = PageImages.createShadedFill(layout, area, 0.6666667F);
              }
          } else if (far[1].getYCoord() > far[0].getYCoord()) {
              if (widget.getAngle() != 0 && widget.getAngle() != 360) {
                  area = Bounds.of(path);
                  fill = PageImages.createFill(layout, area);
              } else {
                  area = Bounds.of(path);
                  fill = PageImages.createShadedFill(layout, area, 0.6666667F);
              }
          } else if (widget.getAngle() == 0 || widget.getAngle() == 360) {
              area = Bounds.of(path);
              fill = PageImages.createFill(layout, area);
          } else {
              area = Bounds.of(path);
              fill = PageImages.createShadedFill(layout, area, 0.6666667F);
          }

          // Fill is still null here for such an edge, or for an angle outside 0 to 360, such as
          // 400 or -10.
          if (fill == null) {
              fill = PageImages.createFill(layout, Bounds.of(path));
          }
          canvas.drawFrame(fill, path);
          canvas.drawSegment(stroke, near[0], far[0]);
          canvas.drawSegment(stroke, far[0], far[1]);
          canvas.drawSegment(stroke, far[1], near[1]);
          canvas.drawSegment(stroke, near[1], near[0]);
          if (fill != null) {
              fill.release();
          }
      } finally {
          if (stroke != null) {
              stroke.dispose();
          }
      }
  }

  /**
   * The fill is drawn only when the brush fill has entries, then the stroke if visible. bounds is
   * changed in place, so the caller sees the narrowed width and a height of at least 1.
   */
  private static void drawBox(RenderContext canvas, Brush brush, Rect bounds) throws Exception {
      if (brush.getFill().getCount() != 0) {
          Shape fill = PageImages.createFill(brush.getFill(), bounds);
          try {
              canvas.drawImage(fill, bounds);
          } finally {
              if (fill != null) {
                  fill.dispose();
              }

          }
      }

      if (brush.getStroke().isVisible()) {
          // Keep the outline inside the box.
          if (bounds.getWidth() > brush.getStroke().getLine().getWidth() / 2.0) {
              bounds.setWidth(bounds.getWidth() - (float) brush.getStroke().getLine().getWidth() / 2.0F);
          }

          // A box shorter than 1 is outlined at height 1.
          if (bounds.getHeight() < 1.0F) {
              bounds.setHeight(1.0F);
          }

          StrokeRenderer.drawStrokedBounds(canvas, bounds, brush.getStroke());
      }

  }

  /**
   * Draws a ring as shaded side slices plus a face and its outline. Nothing is drawn for an empty
   * widget. The two indexes come from topPoints only and are used for both arcs.
   */
  private static void drawRing(RenderContext canvas, ChartElement2 element, HashMap topPoints, HashMap basePoints, float depth, int startAngle, int endAngle) throws Exception {
      Widget widget = element.getContext();
      if (widget.isEmpty()) {
          return;
      }
      element.getParentGroup().getBorderStyle();
      ObjectHandle layout = element.getTextLayout();
      int angle = widget.getAngle();
      FloatPoint[] topEndHolder = new FloatPoint[]{null};
      FloatPoint[] topStartHolder = new FloatPoint[]{null};
      int[] firstIndexHolder = new int[]{0};
      int[] secondIndexHolder = new int[]{0};
      findExtremes(topPoints, topEndHolder, topStartHolder, firstIndexHolder, secondIndexHolder);
      FloatPoint topEnd = topEndHolder[0];
      FloatPoint topStart = topStartHolder[0];
      int firstIndex = firstIndexHolder[0];
      int secondIndex = secondIndexHolder[0];
      FloatPoint[] baseEndHolder = new FloatPoint[]{null};
      FloatPoint[] baseStartHolder = new FloatPoint[]{null};
      findExtremes(basePoints, baseEndHolder, baseStartHolder, new int[]{0}, new int[]{0});
      FloatPoint baseEnd = baseEndHolder[0];
      FloatPoint baseStart = baseStartHolder[0];
      // Only a nonzero depth gets a side wall.
      if (depth != 0.0F) {
          // The side wall is drawn in angular slices, each shaded by its angle.
          float step = 360.0F / (topEnd.getXCoord() - topStart.getXCoord());
          if (step > 10.0F) {
              step = 10.0F;
          } else if (step < 1.0F) {
              step = 1.0F;
          }

          float first = startAngle + angle;
          float current = first;
          float shade = 0.5F;
          int end = endAngle + angle;
          float last = end;

          while (current <= last) {
              // Keys are whole degrees taken as current modulo 360 and truncated, so a negative
              // current looks up a negative key.
              int index = (int) (current % 360.0F);
              FloatPoint topFrom = (FloatPoint) topPoints.get(index);
              FloatPoint baseFrom = (FloatPoint) basePoints.get(index);
              if (current == first) {
                  // The first slice starts on the exact extreme points rather than on the
                  // whole-degree entry.
                  topFrom = topStart;
                  baseFrom = baseStart;
              }

              float offset = current - startAngle;
              float sliceWidth;
              // At these offsets, chosen by angle, the slice is doubled so it covers two steps.
              if (offset == 45.0F && angle <= 30 || offset == 135.0F && angle > 30 || offset == 90.0F || offset == 180.0F
                      || offset == 225.0F && angle > 120 || offset == 270.0F || offset == 315.0F && angle > 210 || offset == 360.0F
                      || offset == 405.0F && angle > 300 || offset == 450.0F) {
                  sliceWidth = 2.0F * step;
              } else {
                  sliceWidth = step;
              }

              if (current == first) {
                  // The first slice is shortened so that later offsets land on whole multiples of
                  // step, and offset already includes angle. With angle 25 and step 10 the first
                  // slice spans 5 degrees and the next one starts at offset 30. This alignment is
                  // what lets the exact equality tests against 45, 90 and so on ever match.
                  sliceWidth = step - angle % step;
              }

              float next = current + sliceWidth;
              int nextIndex;
              if (next > last) {
                  nextIndex = end % 360;
              } else {
                  nextIndex = (int) (next % 360.0F);
              }

              FloatPoint topTo = (FloatPoint) topPoints.get(nextIndex);
              FloatPoint baseTo = (FloatPoint) basePoints.get(nextIndex);
              // A slice that reaches or passes the end is closed on the exact end points, so the
              // wall stops at endAngle.
              if (next >= last) {
                  baseTo = baseEnd;
                  topTo = topEnd;
              }

              Paths.Path slice = new Paths.Path();
              slice.addSegment(topFrom, topTo);
              slice.addSegment(topTo, baseTo);
              slice.addSegment(baseTo, baseFrom);
              slice.addSegment(baseFrom, topFrom);
              float shadeBase;
              float shadeDelta;
              // Shade rises linearly with offset up to a turning offset and then falls, and both
              // formulas give 1.0 there, so the shade has no jump. For angle 60, offset 90 gives
              // 0.875 and offset 135 gives 1.0. Negative angles and angles above 360 match no
              // inner branch and keep the previous slice's shade, starting from 0.5.
              if (angle < 0 || angle > 30) {
                  shadeBase = 0.625F;
                  if (angle > 30 && angle <= 120) {
                      shadeDelta = offset / 180.0F * 0.5F;
                      if (offset < 135.0F) {
                          shade = shadeDelta + shadeBase;
                      } else {
                          shade = 1.375F - shadeDelta;
                      }
                  } else if (angle > 120 && angle <= 210) {
                      shadeDelta = (offset - 90.0F) / 180.0F * 0.5F;
                      if (offset < 225.0F) {
                          shade = shadeDelta + shadeBase;
                      } else {
                          shade = 1.375F - shadeDelta;
                      }
                  } else if (angle > 210 && angle <= 300) {
                      shadeDelta = (offset - 180.0F) / 180.0F * 0.5F;
                      if (offset < 315.0F) {
                          shade = shadeDelta + shadeBase;
                      } else {
                          shade = 1.375F - shadeDelta;
                      }
                  } else if (angle > 300 && angle <= 360) {
                      shadeDelta = (offset - 270.0F) / 180.0F * 0.5F;
                      if (offset < 405.0F) {
                          shade = shadeDelta + shadeBase;
                      } else {
                          shade = 1.375F - shadeDelta;
                      }
                  }
              } else if (!(offset < 45.0F)) {
                  shade = 1.125F - offset / 180.0F * 0.5F;
              } else {
                  shadeBase = 0.75F;
                  shadeDelta = offset / 90.0F * 0.5F;
                  shade = shadeDelta + shadeBase;
              }

              // A shade of exactly 1.0 is never passed on; it is lowered by 1/90 to about 0.989.
              if (shade == 1.0F) {
                  shade -= 0.011111111F;
              }

              Shape fill = PageImages.createShadedFill(layout, Bounds.of(slice), shade);

              try {
                  canvas.clipPath(new Canvas2(fill), slice);
                  canvas.drawFrame(fill, slice);
              } finally {
                  if (fill != null) {
                      fill.dispose();
                  }
              }
              slice.reset();
              // This advances by sliceWidth.
              current = current + (sliceWidth - step) + step;
          }
      }

      Canvas2 stroke = StrokeRenderer.createStrokeStyle(element.getStyleHelper());

      try {
          Paths.Path topPath = new Paths.Path();
          Paths.Path basePath = new Paths.Path();
          FloatPoint[] topArray = new FloatPoint[topPoints.size()];
          FloatPoint[] baseArray = new FloatPoint[topPoints.size()];
          ArrayUtil.clear(topArray);
          ArrayUtil.clear(baseArray);

          // Both maps need an Integer key for every whole degree 0 to 360. The arrays are sized
          // from topPoints, so fewer than 361 entries throws ArrayIndexOutOfBoundsException.
          for (int degree = 0; degree <= 360; ++degree) {
              topArray[degree] = (FloatPoint) topPoints.get(degree);
              baseArray[degree] = (FloatPoint) basePoints.get(degree);
          }

          topPath.addPolyline(topArray);
          basePath.addPolyline(baseArray);
          // The signs of gap and depth choose which face is filled and which point set gets the
          // arc. Shade bounds always come from basePath, even when topPath is filled. A gap of
          // exactly zero draws only the two outlines.
          if (widget.getGap() > 0) {
              if (depth < 0.0F) {
                  Shape fill = PageImages.createShadedFill(layout, Bounds.of(basePath), 0.7F);

                  try {
                      canvas.drawFrame(fill, basePath);
                  } finally {
                      if (fill != null) {
                          fill.dispose();
                      }
                  }
                  canvas.clipPath(stroke, basePath);
                  drawArc(canvas, firstIndex, secondIndex, topPoints, stroke);
              } else if (!(depth > 0.0F)) {
                  Shape fill = PageImages.createShadedFill(layout, Bounds.of(basePath), 0.7F);

                  try {
                      canvas.drawFrame(fill, topPath);
                  } finally {
                      if (fill != null) {
                          fill.dispose();
                      }
                  }
                  canvas.clipPath(stroke, topPath);
              } else {
                  Shape fill = PageImages.createShadedFill(layout, Bounds.of(basePath), 0.0F);

                  try {
                      canvas.drawFrame(fill, topPath);
                  } finally {
                      if (fill != null) {
                          fill.dispose();
                      }
                  }
                  canvas.clipPath(stroke, topPath);
                  drawArc(canvas, firstIndex, secondIndex, basePoints, stroke);
              }
          } else if (widget.getGap() >= 0) {
              canvas.drawEllipse(stroke, topStart.getXCoord(), topStart.getYCoord(), topEnd.getXCoord(), topEnd.getYCoord());
              canvas.drawEllipse(stroke, baseStart.getXCoord(), baseStart.getYCoord(), baseEnd.getXCoord(), baseEnd.getYCoord());
          } else if (!(depth < 0.0F)) {
              if (depth > 0.0F) {
                  Shape fill = PageImages.createShadedFill(layout, Bounds.of(basePath), 0.7F);

                  try {
                      canvas.drawFrame(fill, basePath);
                  } finally {
                      if (fill != null) {
                          fill.dispose();
                      }
                  }
                  canvas.clipPath(stroke, basePath);
                  drawArc(canvas, firstIndex, secondIndex, topPoints, stroke);
              } else {
                  Shape fill = PageImages.createShadedFill(layout, Bounds.of(basePath), 0.0F);

                  try {
                      canvas.drawFrame(fill, topPath);
                  } finally {
                      if (fill != null) {
                          fill.dispose();
                      }
                  }
                  canvas.clipPath(stroke, topPath);
              }
          } else {
              Shape fill = PageImages.createShadedFill(layout, Bounds.of(basePath), 0.0F);

              try {
                  canvas.drawFrame(fill, topPath);
              } finally {
                  if (fill != null) {
                      fill.dispose();
                  }
              }
              canvas.clipPath(stroke, topPath);
              drawArc(canvas, firstIndex, secondIndex, basePoints, stroke);
          }

          if (depth != 0.0F) {
              canvas.drawEllipse(stroke, topStart.getXCoord(), topStart.getYCoord(), baseStart.getXCoord(), baseStart.getYCoord());
              canvas.drawEllipse(stroke, topEnd.getXCoord(), topEnd.getYCoord(), baseEnd.getXCoord(), baseEnd.getYCoord());
          }
      } finally {
          if (stroke != null) {
              stroke.dispose();
          }

      }
  }

  /**
   * Draws one bar with fill, outline and optional shadow. bounds is changed in place: left may be
   * truncated, top moves up 0.5 when filled, and height shrinks where the bar crosses the
   * baseline.
   */
  private static void drawBarSegment(RenderContext canvas, ChartElement2 element, Rect bounds, Color2 color, float baseline, ChartOptions2 options) throws Exception {
      if (element.getTextLayout().getCount() != 0 || element.getStyleHelper().isVisible()) {
          // The element keeps a copy taken before those adjustments, and only when there is a fill
          // or a visible stroke.
          element.setBounds(new Rect(bounds.getLeft(), bounds.getTop(), bounds.getWidth(), bounds.getHeight()));
      }

      // Bars narrower than 10 have their left edge truncated to a whole number.
      if (bounds.getWidth() < 10.0F) {
          bounds.setLeft((int) bounds.getLeft());
      }

      boolean fixed = element.getParentGroup().getBorderStyle().getPrintSetupModel().isEnabled();
      // The print setup flag applies unless the layout is past its initial state, in which case
      // its own fixed flag wins.
      if (!element.getTextLayout().initial) {
          fixed = element.getTextLayout().isFixed();
      }

      int reachesBaseline = 0;
      // The 2-unit margin keeps a bar that ends at the baseline from counting as inverted; which
      // side counts depends on isReversed.
      boolean inverted = bounds.getBottom() - 2.0F > baseline && fixed && !options.isReversed() || bounds.getTop() + 2.0F < baseline && fixed && options.isReversed();
      if (element.getTextLayout().getCount() != 0) {
          Shape fill = PageImages.createBarFill(element.getTextLayout(), bounds, inverted);

          try {
              // The raised top stays for the outline and shadow below.
              bounds.setTop(bounds.getTop() - 0.5F);
              canvas.drawImage(fill, bounds);
          } finally {
              if (fill != null) {
                  fill.dispose();
              }
          }
      }

      // When the midpoint is above the baseline and the bottom below it, height loses half the
      // line width, but only if it is taller than that.
      if (bounds.getTop() + bounds.getHeight() / 2.0F < baseline && bounds.getBottom() > baseline && bounds.getHeight() > element.getStyleHelper().getLine().getWidth() / 2.0) {
          bounds.setHeight(bounds.getHeight() - (float) element.getStyleHelper().getLine().getWidth() / 2.0F);
      }

      StrokeRenderer.drawStrokedBounds(canvas, bounds, element.getStyleHelper());
      // This test uses the height as adjusted above; a bottom less than 2 past the baseline counts
      // as reaching it.
      if (bounds.getBottom() - 2.0F < baseline) {
          reachesBaseline = 1;
      }

      // Only hidden elements with a fill or a stroke type other than 0 get a shadow.
      if (element.isHidden() && (element.getTextLayout().getCount() != 0 || element.getStyleHelper().getType() != 0)) {
          float shadowWidth = 2.0F;
          Canvas2 shadow = new Canvas2(Color2.shadowColor(), shadowWidth);

          try {
              // Shadow along the right edge and, unless at the baseline, the bottom edge.
              Paths.Path path = new Paths.Path();
              path.addLine(bounds.getRight() + 1.0F, bounds.getTop() + shadowWidth, bounds.getRight() + 1.0F, bounds.getBottom() + 1.0F);
              if (reachesBaseline == 0) {
                  path.addLine(bounds.getLeft() + shadowWidth, bounds.getBottom() + 1.0F, bounds.getRight() + 1.0F, bounds.getBottom() + 1.0F);
              }

              canvas.clipPath(shadow, path);
          } finally {
              shadow.dispose();
          }
      }

  }

  /**
   * Zoom levels 0 to 2 lay out rings and 3 to 5 bar groups; any other level draws nothing and
   * leaves ratioHolder unchanged. ratioHolder carries the ratio from one element to the next, so a
   * zero-valued element reuses it for both ends.
   */
  private static void drawSeriesByType(RenderContext canvas, ChartElement2 element, Widget widget, float x, float y, float width, float height, float offset, double value, double[] ratioHolder) throws Exception {
      SheetContext context = element.getParentGroup().getBorderStyle();
      double nextRatio = 1.0D;
      switch (context.getZoomLevel()) {
          case 0:
              layoutRings(canvas, element, widget, x, y, width, height, offset, 1.0F, 1.0F);
              break;
          case 1: {
              // Without a value range or sign sums, ratio stays 0 and nextRatio 1, and 0 is
              // carried to the next element.
              double ratio = 0.0D;
              if (context.usesValueRange() || context.usesSignSums()) {
                  double[] positive = new double[]{0.0D};
                  double[] negative = new double[]{0.0D};
                  sumSigns(context.getParentBook(), element.getIndexInParent(), positive, negative);
                  double positiveTotal = positive[0];
                  double negativeTotal = negative[0];
                  if (element.getValue() == 0.0D) {
                      ratio = ratioHolder[0];
                      nextRatio = ratioHolder[0];
                  } else if (element.getValue() > 0.0D) {
                      if (positiveTotal == 0.0D) {
                          ratio = 1.0D;
                      } else {
                          // ratio is the share of the total left after value, nextRatio the share
                          // left before this element's own value. With a total of 100, value 60
                          // and element value 20, ratio is 0.4 and nextRatio 0.6. A zero total
                          // gives ratio 1 and leaves nextRatio at 1.
                          ratio = (positiveTotal - value) / positiveTotal;
                      }

                      if (positiveTotal != 0.0D) {
                          nextRatio = (positiveTotal - (value - element.getValue())) / positiveTotal;
                      }
                  } else {
                      ratio = negativeTotal == 0.0D ? 1.0D : (negativeTotal - value) / negativeTotal;
                      if (negativeTotal != 0.0D) {
                          nextRatio = (negativeTotal - (value - element.getValue())) / negativeTotal;
                      }
                  }
              }

              ratioHolder[0] = ratio;
              layoutRings(canvas, element, widget, x, y, width, height, offset, (float) ratio, (float) nextRatio);
              break;
          }
          case 2: {
              double ratio;
              // Totals come from findValueRange when a value range is used and from sumSigns when
              // only sign sums are. Otherwise deviationFactor is used, narrowed to float, with
              // nextRatio 1.
              if (context.usesValueRange()) {
                  double[] positive = new double[]{0.0D};
                  double[] negative = new double[]{0.0D};
                  findValueRange(context.getParentBook(), element.getIndexInParent(), positive, negative);
                  double positiveTotal = positive[0];
                  double negativeTotal = negative[0];
                  if (element.getValue() == 0.0D) {
                      ratio = ratioHolder[0];
                      nextRatio = ratioHolder[0];
                  } else if (element.getValue() > 0.0D) {
                      ratio = positiveTotal == 0.0D ? 1.0D : (positiveTotal - value) / positiveTotal;
                      if (positiveTotal != 0.0D) {
                          nextRatio = (positiveTotal - (value - element.getValue())) / positiveTotal;
                      }
                  } else {
                      ratio = negativeTotal == 0.0D ? 1.0D : (negativeTotal - value) / negativeTotal;
                      if (negativeTotal != 0.0D) {
                          nextRatio = (negativeTotal - (value - element.getValue())) / negativeTotal;
                      }
                  }
              } else if (!context.usesSignSums()) {
                  ratio = (float) deviationFactor(element);
              } else {
                  double[] positive = new double[]{0.0D};
                  double[] negative = new double[]{0.0D};
                  sumSigns(context.getParentBook(), element.getIndexInParent(), positive, negative);
                  double positiveTotal = positive[0];
                  double negativeTotal = negative[0];
                  if (element.getValue() == 0.0D) {
                      ratio = ratioHolder[0];
                      nextRatio = ratioHolder[0];
                  } else if (element.getValue() > 0.0D) {
                      ratio = positiveTotal == 0.0D ? 1.0D : (positiveTotal - value) / positiveTotal;
                      if (positiveTotal != 0.0D) {
                          nextRatio = (positiveTotal - (value - element.getValue())) / positiveTotal;
                      }
                  } else {
                      ratio = negativeTotal == 0.0D ? 1.0D : (negativeTotal - value) / negativeTotal;
                      if (negativeTotal != 0.0D) {
                          nextRatio = (negativeTotal - (value - element.getValue())) / negativeTotal;
                      }
                  }
              }

              ratioHolder[0] = ratio;
              layoutRings(canvas, element, widget, x, y, width, height, offset, (float) ratio, (float) nextRatio);
              break;
          }
          case 3:
              // Level 3 resets the carried ratio to 1; level 0 leaves it as it was.
              ratioHolder[0] = 1.0D;
              drawBarGroup(canvas, element, widget, x, y, width, height, offset, 1.0F, 1.0F);
              break;
          case 4: {
              // Same rules as level 1, so the carried ratio can become 0 here too.
              double ratio = 0.0D;
              if (context.usesValueRange() || context.usesSignSums()) {
                  double[] positive = new double[]{0.0D};
                  double[] negative = new double[]{0.0D};
                  sumSigns(context.getParentBook(), element.getIndexInParent(), positive, negative);
                  double positiveTotal = positive[0];
                  double negativeTotal = negative[0];
                  if (element.getValue() == 0.0D) {
                      ratio = ratioHolder[0];
                      nextRatio = ratioHolder[0];
                  } else if (element.getValue() > 0.0D) {
                      if (positiveTotal == 0.0D) {
                          ratio = 1.0D;
                      } else {
                          ratio = (positiveTotal - value) / positiveTotal;
                      }

                      if (positiveTotal != 0.0D) {
                          nextRatio = (positiveTotal - (value - element.getValue())) / positiveTotal;
                      }
                  } else {
                      ratio = negativeTotal == 0.0D ? 1.0D : (negativeTotal - value) / negativeTotal;
                      if (negativeTotal != 0.0D) {
                          nextRatio = (negativeTotal - (value - element.getValue())) / negativeTotal;
                      }
                  }
              }

              ratioHolder[0] = ratio;
              drawBarGroup(canvas, element, widget, x, y, width, height, offset, (float) ratio, (float) nextRatio);
              break;
          }
          case 5: {
              double ratio;
              if (context.usesValueRange()) {
                  double[] positive = new double[]{0.0D};
                  double[] negative = new double[]{0.0D};
                  findValueRange(context.getParentBook(), element.getIndexInParent(), positive, negative);
                  double positiveTotal = positive[0];
                  double negativeTotal = negative[0];
                  if (element.getValue() == 0.0D) {
                      ratio = ratioHolder[0];
                      nextRatio = ratioHolder[0];
                  } else if (element.getValue() > 0.0D) {
                      ratio = positiveTotal == 0.0D ? 1.0D : (positiveTotal - value) / positiveTotal;
                      if (positiveTotal != 0.0D) {
                          nextRatio = (positiveTotal - (value - element.getValue())) / positiveTotal;
                      }
                  } else {
                      ratio = negativeTotal == 0.0D ? 1.0D : (negativeTotal - value) / negativeTotal;
                      if (negativeTotal != 0.0D) {
                          nextRatio = (negativeTotal - (value - element.getValue())) / negativeTotal;
                      }
                  }
              } else if (!context.usesSignSums()) {
                  ratio = (float) deviationFactor(element);
              } else {
                  double[] positive = new double[]{0.0D};
                  double[] negative = new double[]{0.0D};
                  sumSigns(context.getParentBook(), element.getIndexInParent(), positive, negative);
                  double positiveTotal = positive[0];
                  double negativeTotal = negative[0];
                  if (element.getValue() == 0.0D) {
                      ratio = ratioHolder[0];
                      nextRatio = ratioHolder[0];
                  } else if (element.getValue() > 0.0D) {
                      ratio = positiveTotal == 0.0D ? 1.0D : (positiveTotal - value) / positiveTotal;
                      if (positiveTotal != 0.0D) {
                          nextRatio = (positiveTotal - (value - element.getValue())) / positiveTotal;
                      }
                  } else {
                      ratio = negativeTotal == 0.0D ? 1.0D : (negativeTotal - value) / negativeTotal;
                      if (negativeTotal != 0.0D) {
                          nextRatio = (negativeTotal - (value - element.getValue())) / negativeTotal;
                      }
                  }
              }

              ratioHolder[0] = ratio;
              drawBarGroup(canvas, element, widget, x, y, width, height, offset, (float) ratio, (float) nextRatio);
              break;
          }
      }

  }

}
