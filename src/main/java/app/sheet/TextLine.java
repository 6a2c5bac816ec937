/*
 * Collects ShapeRenderer segments into one line, keeping their summed y, largest x and largest
 * weight, then renders them in order from a given origin.
 */
package app.sheet;

import app.sheet.BlobBuffer;
import geom2.FloatPoint;
import docx.render.FillResult;
import java.util.ArrayList;
import java.util.Iterator;

class TextLine {
	public float maxWidth = 0.0F;
	public float totalHeight = 0.0F;
	public float offsetY = 0.0F;
	private ArrayList segments = new ArrayList();
	
	public TextLine() {
	}

	/**
	 * Each add raises totalHeight by the segment's y, while maxWidth and offsetY only ever grow to
	 * the largest x and weight seen.
	 */
	public void addSegment(ShapeRenderer segment) {
		BlobBuffer.add(this.segments, segment);
		this.totalHeight += segment.y;
		if(this.maxWidth < segment.x) {
			this.maxWidth = segment.x;
		}

		if(this.offsetY < segment.weight) {
			this.offsetY = segment.weight;
		}

	}

	/**
	 * Every segment shares one baseline at origin y plus offsetY, while x advances by each
	 * segment's y; an empty line draws nothing.
	 */
	public void draw(FillResult[] fills, FloatPoint origin) throws Exception {
		float currentX = origin.getXCoord();
		Iterator iterator = this.segments.iterator();

		while(iterator.hasNext()) {
			ShapeRenderer segment = (ShapeRenderer)iterator.next();
			float baseY = origin.getYCoord() + this.offsetY;
			segment.render(fills, new FloatPoint(currentX, baseY));
			currentX += segment.y;
		}

	}

	boolean hasSegments() {
		return this.segments.size() > 0;
	}
}
