/*
 * Declares the drawing surface, on top of Plot, through which plot code measures text and places
 * shapes and text boxes. The three measuring defaults all delegate to measure, so overriding
 * measure alone changes all of their results unless one is overridden separately.
 */
package app.sheet;

import app.sheet.Plot;
import geom2.AffineMatrix;
import geom2.Bounds;
import geom2.PaintState;
import geom2.PlotStyle;
import app.sheet.Point;
import app.sheet.ShapeSource;
import geom2.SizeF;

interface DrawingSink extends Plot {
	Bounds getPathBounds(ShapeSource pathToDraw);

	void setMode(int mode);

	float measure(PlotStyle aShape);

	SizeF addTextShape(String text, PlotStyle plotShape, SizeF controlBounds, PaintState p);

	SizeF addShapeByType(String text, PlotStyle plotShape, int shapeType, PaintState p);

	void applyStyle(AffineMatrix matrix2);

	SizeF addShapeAtPoint(String text, PlotStyle plotShape, Point point, PaintState p);

	SizeF addTextBox(String text, PlotStyle plotShape);

	boolean isHitTest(ShapeSource pathToDraw);

	/** The height of one line of the font, as measure gives it. */
	default float measureHeight(PlotStyle font) {
		return measure(font);
	}


	/** As measure: the font's line height. */
	default float measureString(PlotStyle font) {
		return measure(font);
	}

	/**
	 * Also returns measure(font) unchanged.
	 */
	default float measureStyle(PlotStyle font) {
		return measure(font);
	}
}
