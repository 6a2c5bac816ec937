package app.sheet;

import geom2.IntRect;
import geom2.Rect;

/**
 * Paints the series of a flat (2-D) chart into its plot area: each category gets a group of
 * columns, one per series block, rising from the zero line in proportion to the point's value
 * between the smallest and largest value of the chart; each column is filled with its point's
 * fill and outlined with its point's line.
 */
class BoardPainter {
	static void paint(Board board) throws Exception {
		paint(board, 0);
	}

	/** depth > 0 lays a shifted copy of each column behind it first (PreviewPainter's 3-D kinds). */
	static void paint(Board board, int depth) throws Exception {
		IntRect plot = plotBounds(board);
		java.util.ArrayList blocks = board.getSpriteList().getBlocks();
		if (plot.getWidth() <= 0 || plot.getHeight() <= 0 || blocks.isEmpty()) {
			return;
		}
		int categories = 0;
		double min = 0.0D;
		double max = 0.0D;
		for (int b = 0; b < blocks.size(); b++) {
			ContourGroup points = ((Block) blocks.get(b)).getChildren();
			categories = Math.max(categories, points.getCount());
			for (int i = 0; i < points.getCount(); i++) {
				double value = points.segmentAt(i).getWeight();
				min = Math.min(min, value);
				max = Math.max(max, value);
			}
		}
		if (categories == 0 || max == min) {
			return;
		}
		float slot = (float) (plot.getWidth() - depth) / categories;
		float width = slot * 0.8F / blocks.size();
		float scale = (float) ((plot.getHeight() - depth) / (max - min));
		float zero = plot.getYPos() + depth + (float) (max * scale);
		for (int b = 0; b < blocks.size(); b++) {
			ContourGroup points = ((Block) blocks.get(b)).getChildren();
			for (int i = 0; i < points.getCount(); i++) {
				ShapeItem point = points.segmentAt(i);
				float height = (float) (point.getWeight() * scale);
				float x = plot.getXPos() + slot * i + slot * 0.1F + width * b;
				Rect bar = new Rect(x, height >= 0 ? zero - height : zero, width, Math.abs(height));
				if (depth > 0) {
					point.getDrawingHandler().fillRect(new Rect(x + depth, bar.getY() - depth, width, bar.getHeight()));
				}
				point.getDrawingHandler().fillRect(bar);
				point.getTextHandler().drawRect(bar);
			}
		}
	}

	/** The plot area: the inner (overlay) pane's layout, or the whole content pane when it has none. */
	static IntRect plotBounds(Board board) {
		IntRect bounds = board.getOverlayScroll().layoutBounds;
		return bounds == null || bounds.isEmpty() ? board.getContentPane().getRect() : bounds;
	}
}
