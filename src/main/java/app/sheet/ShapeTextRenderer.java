/*
 * Draws a rectangle with a separate line segment whose endpoints come from four adjust values, or
 * from fixed fractions of the shape size. createPath builds the outline. drawLabel repeats the
 * same offset and shift computation to place the text box inside that rectangle. Both methods must
 * derive the shift identically, or the text will not line up with the drawn rectangle. When the
 * line reaches left of or above the bounds, the rectangle and line are moved by that excess. This
 * does not happen when fixedBounds is set.
 */
package app.sheet;

import geom2.Rect;
import geom2.Path;

/**
 * Renders a rectangle with a leader line, then the shape's text.
 *
 */
class ShapeTextRenderer extends DrawnShape
{
    ShapeTextRenderer(RenderContext context, float dpiX, float dpiY, ShapeModel element)
        throws Exception
    {
        super(context, dpiX, dpiY, element);
    }

    @Override
    Path createPath(Rect fillRect)
    {
        Path gPath = new Path();
        float x1, y1, x2, y2;
        float x3, y3, x4, y4;
        x1 = fillRect.getX();
        y1 = fillRect.getY();
        // x2 and y2 hold the width and height, not a far corner.
        x2 = fillRect.getWidth();
        y2 = fillRect.getHeight();
        // Adjust values are in 1/100000 of the shape size. x3 and x4 scale with height and y3 and
        // y4 with width, so the x names hold vertical offsets. Example: 50000 on height 80 gives
        // 40. If at least four values are present, the first four are read.
        if (this.element.getAdjustValues() != null && this.element.getAdjustValues().items.size() > 3)
        {
            x3 = (NumberConverter.toFloat(this.element
                .getAdjustValues().items.get(0)) / 100000f ) * this.element.getHeight();
            y3 = (NumberConverter.toFloat(this.element
                .getAdjustValues().items.get(1)) / 100000f ) * this.element.getWidth();
            x4 = (NumberConverter.toFloat(this.element
                .getAdjustValues().items.get(2)) / 100000f ) * this.element.getHeight();
            y4 = (NumberConverter.toFloat(this.element
                .getAdjustValues().items.get(3)) / 100000f) * this.element.getWidth();
        }
        else
        {
            // Default offsets when fewer than four adjust values exist. For width 100 and height
            // 80, this gives x3=15, y3=-8.333, x4=90 and y4=-38.333.
            x3 = (0.1875f) * this.element.getHeight();
            y3 = (-0.08333f) * this.element.getWidth();
            x4 = (1.125f) * this.element.getHeight();
            y4 = (-0.38333f) * this.element.getWidth();
        }
        float yMinShift = y3 > y4 ? y4 : y3;
        float yMaxShift = y3 < y4 ? y4 : y3;
        float xMinShift = x3 > x4 ? x4 : x3;
        float xMaxShift = x3 < x4 ? x4 : x3;
        // how far the line reaches outside the bounds
        float maxExcessWidth = yMaxShift > x2 ? (yMaxShift - x2) : 0;
        float maxExcessHeight = xMaxShift > y2 ? (xMaxShift - y2) : 0;
        float minExcessWidth = 0;
        float minExcessHeight = 0;
        // The excess is how far the line's smallest offset falls before the origin. With the
        // defaults above, yMinShift is -38.333, so minExcessWidth is 38.333. xMinShift is 15, so
        // minExcessHeight is 0.
        minExcessWidth = yMinShift < 0 ? -yMinShift : 0;
        minExcessHeight = xMinShift < 0 ? -xMinShift : 0;
        if (this.element.isFlipHorizontal())
        {
            // A horizontal flip mirrors the horizontal offsets across the width. The horizontal
            // shift then comes from the right-side excess instead of the left.
            y3 = x2 + -y3;
            y4 = x2 + -y4;
            minExcessWidth = maxExcessWidth;
        }
        if (this.element.isFlipVertical())
        {
            x3 = y2 + -x3;
            x4 = y2 + -x4;
        }
        else
        {
            // Without a vertical flip, the vertical shift becomes the top excess, replacing the
            // bottom excess. With the defaults, xMaxShift 90 exceeds height 80 by 10, but the
            // shift used is 0.
            maxExcessHeight = minExcessHeight;
        }

        float lineX1, lineY1, lineX2, lineY2;
        if(this.element.fixedBounds)
        {
            // Fixed bounds keep the rectangle where it was given. The line is placed relative to
            // the rectangle's origin with no shift.
            gPath.addRectangle(new geom2.Bounds(x1, y1, x2, y2));

            lineX1 = x1 + y3;
            lineY1 = y1 + x3;
            lineX2 = x1 + y4;
            lineY2 = y1 + x4;
        }
        else
        {
            gPath.addRectangle(new geom2.Bounds(x1 + minExcessWidth, y1 + maxExcessHeight, x2, y2));
            // Continuing the default example, the rectangle moves right by 38.333. The line then
            // runs from (x1+30, y1+15) to (x1, y1+90).
            lineX1 = x1 + y3 + minExcessWidth;
            lineY1 = y1 + x3 + maxExcessHeight;
            lineX2 = x1 + y4 + minExcessWidth;
            lineY2 = y1 + x4 + maxExcessHeight;
        }
        gPath.addLine(lineX1, lineY1, lineX2, lineY2);
        gPath.startFigure();
        // The same segment is added once before and once after startFigure, so it appears in the
        // rectangle's figure and again in a new figure.
        gPath.addLine(lineX1, lineY1, lineX2, lineY2);
        return gPath;
    }

    @Override
    void drawLabel() throws Exception
    {
        float x1, y1, x2, y2;
        // The label uses the element's own position and size, not the fill rectangle passed to
        // createPath.
        x1 = this.element.getX();
        y1 = this.element.getY();
        x2 = this.element.getWidth();
        y2 = this.element.getHeight();

        float x3;
        float y3;
        float x4;
        float y4;
        // This must match the adjust-value computation in createPath so that the shifts agree.
        if (this.element.getAdjustValues() != null && this.element.getAdjustValues().items.size() > 3)
        {
            x3 = (NumberConverter.toFloat(this.element
                .getAdjustValues().items.get(0)) / 100000f ) * this.element.getHeight();
            y3 = (NumberConverter.toFloat(this.element
                .getAdjustValues().items.get(1)) / 100000f ) * this.element.getWidth();
            x4 = (NumberConverter.toFloat(this.element
                .getAdjustValues().items.get(2)) / 100000f ) * this.element.getHeight();
            y4 = (NumberConverter.toFloat(this.element
                .getAdjustValues().items.get(3)) / 100000f ) * this.element.getWidth();
        }
        else
        {
            x3 = this.element.getHeight() * (0.1875f);
            y3 = this.element.getWidth() * (-0.08333f);
            x4 = this.element.getHeight() * (1.125f);
            y4 = this.element.getWidth() * (-0.38333f);
        }
        float yMinShift = y3 > y4 ? y4 : y3;
        float yMaxShift = y3 < y4 ? y4 : y3;
        float xMinShift = x3 > x4 ? x4 : x3;
        float xMaxShift = x3 < x4 ? x4 : x3;
        // how far the line reaches outside the bounds
        float maxExcessWidth = yMaxShift > x2 ? (yMaxShift - x2) : 0;
        float maxExcessHeight = xMaxShift > y2 ? (xMaxShift - y2) : 0;
        float minExcessWidth = 0;
        float minExcessHeight = 0;
        minExcessWidth = yMinShift < 0 ? -yMinShift : 0;
        minExcessHeight = xMinShift < 0 ? -xMinShift : 0;

        // Only the shift choice is needed here, so the offsets are not mirrored.
        if (this.element.isFlipHorizontal())
            minExcessWidth = maxExcessWidth;
        if (!this.element.isFlipVertical())
            maxExcessHeight = minExcessHeight;

        Rect rect = new geom2.Bounds();
        if(this.element.fixedBounds)
            rect = new geom2.Bounds(x1, y1, x2, y2);
        else
            rect = new geom2.Bounds(x1 + minExcessWidth, y1 + maxExcessHeight, x2, y2);
        if (!this.element.getSizing().isNone())
        {
            // A negative inflate by half the sizing width pulls the text box inside the outline.
            rect.inflate( -(this.element.getSizing().getWidth() / 2), -(this.element.getSizing().getWidth() / 2));
        }
        float minMarginWidth =
            ShapeTextRenderer2.getQuarterSize(this.element.getPlotStyle());
        // For alignment codes 7 and 9, the box origin moves by the margin. For codes 0 and 8, the
        // box size shrinks by it.
        if (this.element.getHAlign() == 7
            || this.element.getHAlign() == 9)
        {
            rect.setX( rect.getX() + minMarginWidth);
            rect.setY( rect.getY() + minMarginWidth);
        }
        else if (this.element.getHAlign() == 0
            || this.element.getHAlign() == 8)
        {
            rect.setWidth( rect.getWidth() - minMarginWidth);
            rect.setHeight( rect.getHeight() - minMarginWidth);
        }
        // Text consisting of a single newline draws nothing, after the box has been computed.
        if (this.element.text().equals("\n"))
            return;
        ShapeTextRenderer2.drawTextBox(canvas,
            this.element,
            rect,
            this.element.text(),
            this.element.getTextDirection(),
            this.element.getPlotStyle(),
            this.element.getColor(),
            this.element.getHAlign(),
            this.element.getVAlign(),
            this.element.getTextSpacing());
    }
}
