/*
 * Draws a preset shape by handing fixed geometry tables and three adjustable sizes to
 * PresetGeometryRenderer within a 21600 by 21600 coordinate box. drawShape reads up to three
 * adjustment items from the shape, converts them with UnitConverter and stores them in sizes. That
 * array persists between draws on the same renderer. It then sets a white color when the state
 * machine is in its default state, draws the geometry and the inherited content, and clears the
 * clip.
 */
package app.sheet;
import geom2.Bounds;
import geom2.IntPoint;

class PaneRenderer
  extends ShapeRenderer5
{
  /**
   * These tables are static, so every instance passes the same arrays to RouteConfig, and a change
   * to them affects all instances.
   */
  static IntPoint[] offsetTable = { new IntPoint(0, 0), new IntPoint(43200, -2147483643), new IntPoint(21600, 0), new IntPoint(-2147483635, -2147483633), new IntPoint(0, -2147483642), new IntPoint(43200, -2147483634), new IntPoint(-2147483635, -2147483633), new IntPoint(21600, -2147483642), new IntPoint(21600, 0), new IntPoint(0, 0), new IntPoint(43200, -2147483643), new IntPoint(0, -2147483639), new IntPoint(-2147483646, -2147483637), new IntPoint(-2147483646, -2147483631), new IntPoint(21600, -2147483629), new IntPoint(-2147483646, -2147483630), new IntPoint(-2147483646, -2147483632), new IntPoint(0, -2147483642), new IntPoint(43200, -2147483634), new IntPoint(-2147483646, -2147483632), new IntPoint(0, -2147483640), new IntPoint(0, -2147483639) };
  static int[] codeTable = { 41732, 42244, 1, 24576, 32770, 41732, 4, 42244, 1, 24576, 32768 };
  static PathEntry[] styleTable = { new PathEntry(8192, 327, 0, 0), new PathEntry(8192, 328, 0, 0), new PathEntry(8192, 329, 0, 0), new PathEntry(32768, 21600, 0, 328), new PathEntry(32768, 21600, 0, 329), new PathEntry(24576, 327, 1027, 0), new PathEntry(57344, 328, 328, 1031), new PathEntry(8192, 327, 21600, 0), new PathEntry(24576, 1033, 1030, 0), new PathEntry(8193, 1029, 1, 2), new PathEntry(40975, 1028, 21600, 1033), new PathEntry(24576, 1034, 1033, 0), new PathEntry(24591, 1030, 1029, 21600), new PathEntry(32768, 21600, 0, 1036), new PathEntry(24576, 1029, 1030, 0), new PathEntry(8193, 1038, 1, 2), new PathEntry(24576, 1035, 1030, 0), new PathEntry(40960, 1035, 0, 1027), new PathEntry(24576, 1040, 1027, 0), new PathEntry(24576, 1039, 1033, 0), new PathEntry(8193, 327, 2, 7), new PathEntry(40960, 328, 0, 1044), new PathEntry(8193, 1030, 1, 2) };
  static LineSegment[] colorTable = { new LineSegment(2900, -2147483628, 18700, -2147483627) };
  static IntPoint[] rangeTable = { new IntPoint(0, -2147483633), new IntPoint(-2147483646, -2147483630), new IntPoint(21600, -2147483629), new IntPoint(-2147483646, -2147483631), new IntPoint(21600, -2147483626) };
  /**
   * These match the fallbacks in drawShape, and they are replaced only when the shape has
   * adjustment items.
   */
  private int[] sizes = { 13000, 19400, 14400 };
  
  PaneRenderer(RenderContext paramRenderContext, float paramFloat1, float paramFloat2, ShapeStyle2 paramElement)
  {
    super(paramRenderContext, paramFloat1, paramFloat2, paramElement);
  }
  
  @Override
  void drawShape()
    throws Exception
  {
    // Position and size are truncated to whole numbers before drawing.
    int i = (int)this.shape.getX();
    int j = (int)this.shape.getY();
    int k = (int)this.shape.getWidth();
    int m = (int)this.shape.getHeight();
    Bounds localBounds = new Bounds(i, j, k, m);
    this.canvas.prepare();
    this.canvas.setFlag(4, true);
    // With no items, sizes stays as it was: the defaults on the first draw, or the values from an
    // earlier draw.
    if (this.shape.itemList.items.size() > 0) {
      int i1 = 13000;
      int i2 = 19400;
      int i3 = 14400;
      // Adjustment ids 327, 328 and 329 select which of the three sizes a value replaces
      switch (this.shape.itemList.items.size())
      {
      // A single item fills the first size for id 327 and the second for 328. Any other id, not
      // only 329, fills the third.
      case 1: 
        if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 327) {
          i1 = UnitConverter.convert(((AdjustValue)this.shape.itemList.items.get(0)).getWidth());
        } else if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 328) {
          i2 = UnitConverter.convert(((AdjustValue)this.shape.itemList.items.get(0)).getWidth());
        } else {
          i3 = UnitConverter.convert(((AdjustValue)this.shape.itemList.items.get(0)).getWidth());
        }
        break;
      // Two items are recognized only in ascending id order. Any other pair, for example 328 then
      // 327, sets all three sizes to 0.
      case 2: 
        if ((((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 327) && (((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 328))
        {
          i1 = UnitConverter.convert(((AdjustValue)this.shape.itemList.items.get(0)).getWidth());
          i2 = UnitConverter.convert(((AdjustValue)this.shape.itemList.items.get(1)).getWidth());
        }
        else if ((((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 327) && (((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 329))
        {
          i1 = UnitConverter.convert(((AdjustValue)this.shape.itemList.items.get(0)).getWidth());
          i3 = UnitConverter.convert(((AdjustValue)this.shape.itemList.items.get(1)).getWidth());
        }
        else if ((((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 328) && (((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 329))
        {
          i2 = UnitConverter.convert(((AdjustValue)this.shape.itemList.items.get(0)).getWidth());
          i3 = UnitConverter.convert(((AdjustValue)this.shape.itemList.items.get(1)).getWidth());
        }
        else
        {
          i1 = 0;
          i2 = 0;
          i3 = 0;
        }
        break;
      case 3: 
        // Three items are taken by position and their ids are not checked. With four or more items
        // no case matches, so the defaults 13000, 19400 and 14400 are stored.
        i1 = UnitConverter.convert(((AdjustValue)this.shape.itemList.items.get(0)).getWidth());
        i2 = UnitConverter.convert(((AdjustValue)this.shape.itemList.items.get(1)).getWidth());
        i3 = UnitConverter.convert(((AdjustValue)this.shape.itemList.items.get(2)).getWidth());
      }
      this.sizes = new int[] { i1, i2, i3 };
    }
    RouteConfig localObject1 = new RouteConfig(offsetTable, codeTable, styleTable, this.sizes, colorTable, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, rangeTable);
    // Sets white only in the default state, so a color the state machine already holds is kept.
    if (this.shape.getStateMachine().isDefault()) {
      this.shape.getStateMachine().setColor(ArgbColor.white());
    }
    // The fill color and line width come from the shape's timer object, and the remaining style
    // from the state machine's settings.
    PresetGeometryRenderer localRenderer = new PresetGeometryRenderer(102, i, j, k, m, this.shape.getTimer().getFillColor(), this.shape.getTimer().getLineWidth(), this.shape.getStateMachine().getSettings(), localObject1);
    localRenderer.setScale(this.shape.getAngle());
    localRenderer.drawShape(this.canvas, this.shape, localBounds);
    // The inherited content is drawn after the preset geometry.
    super.drawContent();
    // Resets the clip so that later drawing on the shared canvas is not clipped.
    this.canvas.setClip(null);
  }
}
