package app.sheet;

import geom2.Rect;
import geom2.Table;

/**
 * The area inside a drawn frame: a board's size (Board.getData, grown by the frame line's width
 * while the line is drawn) less half the line on every side, so the fill and the outline drawn
 * there stay whole. (Board first named this ArrayUtil, an unrelated holder in the build.)
 */
final class FrameBounds {

	private FrameBounds() {
	}

	static Rect getContentBounds(Board board, Table size, float lineWidth, boolean lined) {
		if (!lined || lineWidth <= 0.0F) {
			return new Rect(0.0F, 0.0F, size.getWidth(), size.getHeight());
		}
		float half = lineWidth / 2.0F;
		return new Rect(half, half, size.getWidth() - lineWidth, size.getHeight() - lineWidth);
	}
}
