package app.sheet;

import java.util.ArrayList;

class DrawingContext implements Connection {
	private float top;

	private float left;

	private float width;

	private float innerWidth;

	private float innerHeight;

	private LineRenderer textFormat;

	private ShapeFillStyle lineFormat;

	private Board board;

	ArrayList children = new ArrayList();

	DrawingContext(Board board) {
		disposed = false;
		this.board = board;
		textFormat = new LineRenderer(board, 6);
		lineFormat = new ShapeFillStyle(board, this, 4);
		// Both formats start at index 1 with empty colors.
		lineFormat.setIndex(1);
		lineFormat.setStyle(ArgbColor.empty());
		textFormat.setIndex(1);
		textFormat.setColor(ArgbColor.empty());
	}

	/**
	 * e.g. width 300, startIndex 3, endIndex 4 and board max width 100 give unit 1 and 300 / 3 / 5
	 * = 20. A startIndex of 0 yields infinity or NaN under float rules.
	 */
	float computeSpacing(boolean verticalAxis, int startIndex, int endIndex) {
		float unit = board.getMaxWidth() / 100.0F;
		return (verticalAxis ? getInnerHeight() : getWidth()) / startIndex
				/ (endIndex + unit);
	}

	void setTop(float f) {
		top = f;
	}

	void setInnerHeight(float f) {
		innerHeight = f;
	}

	float getInnerWidth() {
		return innerWidth;
	}

	float getInnerHeight() {
		return innerHeight;
	}

	float getCenterX() {
		return getLeft() + (getWidth() / 2f);
	}

	/**
	 * e.g. inner width 200 with min height 100 gives a factor of 1 and a result of 100.
	 */
	float getAdjustedWidth() {
		float factor = board.getMinHeight() / 100.0F;
		return getInnerWidth() / (factor + 1);
	}

	@Override
	public Options getSource() {
		return textFormat;
	}

	void setLeft(float f) {
		left = f;
	}

	float getTop() {
		return top;
	}

	float getWidth() {
		return width;
	}

	public LineRenderer getTextFormat() {
		return textFormat;
	}

	void setWidth(float f) {
		width = f;
	}

	ShapeFillStyle getLineFormat() {
		return lineFormat;
	}

	void setInnerWidth(float f) {
		innerWidth = f;
	}

	float getLeft() {
		return left;
	}

	private boolean disposed;

	@Override
	public ShapeFillStyle getTarget() {
		return lineFormat;
	}

	/**
	 * Runs at most once. The finalizer passes false, so only dispose releases lineFormat.
	 */
	protected void releaseResources(boolean z) {
		if (!disposed) {
			if (z && lineFormat != null)
				lineFormat.dispose();
			disposed = true;
		}
	}

	/**
	 * The disposed flag already makes any later finalize a no-op.
	 */
	public void dispose() {
		releaseResources(true);
		DisposeRegistry.unregister(this);
	}

	@Override
	protected void finalize() throws Exception {
		releaseResources(false);
	}
	/**
	 * The plot's baseline: values are drawn upward from it (top less half the inner height is the
	 * plot's middle, as ChartLayoutPass places the chart shape).
	 */
	float getBase() {
		return top;
	}

	/** The plot's height: the length one full value range takes. */
	float getUnit() {
		return innerHeight;
	}

	/** The x where the first category slot begins. */
	float getStart() {
		return left;
	}

	/** The width the category slots share. */
	float getExtent() {
		return width;
	}
	/*
	 * The 3-D plot box (ChartUtils2.layoutCorners) reads the same fields ChartLayoutPass passes to the
	 * chart shape's setGeometry(centre x, middle, width, inner height, inner width): the face
	 * centre, its width (thickness), the drop to the lower face (spacing) and the depth (scale).
	 */
	float getOriginX() {
		return getCenterX();
	}

	float getMidpoint() {
		return getCenterX();
	}

	float getThickness() {
		return width;
	}

	float getSpacing() {
		return innerHeight;
	}

	float getScale() {
		return innerWidth;
	}
}
