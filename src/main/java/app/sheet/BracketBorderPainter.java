/*
 * Paints a brace-shaped element in the box at (left, top), sized by the element's rectangle. Two
 * vertical measures come from the element's adjustment values. Variants 1–2 and 3–4 use them to
 * build a closed ShapePath for the fill, then stroke four elliptical arcs and two straight runs
 * with one pen built from the sizing settings. Fill and stroke are each optional, and for every
 * variant the label is drawn and the clip cleared afterwards.
 */
package app.sheet;
import geom2.Shape;
import geom2.DrawingPen;

/** 花括号形状的填充与描边绘制。 */
class BracketBorderPainter extends DrawnShape {
  BracketBorderPainter(RenderContext graphics, float x, float y, ShapeModel element) throws Exception{
    super(graphics, x, y, element);
  }

  @Override
  void drawElement() throws Exception {
    float xOffset = this.left;
    float yOffset = this.top;
    float width = this.element.getRect().getWidth();
    float height = this.element.getRect().getHeight();
    this.canvas.getCanvasInfo();
    this.canvas.setFlag(4, true);
    new geom2.Bounds(xOffset, yOffset, width, height);
    DrawingPen gfxline = ShapeTextRenderer2.createStrokeStyle(this.element
        .getSizing());
    // xRadius is half the height of each curl's arc box; yRadius is the distance from the top to
    // the middle point where the two halves of the brace meet.
    float xRadius;
    float yRadius;
    if (this.element.getAdjustValues() != null
        && this.element.getAdjustValues().items.size() > 0) {
      // With height 200 and a first adjustment of 8333, xRadius = 200 * 8333 / 209999.98 ≈ 7.94.
      xRadius = height * NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 209999.98f;
      // A zero adjustment is raised to 0.1 so the arc boxes do not become flat.
      if (xRadius == 0.0f) {
        xRadius = 0.1f;
      }
      
      // At 100000 the second adjustment places the middle at full height; adj 50000 at height 100
      // puts it at 50. Without a second adjustment the middle sits at half height.
      yRadius = this.element.getAdjustValues().items.size() > 1
          ? height * NumberConverter.toFloat(this.element.getAdjustValues().items.get(1)) / 100000.0f
          : height * 3.0f / 6.0f;
      
      // This test uses the raw adjustment, not the scaled radius; at 100000 or more the curl
      // height falls back to height/35 and the swap below is skipped.
      if (NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) >= 100000.0f) {
        xRadius = height / 35.0f;
      } else { 
        //注意这里，xRadius必须小于yRadius，否则不对
        if (xRadius > yRadius) {
          float temp = xRadius;
          xRadius = yRadius;
          yRadius = temp;
         
        }
      }

    } else {
      // With no adjustments, height 210 gives a curl radius of 6 and a middle point at 105.
      xRadius = height / 35.0f;
      yRadius = height * 3.0f / 6.0f;
     
    }
    // Negative adjustments would otherwise give negative box heights and offsets.
    xRadius = Math.abs(xRadius);
    yRadius = Math.abs(yRadius);
    int v = this.element.getVariant();
   // In variants 1 and 2 the end curls sit in boxes centred on left and the middle curls in boxes
   // centred on left + width, so the spine runs at left + width/2, the ends finish at x = left and
   // the middle tip reaches x = left + width.
   if (v == 1 || v == 2) {
      if (!this.element.getCellFormat().isDefault()) {
        // Pieces are added top to bottom: top curl, upper spine, the two middle curls meeting at
        // yRadius, lower spine, bottom curl; close() then joins the bottom tip back to the top tip
        // for filling.
        ShapePath path = new ShapePath();
        path.addArc(xOffset - width / 2.0f, yOffset, width, xRadius * 2.0f,
            270.0f, 90.0f);
        path.addLine(xOffset + width / 2.0f, yOffset + xRadius, xOffset + width
            / 2.0f, yOffset + yRadius - xRadius);

        path.addArc(xOffset + width / 2.0f, yOffset + yRadius - xRadius * 2.0f,
            width, xRadius * 2.0f, 180.0f, -90.0f);
        
        
        path.addArc(xOffset + width / 2.0f, yOffset + yRadius, width, xRadius * 2.0f, 270.0f, -90.0f);
       
        path.addLine(xOffset + width / 2.0f, yOffset + yRadius + xRadius, xOffset + width / 2.0f,
            yOffset + height - xRadius);

        path.addArc(xOffset - width / 2.0f, yOffset + height - xRadius * 2.0f,
            width, xRadius * 2.0f, 0.0f, 90.0f);
        path.close();
        Shape drawStyle = ShapeTextRenderer2
            .resolveFillForPath(this.element.getCellFormat(), path);
        this.canvas.drawFrame(drawStyle, path);
      }
      if (!this.element.getSizing().isNone()) {
        
        // The outline is stroked piece by piece, using the same coordinates as the fill path.
        this.canvas.drawCurveFill(gfxline, xOffset - width / 2.0f, yOffset,
            width, xRadius * 2.0f, 270.0f, 90.0f);

        this.canvas.drawCurveFill(gfxline, xOffset + width / 2.0f, yOffset + yRadius - xRadius * 2.0f, 
            width, xRadius * 2.0f, 180.0f, -90.0f);
        
        
        this.canvas.drawCurveFill(gfxline, xOffset + width / 2.0f, yOffset + yRadius, width, xRadius * 2.0f, 270.0f, -90.0f);

        this.canvas.drawCurveFill(gfxline, xOffset - width / 2.0f, yOffset + height - xRadius * 2.0f,
            width, xRadius * 2.0f, 0.0f, 90.0f);

        // Each spine run is passed as an endpoint pair on x = left + width/2, from the end of one
        // curl to the start of the next.
        this.canvas.drawEllipse(gfxline, xOffset + width / 2.0f, yOffset + xRadius, 
            xOffset + width / 2.0f, yOffset + yRadius - xRadius);
       
        this.canvas.drawEllipse(gfxline, xOffset + width / 2.0f, yOffset + yRadius + xRadius, 
            xOffset + width / 2.0f, yOffset + height - xRadius);
        
      }
    } else if (v == 3 || v == 4) {
      // Mirror of variants 1 and 2: end curls are centred on left + width and middle curls on
      // left, so the middle tip reaches x = left.
      if (!this.element.getCellFormat().isDefault()) {
        ShapePath path2 = new ShapePath();

        path2.addArc(xOffset + width / 2.0f, yOffset, width, xRadius * 2.0f,
            270.0f, -90.0f);
        path2.addLine(xOffset + width / 2.0f, yOffset + xRadius, 
            xOffset + width / 2.0f, yOffset + yRadius - xRadius);

        path2.addArc(xOffset - width / 2.0f, yOffset + yRadius - xRadius * 2.0f,
            width, xRadius * 2.0f, 0.0f, 90.0f);
        path2.addArc(xOffset - width / 2.0f, 
            yOffset + yRadius, 
            width, xRadius * 2.0f, 270.0f, 90.0f);
        path2.addLine(xOffset + width / 2.0f, 
            yOffset + yRadius + xRadius,
            xOffset + width / 2.0f, yOffset + height - xRadius);
        path2.addArc(xOffset + width / 2.0f, yOffset 
            + height - xRadius * 2.0f, 
            width, xRadius * 2.0f, 180.0f, -90.0f);

        path2.close();
        
        Shape drawStyle2 = ShapeTextRenderer2.resolveFillForPath(this.element.getCellFormat(), path2);
        this.canvas.drawFrame(drawStyle2, path2);

      }
      if (!this.element.getSizing().isNone()) {
        
        this.canvas.drawCurveFill(gfxline, xOffset  + width / 2.0f, yOffset, 
            width, xRadius * 2.0f, 270.0f, -90.0f);
        this.canvas.drawCurveFill(gfxline, xOffset - width / 2.0f, yOffset + yRadius - xRadius * 2.0f,
            width, xRadius * 2.0f, 0.0f, 90.0f);
        this.canvas.drawCurveFill(gfxline, xOffset - width / 2.0f, yOffset + yRadius,
            width, xRadius * 2.0f, 270.0f, 90.0f);
        this.canvas.drawCurveFill(gfxline, xOffset + width / 2.0f, yOffset + height - xRadius * 2.0f,
            width, xRadius * 2.0f, 180.0f, -90.0f);
        this.canvas.drawEllipse(gfxline, xOffset + width / 2.0f, yOffset + xRadius,
            xOffset + width / 2.0f, yOffset + yRadius - xRadius);
        this.canvas.drawEllipse(gfxline, xOffset + width / 2.0f, yOffset + yRadius + xRadius,
            xOffset + width / 2.0f, yOffset + height - xRadius);
      }
    }
    super.drawLabel();
    this.canvas.setClip(null);
  }
}
