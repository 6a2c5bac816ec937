/*
 * Draws a box with an ellipse placed by adjust values, which can reach outside the box, plus the
 * box's fill and a text label. The constructor sets a mirroring matrix on the canvas for variants
 * 2 to 4. drawElement turns the adjust values into offsets, shifts the box so the overhanging
 * ellipse fits, draws fill and ellipse, and then calls drawLabel. drawLabel repeats the same
 * offset calculation, so the text lands on the same shifted box.
 */
package app.sheet;

import geom2.Rect;
import geom2.AffineMatrix;

import geom2.Bounds;
import geom2.Shape;
import geom2.DrawingPen;

class RotatedElement extends DrawnShape {
   RotatedElement(RenderContext canvas, float originalLeft, float originalTop, ShapeModel shape) throws Exception {
      super(canvas, originalLeft, originalTop, shape);
      AffineMatrix flipMatrix = null;
      // Variant 2 negates y and adds the height, variant 3 negates both axes and adds width and
      // height, and variant 4 negates x and adds the width. With height 50, variant 2 maps y 10 to
      // 40. Other variants leave the canvas untouched.
      switch(this.element.getVariant()) {
      case 2:
         flipMatrix = new AffineMatrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.element.getBounds().getHeight());
         break;
      case 3:
         flipMatrix = new AffineMatrix(-1.0F, 0.0F, 0.0F, -1.0F, this.element.getBounds().getWidth(), this.element.getBounds().getHeight());
         break;
      case 4:
         flipMatrix = new AffineMatrix(-1.0F, 0.0F, 0.0F, 1.0F, this.element.getBounds().getWidth(), 0.0F);
      }

      if (flipMatrix != null) {
         this.canvas.reset();
         this.canvas.setStroke(flipMatrix);
      }

   }

   @Override
   void drawElement() throws Exception {
      ShapePath clipPath = new ShapePath();
      float x = this.element.getX();
      float y = this.element.getY();
      float width = this.element.getWidth();
      float height = this.element.getHeight();
      float textTop = 0.0F;
      float ellipseLeft;
      float ellipseTop;
      float ellipseV;
      float ellipseH;
      // Adjust values are in units of 1/100000 of the box. Items 0 and 2 scale by height and
      // become the ellipse's y bounds; items 1 and 3 scale by width and become its x bounds. Item
      // 0 of 18750 with height 80 gives 15.
      if (this.element.getAdjustValues() != null && this.element.getAdjustValues().items.size() > 0) {
         ellipseLeft = NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000.0F * this.element.getHeight();
         ellipseTop = NumberConverter.toFloat(this.element.getAdjustValues().items.get(1)) / 100000.0F * this.element.getWidth();
         ellipseV = NumberConverter.toFloat(this.element.getAdjustValues().items.get(2)) / 100000.0F * this.element.getHeight();
         ellipseH = NumberConverter.toFloat(this.element.getAdjustValues().items.get(3)) / 100000.0F * this.element.getWidth();
      } else {
         // With width 120 and height 80, the defaults give ellipseLeft 15, ellipseTop about -10,
         // ellipseV 90 and ellipseH about -46.
         ellipseLeft = this.element.getHeight() * 0.1875F;
         ellipseTop = this.element.getWidth() * -0.08333F;
         ellipseV = this.element.getHeight() * 1.125F;
         ellipseH = this.element.getWidth() * -0.38333F;
      }

      float minEllipseH = ellipseTop > ellipseH ? ellipseH : ellipseTop;
      float maxEllipseH = ellipseTop < ellipseH ? ellipseH : ellipseTop;
      float minEllipseV = ellipseLeft > ellipseV ? ellipseV : ellipseLeft;
      float maxEllipseV = ellipseLeft < ellipseV ? ellipseV : ellipseLeft;
      float leftMarginDiff = 0.0F;
      float rightMarginDiff = 0.0F;
      float topMarginDiff = 0.0F;
      // Each overhang past the box becomes a shift. With those defaults, minEllipseH -46 gives
      // leftMarginDiff 46, and maxEllipseV 90 over height 80 gives topMarginDiff 10.
      if (minEllipseH < 0.0F) {
         leftMarginDiff = -minEllipseH;
      }

      if (maxEllipseH > width) {
         rightMarginDiff = maxEllipseH - width;
      }

      if (minEllipseV < 0.0F) {
         textTop = -minEllipseV;
      }

      if (maxEllipseV > height) {
         topMarginDiff = maxEllipseV - height;
      }

      // A horizontal flip reflects the x bounds across the width and takes the right overhang as
      // the shift. Unflipped, the vertical shift becomes the overhang above the top (0 for the
      // defaults); only a vertical flip keeps the overhang below.
      if (this.element.isFlipHorizontal()) {
         ellipseTop = -ellipseTop + width;
         ellipseH = -ellipseH + width;
         leftMarginDiff = rightMarginDiff;
      }

      if (this.element.isFlipVertical()) {
         ellipseLeft = -ellipseLeft + height;
         ellipseV = -ellipseV + height;
      } else {
         topMarginDiff = textTop;
      }

      float textLeft = x + leftMarginDiff;
      float textTop1 = y + topMarginDiff;
      Rect rect = new Bounds(textLeft, textTop1, width, height);
      DrawingPen stroke = ShapeTextRenderer2.createStrokeStyle(this.element.getSizing());
      ShapePath fillPath = new ShapePath();
      fillPath.addRect(rect);
      Shape fill = ShapeTextRenderer2.resolveFillForPath(this.element.getCellFormat(), fillPath);
      // The fill rectangle is drawn only for a non-default cell format. The ellipse is always
      // drawn: for the defaults at x = y = 0 it runs from (36, 15) to (0, 90).
      if (!this.element.getCellFormat().isDefault()) {
         clipPath.addRect(rect);
         this.canvas.drawFrame(fill, clipPath);
      }

      this.canvas.drawEllipse(stroke, ellipseTop + x + leftMarginDiff, ellipseLeft + y + topMarginDiff, x + ellipseH + leftMarginDiff, y + ellipseV + topMarginDiff);
      this.drawLabel();
   }

   @Override
   void drawLabel() throws Exception {
      float ellipseLeft;
      float ellipseTop;
      float ellipseH;
      float ellipseV;
      // Reads the values as drawElement does, except that ellipseH holds the height-based item 2
      // and ellipseV the width-based item 3, so each min and max pair below still compares like
      // with like.
      if (this.element.getAdjustValues() != null && this.element.getAdjustValues().items.size() > 0) {
         ellipseLeft = NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000.0F * this.element.getHeight();
         ellipseTop = NumberConverter.toFloat(this.element.getAdjustValues().items.get(1)) / 100000.0F * this.element.getWidth();
         ellipseH = NumberConverter.toFloat(this.element.getAdjustValues().items.get(2)) / 100000.0F * this.element.getHeight();
         ellipseV = NumberConverter.toFloat(this.element.getAdjustValues().items.get(3)) / 100000.0F * this.element.getWidth();
      } else {
         ellipseLeft = this.element.getHeight() * 0.1875F;
         ellipseTop = this.element.getWidth() * -0.08333F;
         ellipseH = this.element.getHeight() * 1.125F;
         ellipseV = this.element.getWidth() * -0.38333F;
      }

      float minEllipseH = ellipseTop > ellipseV ? ellipseV : ellipseTop;
      float maxEllipseH = ellipseTop < ellipseV ? ellipseV : ellipseTop;
      float minEllipseV = ellipseLeft > ellipseH ? ellipseH : ellipseLeft;
      float maxEllipseV = ellipseLeft < ellipseH ? ellipseH : ellipseLeft;
      float leftMarginDiff = 0.0F;
      float rightMarginDiff = 0.0F;
      float topMarginDiff = 0.0F;
      float bottomMarginDiff = 0.0F;
      if (minEllipseH < 0.0F) {
         leftMarginDiff = -minEllipseH;
      }

      if (maxEllipseH > this.element.getWidth()) {
         rightMarginDiff = maxEllipseH - this.element.getWidth();
      }

      if (maxEllipseV > this.element.getHeight()) {
         bottomMarginDiff = maxEllipseV - this.element.getHeight();
      }

      if (minEllipseV < 0.0F) {
         topMarginDiff = -minEllipseV;
      }

      // Taking the right or bottom overhang under a flip matches drawElement's shifts; the
      // defaults give textLeft 46 and textTop 0.
      float textLeft = this.element.isFlipHorizontal() ? rightMarginDiff : leftMarginDiff;
      float textTop = this.element.isFlipVertical() ? bottomMarginDiff : topMarginDiff;
      Rect rect = new Bounds(this.element.getX() + textLeft, this.element.getY() + textTop, this.element.getWidth(), this.element.getHeight());
      if (!this.element.getSizing().isEmpty()) {
         rect.inflate(-(this.element.getSizing().getLineWidth() / 2.0F), -(this.element.getSizing().getLineWidth() / 2.0F));
      }

      float quarter = ShapeTextRenderer2.getQuarterSize(this.element.getPlotStyle());
      // hAlign 7 or 9 moves the box right by the quarter size, 0 or 8 trims that much from its
      // width, and other values leave the box as is.
      if (this.element.getHAlign() != 7 && this.element.getHAlign() != 9) {
         if (this.element.getHAlign() == 0 || this.element.getHAlign() == 8) {
            rect.setWidth(rect.getWidth() - quarter);
         }
      } else {
         rect.setX(rect.getX() + quarter);
      }

      // Text that is a single newline draws no text box.
      if (!this.element.text().equals("\n")) {
         ShapeTextRenderer2.drawTextBox(this.canvas, this.element, rect, this.element.text(), this.element.getTextDirection(), this.element.getPlotStyle(), this.element.getColor(), this.element.getHAlign(), this.element.getVAlign(), this.element.getTextSpacing());
      }

   }
}
