package app.sheet;

/**
 * An adjust handle of a preset geometry: the guide it moves along x and along y with their
 * limits (Long.MAX_VALUE where the handle does not move in that direction), and its position
 * as two operands. polar marks a handle given by radius and angle.
 */
class PathSegment
{
	boolean polar;
	long guideX;
	long minX;
	long maxX;
	long guideY;
	long minY;
	long maxY;
	long posX;
	long posY;

	PathSegment(boolean polar, long guideX, long minX, long maxX, long guideY, long minY, long maxY, long posX,
			long posY)
	{
		this.polar = polar;
		this.guideX = guideX;
		this.minX = minX;
		this.maxX = maxX;
		this.guideY = guideY;
		this.minY = minY;
		this.maxY = maxY;
		this.posX = posX;
		this.posY = posY;
	}
}
