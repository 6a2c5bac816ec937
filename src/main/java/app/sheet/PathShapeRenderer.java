/*
 * Draws a shape described by segments of scaled path commands. buildPaths turns each entry of the
 * shape's row list into its own ShapePath, scaled from that entry's coordinate space into the
 * paint rectangle, and records two flags for it. drawContent2 then fills the paths flagged for
 * filling and passes those flagged closed to clipPath, before the inherited content is drawn and
 * the clip is cleared.
 */
package app.sheet;

import geom2.DrawingPen;
import geom2.IntPoint;
import geom2.Rect;
import geom2.Shape;
import java.util.ArrayList;
import app.sheet.ShapePath;

class PathShapeRenderer extends ShapeRenderer5  {
  PathShapeRenderer(RenderContext canvas, float originalLeft, float originalTop, ShapeStyle2 shape)  {
    super(canvas, originalLeft, originalTop, shape);
  }

  /**
   * Returns null when the shape has no row list and an empty array when the list has no entries.
   * Otherwise it returns one PathState for each entry, in list order.
   */
  private PathState[] buildPaths(Rect paintRect)
  {
    if (shape.getRowList() == null)
      return (PathState[])null;

    RowList segmentWrapper = shape.getRowList();
    int segSize = segmentWrapper.getItems().size();
    PathState[] states = new PathState[segSize];

    for (int i = 0; i < segSize; i++)
      states[i] = new PathState();

    // The rectangle is cut to whole units before scaling.
    int x0 = (int)paintRect.getLeft(); int y0 = (int)paintRect.getTop();
    int rw = (int)paintRect.getWidth(); int rh = (int)paintRect.getHeight();
    // The current point is kept across segments and is not reset for each one, so a segment that
    // draws before its first start command begins from the last point of the previous segment.
    float curX = 0.0F; float curY = 0.0F;
    for (int si = 0; si < segSize; si++)
    {
      MeasureState measures = (MeasureState)segmentWrapper.getItems().get(si);
      // The entry's width and height form the coordinate space its points are given in.
      int S = (int)measures.getWidth();
      int L = (int)measures.getHeight();
      // A zero extent is raised to 1 so the divisions below cannot divide by zero.
      if (S == 0)
        S = 1;
      if (L == 0)
        L = 1;

      ShapePath path = new ShapePath();
      for (IndexedList data : (ArrayList<IndexedList>)((MeasureState)segmentWrapper.getItems().get(si)).getItems()) {
        IntPoint[] pt = new IntPoint[4];
        data.getItems().size();

        // Commands carry one, two or four points. Any other count leaves all of pt null.
        if (data.getItems().size() == 1)
          pt[0] = (IntPoint)data.getItems().get(0);
        else if (data.getItems().size() == 2)
        {
          pt[0] = (IntPoint)data.getItems().get(0);
          pt[1] = (IntPoint)data.getItems().get(1);
        }
        else if (data.getItems().size() == 4)
        {
          pt[0] = (IntPoint)data.getItems().get(0);
          pt[1] = (IntPoint)data.getItems().get(1);
          pt[2] = (IntPoint)data.getItems().get(2);
          pt[3] = (IntPoint)data.getItems().get(3);
        }

        // Command 0 passes the current point and the scaled second point to quadTo, then makes the
        // second point current. Command 1 draws a cubic curve using points 1 to 3 and ends at
        // point 3. Command 2 starts a subpath at point 0. Command 3 closes the subpath.
        switch (data.getIndex())
        {
        case 0:
          // For example, with S = 21600, rw = 200 and x0 = 10, an x of 10800 maps to 10800 / 21600
          // * 200 + 10 = 110.
          float nextX = (float)pt[1].getXCoord() / S * rw + x0;
          float nextY = (float)pt[1].getYCoord() / L * rh + y0;
          path.quadTo(curX, curY, nextX, nextY);
          curX = nextX;
          curY = nextY;
          break;
        case 1:
          float curX1 = x0 + (float)pt[1].getXCoord() / S * rw;
          float curY1 = (float)pt[1].getYCoord() / L * rh + y0;
          float curX2 = x0 + (float)pt[2].getXCoord() / S * rw;
          float curY2 = (float)pt[2].getYCoord() / L * rh + y0;
          float endX = x0 + (float)pt[3].getXCoord() / S * rw;
          float endY = (float)pt[3].getYCoord() / L * rh + y0;
          path.cubicTo(curX, curY, curX1, curY1, curX2, curY2, endX, endY);
          curX = endX;
          curY = endY;
          break;
        case 2:
          path.startSubpath();
          curX = x0 + (float)pt[0].getXCoord() / S * rw;
          curY = (float)pt[0].getYCoord() / L * rh + y0;
          break;
        case 3:
          path.closeSubpath();
        }

      }

      states[si].path = path;
      // The filled flag comes from isClosed, and the closed flag comes from isReversed.
      states[si].filled = measures.isClosed();
      states[si].closed = measures.isReversed();
    }

    return states;
  }

  @Override
  void drawShape()
    throws Exception
  {
    drawContent2();
  }

  void drawContent2()
    throws Exception
  {
     float originalLeft = shape.getRect().getLeft();
        float originalTop = shape.getRect().getTop();
        float dw = shape.getRect().getWidth();
        float dh = shape.getRect().getHeight();
        Rect avail = new Rect(originalLeft, originalTop, dw, dh);

        canvas.getCanvasInfo();
        // Flag 4 is set before anything is drawn, and the clip is cleared again after the
        // inherited content.
        canvas.setFlag(4, true);

        DrawingPen drawProperty = LabelUtil.toCanvas(shape.getTimer());
        PathState[] paths = buildPaths(avail);
        if (paths == null)
        {
          return;
        }

        int numberOfSegs = paths.length;
        if (numberOfSegs == 0)
        {
          return;
        }

        // The fill and the clipPath call are decided separately for each path, so a path can
        // receive either one, both or neither.
        for (int cnt = 0; cnt < numberOfSegs; cnt++)
        {
          // Fills are skipped entirely while the state machine needs a recalculation.
          if (!shape.getStateMachine().needsRecalc())
          {
            if (paths[cnt].filled)
            {
              Shape paint = LabelUtil.buildPath(shape.getStateMachine(), paths[cnt].path);

              canvas.drawFrame(paint, paths[cnt].path);
            }
          }

          if ((!shape.getTimer().isAutoColor()) && 
            (paths[cnt].closed))
          {
            canvas.clipPath(drawProperty, paths[cnt].path);
          }

        }

        // The inherited content is drawn after all paths, with whatever clip the loop left in
        // place.
        super.drawContent();
        
        canvas.setClip(null);
  }
}
