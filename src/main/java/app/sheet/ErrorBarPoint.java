/*
 * Stores x and y floats with an origin FloatPoint, set together or left unset.
 */
package app.sheet;

import geom2.FloatPoint;

final class ErrorBarPoint {
	
	float x, y;
	
	FloatPoint origin;
	
	public ErrorBarPoint() {
		
	}
	
	ErrorBarPoint(FloatPoint origin, float x, float y) {
		
		this.origin = origin;
		this.x = x;
		this.y = y;
		
	}
	
}
