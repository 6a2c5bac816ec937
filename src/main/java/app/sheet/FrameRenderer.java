/*
 * Draws an outline made of two vertical runs joined by quarter-ellipse arcs at the top, around a
 * middle point and at the bottom. drawElement reads the box from left, top and the element's
 * rectangle, and derives two values from the element's adjust values: off, the vertical radius of
 * every arc, and delta, the distance from the top to the middle point. It then picks a drawing by
 * variant, builds an optional filled path and a stroked outline from the same coordinates, and
 * finally draws the label through the base class and clears the canvas clip.
 */
package app.sheet;

import geom2.Rect;

import geom2.Bounds;
import geom2.Shape;
import app.sheet.ShapePath;
import geom2.DrawingPen;

/**
 * Subclass of DrawnShape that overrides only drawElement; the constructor passes everything
 * straight to the base class.
 */
class FrameRenderer extends DrawnShape {

         /**
         * Constructor
         */
        FrameRenderer(RenderContext canvas, float xPos, float yPos, ShapeModel dia)
                        throws Exception {
                super(canvas, xPos, yPos, dia);

        }


                /**
                 * Every arc here is a quarter of an ellipse whose box is width wide and off * 2
                 * high, so off and delta below fix the whole figure.
                 */
                @Override
                void drawElement() throws Exception {
                        float x = left;
                        float y = top;
                        float width = element.getRect().getWidth();
                        float height = element.getRect().getHeight();
                        canvas.getCanvasInfo();
                        canvas.setFlag(4, true);
                        
                        Rect rc = new Bounds(x, y, width, height);
                        ShapePath p = new ShapePath();
                        p.addRect(rc);
                        Shape brush = ShapeTextRenderer2.resolveFillForPath(element.getCellFormat(), p);
                        DrawingPen stroke = ShapeTextRenderer2.createStrokeStyle(element.getSizing());
                        float off = 0;
                        float delta = 0;
                        if (element.getAdjustValues() != null && element.getAdjustValues().items.size() > 0) {
                                // The first adjust value scales the height, and a result of
                                // exactly zero is raised to 0.1, so every arc box is at least 0.2
                                // high.
                                off = height * NumberConverter.toFloat(element.getAdjustValues().items.get(0)) / 209999.98f;
                                if (off == 0f){
                                        off = .1f;
                                }
                                // When a second value exists it sets delta, otherwise the default half height is used.
                                // Height 200 and 50000 give delta 100.
                                delta = element.getAdjustValues().items.size() > 1
                                                ? height * NumberConverter.toFloat(element.getAdjustValues().items.get(1)) / 100000f
                                                : height * 3f / 6f;
                                // A first value of 100000 or more discards the scaled result and
                                // uses one thirty-fifth of the height, so height 350 gives off 10.
                                // Otherwise, if off came out larger than delta, the two are
                                // swapped so that off ends up the smaller.
                                if (NumberConverter.toFloat(element.getAdjustValues().items.get(0)) >= 100000){
                                        off = height / 35f;
                                } else if (off > delta){
                                        float swap = delta;
                                        delta = off;
                                        off = swap;
                                }
                        } else{
                                // With no adjust values, height 350 gives off 10 and delta 175.
                                off = height / 35f;
                                // default distance from top is 1/2
                                delta = height * 3f / 6f;
                        }

			// Variants 3 and 4 share one drawing, and 1 and 2 share another. Any other variant
			// draws no shape, only the label below.
			switch(element.getVariant()){
			case 3:
			case 4:
				//fill interior
                                if (element.getCellFormat().isDefault()){
                                        // The fill is built only when the cell format reports
                                        // isDefault. It traces the six pieces in order from top to
                                        // bottom and then closes the path.
                                        ShapePath path = new ShapePath();
                                        // Top arc: its box is centred on x and moved down by half
                                        // the line width, and it sweeps 90 degrees from 270.
                                        path.addArc(x -
                                                                width / 2f,
                                                        y + element.getSizing().getLineWidth() / 2f,
                                                        width, off * 2f,
                                                        270f, 90f);
                                        // Upper vertical run at x + width / 2, from off below the
                                        // top to off above the middle point.
                                        path.addLine(x +
                                                                width / 2f,
                                                        y + off,
                                                        x +
                                                                width / 2f,
                                                        y + delta - off - element.getSizing().getLineWidth() / 2f);
                                        // The two middle arcs use boxes centred on x + width. The
                                        // first ends at delta and the second starts there, so they
                                        // meet at x + width on the middle line.
                                        path.addArc(x +
                                                                width / 2f,
                                                        y + delta - off * 2f - element.getSizing().getLineWidth() / 2f,
                                                        width, off * 2f,
                                                        180f, -90f);
                                        path.addArc(x + width / 2f,
                                                        y + delta - element.getSizing().getLineWidth() / 2f,
                                                        width, off * 2f,
                                                        270f, -90f);
                                        // Lower vertical run, from off below the middle point to
                                        // off above the bottom.
                                        path.addLine(x + width / 2f,
                                                        y + delta + off - element.getSizing().getLineWidth() / 2f,
                                                        x + width / 2f,
                                                        y + height - off - element.getSizing().getLineWidth() / 2f);
                                        // Bottom arc: unlike the others, its box is raised by a
                                        // full line width rather than half.
                                        path.addArc(x - width / 2f,
                                                        y + height - off * 2f - element.getSizing().getLineWidth(),
                                                        width, off * 2f,
                                                        0f, 90f);
                                        path.close();
                                        // drawFrame fills the closed path with the brush resolved
                                        // from the cell format for this path.
                                        canvas.drawFrame(brush, path);
                                }

                                //draw outline
                                if (!element.getSizing().isBorderHidden()){
                                        // The outline repeats the fill's coordinates piece by
                                        // piece. drawCurveFill takes each arc's box and angles,
                                        // and drawEllipse takes the two end points of each
                                        // vertical run. The outline is skipped when the sizing
                                        // hides the border.
                                        canvas.drawCurveFill(stroke, x -
                                                        width / 2f,
                                                y + element.getSizing().getLineWidth() / 2f,
                                                width, off * 2f,
                                                270f, 90f);
                                        canvas.drawEllipse(stroke, x +
                                                                width / 2f,
                                                        y + off + element.getSizing().getLineWidth() / 2f,
                                                        x + width / 2f,
                                                        y + delta - off - element.getSizing().getLineWidth() / 2f);
                                        canvas.drawCurveFill(stroke, x +
                                                                width / 2f,
                                                        y + delta - off * 2f - element.getSizing().getLineWidth() / 2f,
                                                        width, off * 2f,
                                                        180f, -90f);
                                        canvas.drawCurveFill(stroke, x +
                                                            width / 2f,
                                                    y + delta - element.getSizing().getLineWidth() / 2f,
                                                    width, off * 2f,
                                                    270f, -90f);
                                        canvas.drawEllipse(stroke, x + width / 2f,
                                                        y + delta + off - element.getSizing().getLineWidth() / 2f,
                                                        x + width / 2f,
                                                        y + height - off - element.getSizing().getLineWidth() / 2f);
                                        canvas.drawCurveFill(stroke, x - width / 2f,
                                                        y + height - off * 2f - element.getSizing().getLineWidth(),
                                                        width, off * 2f,
                                                        0f, 90f);
                                }
				break;
			// Variants 1 and 2 draw the same six pieces with the arc boxes swapped between centre
			// x + width and centre x. Here the middle arcs meet at x, and the end arcs sit on the
			// x + width side.
			case 1:
			case 2:
                                //fill interior
                                if (element.getCellFormat().isDefault()){
                                        ShapePath path = new ShapePath();
                                        path.addArc(x + width / 2f,	y + element.getSizing().getLineWidth() / 2f, width, off * 2f,
                                                        270f, -90f);
                                        path.addLine(x + width / 2f, y + off, x + width / 2f, y + delta - off);
                                        path.addArc(x - width / 2f,	y + delta - off * 2f, width, off * 2f,
                                                        0f, 90f);
                                        path.addArc(x - width / 2f, y + delta, width, off * 2f,
                                                        270f, 90f);
                                        path.addLine(x + width / 2f,	y + delta + off, x + width / 2f,
                                                        y + height - off - element.getSizing().getLineWidth() / 2f);
                                        path.addArc(x + width / 2f,	y + height - off * 2f - element.getSizing().getLineWidth() / 2f,
                                                        width, off * 2f,
                                                        180f, -90f);
                                        path.close();
                                        canvas.drawFrame(brush, path);
                                }

                                //draw outline
                                if (!element.getSizing().isBorderHidden()){
                                        // In this pair the four arcs are stroked first and the two
                                        // vertical runs last, using the same coordinates as the
                                        // fill.
                                        canvas.drawCurveFill(stroke, x + width / 2f, y + element.getSizing().getLineWidth() / 2f,
                                                        width, off * 2f, 270f, -90f);
                                        canvas.drawCurveFill(stroke, x -
                                                                width / 2f,
                                                        y + delta - off * 2f,
                                                        width, off * 2f,
                                                        0f, 90f);
                                        canvas.drawCurveFill(stroke, x - width / 2f,
                                                        y + delta,
                                                        width, off * 2f,
                                                        270f, 90f);
                                        canvas.drawCurveFill(stroke, x + width / 2f, y + height - off * 2f - element.getSizing().getLineWidth() / 2f,
                                                        width, off * 2f,
                                                        180f, -90f);
                                        canvas.drawEllipse(stroke, x + width / 2f, y + off, x + width / 2f, y + delta - off);
                                        canvas.drawEllipse(stroke, x + width / 2f, y + delta + off,  x + width / 2f, y + height - off - element.getSizing().getLineWidth() / 2f);
                                }
                		break;
			}
                        // The label is drawn after the shape so it sits over it, and the clip is
                        // then reset to null.
                        super.drawLabel();
                        canvas.setClip(null);
                }
}
