/*
 * Draws one chart data marker on a board's graphics. The shape type picks a diamond, square,
 * triangle, ellipse, cross, plus, bar or picture. The fill style (canvas) is given the shape
 * first, and the line renderer (drawer) then strokes its outline over it. The constructor runs
 * initialize, which creates both helpers and the starting width. The width field also serves as
 * the marker size when drawAt or moveTo call drawShape. The active flag overrides the stored type:
 * getShapeType reports 1 (hidden) whenever active is 0.
 */
package app.sheet;

import app.sheet.ShapePath;
import geom2.FloatPoint;
import geom2.Rect;
import geom2.Table;

class MarkerFormat {

	private Board context = null;
	private ShapeFillStyle canvas = null;
	private LineRenderer drawer = null;
	private Object target = null;
	/**
	 * Stored type. 0 means not yet set, which lets initShapeType and initStrokeWidth apply their
	 * values.
	 */
	private int shapeType = 0;
	// 0 hides the shape, see getShapeType()
	private int active = 1;
	private int strokeWidth = 0;
	private boolean disposed = false;
	
	MarkerFormat(Board context, Object target)
 {
		this.context = context;
		this.target = target;
		initialize();
	}

	private void initialize() {
		canvas = new ShapeFillStyle(context, target, 5);
		drawer = new LineRenderer(context, 7);
		RenderContext graphics = context.getGraphics();
		float points = 7;
		float inches = (graphics == null) ? 96 : graphics.getSpacing();
		// Seven points converted to pixels at the graphics spacing, or at 96 when there are no
		// graphics: 96 * 7 / 72 = 9.33, which rounds to 9.
		float pixels = ArrayUtil.round((inches * points) / 72);
		strokeWidth = (int) pixels;
	}
	
	void drawShape(final float x, final float y, final float size) throws Exception {
		// Type 1 is what getShapeType reports for a hidden marker, so nothing is drawn.
		if (this.getShapeType() == 1) {
			return;
		}
		new Rect(x - size / 2.0f, y - size / 2.0f, size, size);
		final double half = size / 2.0f;
		// Every shape is laid out from this rounded half size: a size of 8 gives radius 4 and an 8
		// by 8 area centred on (x, y).
		final int radius = ArrayUtil.round(half);
		final ShapePath path = new ShapePath();
		Rect.empty();
		Rect square = null;
		Rect rect = null;
		// Types 2, 3, 4, 7 and 11 only build a path and fall through to the shared fill and
		// outline at the end. Types 5, 6, 8, 9 and 10 draw directly and return, and any other type
		// draws nothing.
		switch (this.getShapeType()) {
		case 2: {
			final FloatPoint[] diamond = new FloatPoint[4];
			ArrayUtil.populate(diamond);
			// Diamond points run left, top, right and bottom, each one radius away from the
			// centre.
			diamond[0].setXCoord(x - radius);
			diamond[0].setYCoord(y);
			diamond[1].setXCoord(x);
			diamond[1].setYCoord(y - radius);
			diamond[2].setXCoord(x + radius);
			diamond[2].setYCoord(y);
			diamond[3].setXCoord(x);
			diamond[3].setYCoord(y + radius);
			path.addPolygon(diamond);
			break;
		}
		case 3: {
			rect = new Rect(x - radius, y - radius, 2 * radius, 2 * radius);
			path.addRectangle(rect);
			break;
		}
		case 4: {
			final FloatPoint[] triangle = new FloatPoint[3];
			ArrayUtil.populate(triangle);
			// Triangle with its base corners at the bottom left and bottom right and its apex at
			// the top centre.
			triangle[0].setXCoord(x - radius);
			triangle[0].setYCoord(y + radius);
			triangle[1].setXCoord(x);
			triangle[1].setYCoord(y - radius);
			triangle[2].setXCoord(x + radius);
			triangle[2].setYCoord(y + radius);
			path.addPolygon(triangle);
			break;
		}
		case 5:
		case 6: {
			Rect box = new Rect(x - radius, y - radius, 2 * radius, 2 * radius);
			// The box is filled first at full size, before any inset for the lines.
			this.getCanvas().drawElement(box);
			// Pull the box in by half the line width along the diagonal
			if (this.getCanvas().getCount() != 0 || this.drawer.getLineWidth() > 1.0) {
				// The inset per side is half the line width times sin(π/4), so a width of 2 pulls
				// each edge in by about 0.707. The inset happens only when the fill reports a
				// non-zero count or the line is wider than 1.
				box.inflate((float)(-(this.drawer.getLineWidth() / 2.0 * Math.sin(0.7853981633974483))), (float)(-(this.drawer.getLineWidth() / 2.0 * Math.sin(0.7853981633974483))));
			}
			// Two diagonals form an X, and type 6 adds a vertical stroke through the middle.
			this.drawLine(box.getLeft(), box.getTop(), box.getRight(), box.getBottom());
			this.drawLine(box.getLeft(), box.getBottom(), box.getRight(), box.getTop());
			if (this.getShapeType() == 6) {
				this.drawLine(box.getLeft() + box.getWidth() / 2.0f, box.getTop(), box.getLeft() + box.getWidth() / 2.0f, box.getBottom());
			}
			return;
		}
		case 7: {
			path.addEllipse(x - radius, y - radius, 2 * radius, 2 * radius);
			break;
		}
		case 8: {
			Rect box = new Rect(x - radius, y - radius, 2 * radius, 2 * radius);
			this.getCanvas().drawElement(box);
			if (this.getCanvas().getCount() != 0 || this.drawer.getLineWidth() > 1.0) {
				box.inflate((float)(-(this.drawer.getLineWidth() / 2.0 * Math.sin(0.7853981633974483))), (float)(-(this.drawer.getLineWidth() / 2.0 * Math.sin(0.7853981633974483))));
			}
			// Plus sign: a vertical and a horizontal line through the centre of the box, which may
			// have been inset.
			this.drawLine(box.getLeft() + box.getWidth() / 2.0f, box.getTop(), box.getLeft() + box.getWidth() / 2.0f, box.getBottom());
			this.drawLine(box.getLeft(), box.getTop() + box.getHeight() / 2.0f, box.getRight(), box.getTop() + box.getHeight() / 2.0f);
			return;
		}
		case 9: {
			// The bar starts at x and runs right for half the size, with a thickness of a quarter
			// of the size. Size 8 gives a 4 by 2 bar whose top is y - 1.
			final int barLength = ArrayUtil.round(half);
			final int barThickness = ArrayUtil.round(size / 4.0f);
			float top;
			// Below 2, integer halving of the thickness gives 0, so the top becomes y plus 0.5
			// truncated to a whole number.
			if (barThickness < 2) {
				top = (int)(y - barThickness / 2 + 0.5);
			}
			else {
				top = y - barThickness / 2;
			}
			// Fill, then outline, in the same order as the path shapes.
			this.getCanvas().drawElement(new Rect(x, top, barLength, barThickness));
			this.drawRectangle(new Rect(x, top, barLength, barThickness));
			return;
		}
		case 10: {
			// Unlike type 9, this bar spans the full size centred on x. Integer halving places an
			// odd length of 9 from x - 4 to x + 5.
			final int barLength = ArrayUtil.round(size);
			final int barThickness = ArrayUtil.round(size / 4.0f);
			this.getCanvas().drawElement(new Rect(x - barLength / 2, y - barThickness / 2, barLength, barThickness));
			this.drawRectangle(new Rect(x - barLength / 2, y - barThickness / 2, barLength, barThickness));
			return;
		}
		case 11: {
			square = new Rect(x - radius, y - radius, 2 * radius, 2 * radius);
			path.addRectangle(square);
			break;
		}
		default: {
			return;
		}
		}
		// Shared tail for the path shapes: the canvas takes the path first, then the outline is
		// stroked.
		this.getCanvas().drawWith(path);
		this.drawPath(path);
	}
	
	boolean isEquivalentTo(final MarkerFormat other) {
		// Visibility must match. Two hidden markers count as equal without any further comparison.
		if (this.isVisible() != other.isVisible()) {
			return false;
		}
		if (this.isVisible() == other.isVisible() && this.isVisible()) {
			if (this.getShapeType() != other.getShapeType()) {
				return false;
			}
			// Visible markers must also agree on fill style, line and width.
			if (!this.getCanvas().equivalentTo(other.getCanvas())) {
				return false;
			}
			if (!this.getBrush().matches(other.getBrush())) {
				return false;
			}
			if (this.getShapeType() != other.getShapeType()) {
				return false;
			}
			if (this.getStrokeWidth() != other.getStrokeWidth()) {
				return false;
			}
		}
		return true;
	}
	
	public ShapeFillStyle getHandle() {
		return canvas;
	}
	
	void drawAt(final float x, final float y) throws Exception {
		// Reads the stored type rather than getShapeType, so this branch is taken for type 11
		// whatever active holds.
		if (this.shapeType == 11) {
			// Draws nothing unless the fill holds a picture with data. The rectangle takes the
			// picture target's width and height, centred on (x, y).
			if (this.getCanvas().hasPicture() && this.getCanvas().getPicture().getData() != null) {
				final Table table = this.getCanvas().getPicture().getTarget();
				final ShapePath path = new ShapePath();
				path.addRectangle(new Rect(x - table.getWidth() / 2, y - table.getHeight() / 2, table.getWidth(), table.getHeight()));
				this.getCanvas().drawWith(path);
				this.drawPath(path);
			}
		}
		else {
			// All other types pass the width field to drawShape as the marker size.
			this.drawShape(x, y, this.getStrokeWidth());
		}
	}
	
	public void setStrokeWidth(final int width) {
		this.strokeWidth = width;
	}
	
	
	
	protected void dispose(final boolean disposing) {
		// Runs once. Only dispose(true) releases the fill style, while the finalizer's
		// dispose(false) just marks the marker disposed.
		if (!this.disposed) {
			if (disposing) {
				ShapeFillStyle canvas = this.canvas;
				if (canvas != null) {
					canvas.dispose();
				}
			}
			this.disposed = true;
		}
	}
	
	public LineRenderer getDrawer() {
		return this.drawer;
	}
	
	public void setShapeType(final int shapeType) {
		this.shapeType = shapeType;
	}
	
	public int getStrokeWidth() {
		return this.strokeWidth;
	}
	
	void initShapeType(final int shapeType) {
		// Takes effect only while no type is set and the marker is active, so later calls keep the
		// first type.
		if (this.getShapeType() == 0) {
			this.setShapeType(shapeType);
		}
	}
	
	public int getShapeType() {
		// Active 0 hides the marker regardless of the stored type.
		if (this.active == 0) {
			return 1;
		}
		return this.shapeType;
	}
	
	void initStrokeWidth(final int size) {
		// Same points-to-pixels rule as initialize, applied to size points: size 5 at 96 gives
		// 6.67, which rounds to 7. Skipped once a type is set or while the marker is inactive.
		if (this.getShapeType() == 0) {
			RenderContext graphics = context.getGraphics();
			float points = size;
			float inches = (graphics == null) ? 96 : graphics.getSpacing();
			float pixels = (points * inches) / 72;
			this.strokeWidth = ArrayUtil.round(pixels);
		}
	}
	
	@Override
	protected void finalize() throws Exception {
		this.dispose(false);
	}
	
	boolean isVisible() {
		return this.getShapeType() != 1;
	}
	
	ShapeFillStyle getCanvas() {
		return this.canvas;
	}
	
	LineRenderer getBrush() {
		return this.drawer;
	}

	/*
	 * The names the legend layout calls the marker by.
	 */
	boolean isEnabled() {
		return this.isVisible();
	}

	/**
	 * Draws the marker centred on (x, y) at size (the marker size, as drawShape takes it).
	 */
	void setCenter(final float x, final float y, final float size) throws Exception {
		this.drawShape(x, y, size);
	}

	boolean isSameFill(final MarkerFormat other) {
		return this.isEquivalentTo(other);
	}

	/*
	 * The marker outline: drawn on the board's graphics with the stroke of the drawer's line
	 * (colour, width and dash pattern); a hidden line draws nothing.
	 */
	private void drawLine(float x1, float y1, float x2, float y2) throws Exception {
		RenderContext graphics = this.context.getGraphics();
		// The outline helpers draw nothing when there are no graphics or the drawer's line is
		// hidden. The fill calls made before them do not go through this check.
		if (graphics == null || !this.drawer.isVisible()) {
			return;
		}
		graphics.drawSegment(StrokeRenderer.createStrokeStyle(this.drawer), new FloatPoint(x1, y1), new FloatPoint(x2, y2));
	}

	private void drawRectangle(Rect rect) throws Exception {
		RenderContext graphics = this.context.getGraphics();
		if (graphics == null || !this.drawer.isVisible()) {
			return;
		}
		graphics.drawRect(StrokeRenderer.createStrokeStyle(this.drawer), rect);
	}

	private void drawPath(ShapePath path) throws Exception {
		RenderContext graphics = this.context.getGraphics();
		if (graphics == null || !this.drawer.isVisible()) {
			return;
		}
		// The path goes to the graphics' clipPath together with the drawer's stroke style.
		graphics.clipPath(StrokeRenderer.createStrokeStyle(this.drawer), path);
	}

	/** Whether the marker is drawn (the scatter layout places visible markers only). */
	boolean isMovable() {
		return this.isVisible();
	}

	/** Draws the marker at (x, y) in its own size. */
	void moveTo(final float x, final float y) throws Exception {
		// Unlike drawAt, type 11 here takes drawShape's square path rather than the picture
		// rectangle.
		this.drawShape(x, y, this.getStrokeWidth());
	}
}
