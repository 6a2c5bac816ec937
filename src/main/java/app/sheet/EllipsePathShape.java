/*
 * Builds the outline of a four-pointed star inside the given bounds. Its outer vertices lie on the
 * bounds' ellipse at 0, 90, 180 and 270 degrees. Between each pair sits a vertex at the 45°
 * diagonal on a smaller, concentric ellipse of the same aspect. The first adjustment value, when
 * present, sets how far those inner vertices sit from the centre.
 */
package app.sheet;

import geom2.Rect;


/** 由外椭圆的四个顶点和内椭圆的对角点连成的四角星路径。 */
class EllipsePathShape extends ShapeRenderer5 {

  EllipsePathShape(RenderContext graphics, float f, float f2, ShapeStyle2 element2) {
    super(graphics, f, f2, element2);
  }


  @Override
  ShapePath createPath2(Rect bounds) {
    float left = bounds.getLeft();
    float top = bounds.getTop();
    float width = bounds.getWidth();
    float height = bounds.getHeight();
    float yRadius;
    float innerRadiusRatio;
    // Since yRadius is height/2, innerHeight reduces to height * ratio. An adjustment of 2700
    // gives ratio 0.75, so bounds 100 tall put the inner vertices on an ellipse 75 tall; 10800
    // collapses them to the centre.
    if (this.shape.itemList.items.size() > 0) {
      yRadius = height / 2.0f;
      innerRadiusRatio = 1.0f - (NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(
          0)).getWidth()) / 10800.0f);
    } else {
      yRadius = height / 2.0f;
      innerRadiusRatio = 0.24898148f;
    }
    // 内椭圆的高度
    float innerHeight = height - (((height / 2.0f) - (yRadius * innerRadiusRatio)) * 2.0f);
    // 内椭圆的宽度
    float innerWidth2 = (width * innerHeight) / height;
    // Each of the four passes adds two segments, outer vertex to inner vertex to the next outer
    // vertex; the fourth pass ends at 360 degrees, back on the first vertex.
    ShapePath shapePath = new ShapePath();
    app.sheet.Point[] pointArr = new app.sheet.Point[3];
    int lastSlice = 0;
    while (lastSlice < 4) {
      // y subtracts the sine term, so the 90-degree vertex lands at y = top.
      pointArr[0] = new app.sheet.Point(
          // x: 中心点 + 外椭圆的半径 * cos(角度)
          (float) ((left + width / 2.0f) + ((width * Math.cos(AngleUtil.toRadians(lastSlice * 90))) / 2.0d)),
          // y: 中心点 + 外椭圆的半径 * sin(角度)
          (float) ((top + height / 2.0f) + ((-(height 
            * Math.sin(AngleUtil.toRadians(lastSlice * 90)))) 
            / 2.0d))
      );
      pointArr[1] = new app.sheet.Point(
          // x: 中心点 + 内椭圆的半径 * cos(角度)
          (float) ((left + width / 2.0f) + ((innerWidth2 
              * Math.cos(AngleUtil.toRadians((lastSlice * 90) + 45))) / 2.0d)),
          // y: 中心点 + 内椭圆的半径 * sin(角度)
          (float) ((top + height / 2.0f)
              + ((-(innerHeight * Math.sin(AngleUtil.toRadians((lastSlice * 90) + 45))) / 2.0d))
          )
      );
      pointArr[2] = new app.sheet.Point(
          // x: 中心点 + 外椭圆的半径 * cos(角度)
          (float) ((left + width / 2.0f) + ((width 
              * Math.cos(AngleUtil.toRadians((lastSlice + 1) * 90))) / 2.0d)),
          // y: 中心点 + 外椭圆的半径 * sin(角度)
          (float) ((top + height / 2.0f) 
            + ((-(height * Math.sin(AngleUtil.toRadians((lastSlice + 1) * 90))) / 2.0d)))
      );
      // 外椭圆顶点连到内椭圆上的点
      shapePath.addSegment(pointArr[0], pointArr[1]);
      // 内椭圆上的点连到下一个外椭圆顶点
      shapePath.addSegment(pointArr[1], pointArr[2]);
      lastSlice++;
    }
    return shapePath;
  }
}
