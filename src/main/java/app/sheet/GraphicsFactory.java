/*
 * Builds the rendering context: create throws IllegalArgumentException for any type other than
 * graphicsType, then builds a DefaultFlattener from the size, limits, options and sources.
 */
package app.sheet;

import app.sheet.ReadSource;

/**
 * Used to create the Graphics instance.
 */
class GraphicsFactory {

	public static int graphicsType = 2;

	public static DrawingSink newDefault() {
		return new DefaultDrawingSink();
	}
	
	public static RenderContext create(int type, int pixelWidth, int pixelHeight, RenderLimits lim, 
			ImagePrintOptions options, ReadSource main, Drawable2 drawer, FontFallbackMapper captureLimit) {
		if (type != graphicsType) {
			throw new IllegalArgumentException("Only ApsGraphcis supported.");
		}
	
		DefaultFlattener g = new DefaultFlattener(pixelWidth, pixelHeight, lim, options, main, drawer, captureLimit);
		// The flattener gets a SinkAdapter that pairs it with a fresh DefaultDrawingSink from
		// newDefault.
		g.setSinkAdapter(new SinkAdapter(g, GraphicsFactory.newDefault()));
		
		return g;
	}
}
