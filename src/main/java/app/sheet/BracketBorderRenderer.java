package app.sheet;

import geom2.DrawingPen;
import geom2.Bounds;
import geom2.Shape;
import geom2.Path;
import app.sheet.UnitConverter;

/**
 * Renderer for a bracket pair border shape.
 */
class BracketBorderRenderer extends ShapeRenderer5 {


	// geometric parameters that are determinated from combining adjustment values
	private float sideInset = 0, topInset = 0;



	/**
	 * Constructor.
	 * @param aContext the rendering context.
	 * @param aBoxWidth the box width.
	 * @param aBoxHeight the box height.
	 * @param aModel drawing model.
	 */
	BracketBorderRenderer(RenderContext aContext, float aBoxWidth, float aBoxHeight, ShapeStyle2 aModel) {

		// The renderer draws five paths: an outline of two figures, two closed side pieces, and
		// two open side pieces.
		super(aContext, aBoxWidth, aBoxHeight, aModel);
	}


	/**
	 * Creates a single part of the pair.
	 * The range of the shape dimensions (x, y, width, height) corresponds to the enclosing bounding box.
	 * @param x the x coordinate of the area.
	 * @param y the y coordinate of the area.
	 * @param width the width of the area.
	 * @param height the height of the area.
	 * @param type the part to create (0 to 3, any other value builds the last part).
	 * @return the bracket path.
	 */
	Path buildBracketPath(float x, float y, float width, float height, int type) {

		Path path = new Path();
		float modifierA, modifierB;
		float dx, dy;

		// determinate new geometry based on existing adjustment values
		if (shape.itemList.items.size() == 2) {
			// Adjustment 0 is scaled by height / 21600, giving topInset directly.
			modifierA = shape.getHeight() * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth()) / 21600;
			// Adjustment 1 gives width / 3 * value here. It is divided by 21600 only when
			// sideInset is set.
			modifierB = shape.getWidth() / 3 * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(1)).getWidth());
		} else if (shape.itemList.items.size() == 1) {
			// With a single adjustment, its id decides which modifier it drives: 327 drives A, 328
			// drives B. The other modifier takes its default.
			if (((AdjustValue) shape.itemList.items.get(0)).getHeight() == 327) {
				modifierA = shape.getHeight() * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth()) / 21600;
			} else {
				modifierA = shape.getHeight() * 5452 / 21600;
			}
			if (((AdjustValue) shape.itemList.items.get(0)).getHeight() == 328) {
				modifierB = shape.getWidth() / 3 * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth());
			} else {
				modifierB = shape.getWidth() / 3 * 18753;
			}
		} else {
			// With no adjustments, or more than two, both defaults apply. For height 216, topInset
			// = 216 * 5452 / 21600 ≈ 54.5. For width 300, sideInset = 100 * 18753 / 21600 ≈ 86.8.
			modifierA = shape.getHeight() * 5452 / 21600;
			modifierB = shape.getWidth() / 3 * 18753;
		}
		// determine working values
		topInset = modifierA;
		// These fields are overwritten on every call. drawShape passes the same box to each call,
		// so all five parts share one geometry.
		sideInset = modifierB / 21600;
		// With width 300 and sideInset 86.8, dx ≈ 63.2 from each side. height - dy always equals
		// topInset, and half of it is the arc height.
		dx = width / 2 - sideInset;
		dy = height - topInset;
		// create shape
		switch (type) {
		case 0:
			path.addArc(x + dx, y + dy, width * 0.0555f, (height - dy) / 2, 180, 90);
			path.addLine(x + dx + width * 0.0277f, y + dy, x + width - width * 0.0277f - dx, y + dy);
			path.addArc(x + width - width * 0.0555f - dx, y + dy, width * 0.0555f, (height - dy) / 2, -90, 90);
			// Starts a second subpath so the top and bottom halves are not joined by a connecting
			// line.
			path.startFigure();
			path.addLine(x + width - dx, y + height - 3 * (height - dy) / 4, x + width - dx, y + (height - dy) / 4);
			path.addArc(x + width - width * 0.0555f - dx, y, width * 0.0555f, (height - dy) / 2, 0, -90);
			path.addLine(x + width - dx - width * 0.0277f, y, x + dx + width * 0.0277f, y);
			path.addArc(x + dx, y, width * 0.0555f, (height - dy) / 2, 270, -90);
			path.addLine(x + dx, y + (height - dy) / 4, x + dx, y + height - 3 * (height - dy) / 4);
			break;
		case 1:
			path.addLine(x, y + (height - dy), x + dx, y + (height - dy));
			path.addLine(x + dx, y + (height - dy), x + dx, y + height - 3 * (height - dy) / 4);
			path.addArc(x + dx, y + dy, width * 0.0555f, (height - dy) / 2, 180, -90);
			path.addLine(x + dx + width * 0.0277f, y + height - (height - dy) / 2, x + dx + width * 0.1f, y + height - (height - dy) / 2);
			path.addArc(x + dx + width * 0.0722f, y + dy + (height - dy) / 2, width * 0.0555f, (height - dy) / 2, 270, 180);
			path.addLine(x, y + height, x + width * 0.125f, y + (height - dy) + dy / 2);
			path.addLine(x + width * 0.125f, y + (height - dy) + dy / 2, x, y + (height - dy));
			path.closeFigure();
			break;
		case 2:
			path.addLine(x + width, y + (height - dy), x + width - dx, y + (height - dy));
			path.addLine(x + width - dx, y + (height - dy), x + width - dx, y + height - 3 * (height - dy) / 4);
			path.addArc(x + width - width * 0.0555f - dx, y + dy, width * 0.0555f, (height - dy) / 2, 0, 90);
			path.addArc(x + width - dx - width * 0.1277f, y + dy + (height - dy) / 2, width * 0.0555f, (height - dy) / 2, 270, -180);
			path.addLine(x + width, y + height, x + width * 0.875f, y + (height - dy) + dy / 2);
			path.addLine(x + width * 0.875f, y + (height - dy) + dy / 2, x + width, y + (height - dy));
			path.closeFigure();
			break;
		case 3:
			path.addArc(x + dx, y + dy, width * 0.0555f, (height - dy) / 2, 270, -180);
			path.addArc(x + dx + width * 0.0722f, y + dy + (height - dy) / 2, width * 0.0555f, (height - dy) / 2, 270, 90);
			path.startFigure();
			path.addLine(x + dx + width * 0.1277f, y + height - (height - dy) / 4, x + dx + width * 0.1277f, y + dy);
			path.addLine(x + dx + width * 0.1277f, y + dy, x + dx + width * 0.0277f, y + dy);
			break;
		default:
			path.addArc(x + width - width * 0.0555f - dx, y + dy, width * 0.0555f, (height - dy) / 2, 270, 180);
			path.addArc(x + width - dx - width * 0.1277f, y + dy + (height - dy) / 2, width * 0.0555f, (height - dy) / 2, 270, -90);
			path.startFigure();
			path.addLine(x + width - dx - width * 0.1277f, y + height - (height - dy) / 4, x + width - dx - width * 0.1277f, y + dy);
			path.addLine(x + width - dx - width * 0.1277f, y + dy, x + width - dx - width * 0.0277f, y + dy);
			break;
		}
		return(path);
	}


	/**
	 * Renders the shape within the shape box.
	 * The line style is used for the border and the fill style to display the fill effect.
	 */
	@Override
	void drawShape() throws Exception {

		float x, y, width, height;
		Path path0, path1, path2, path3, path4;
		DrawingPen clip;
		Shape border0, border1, border2, border3, border4;

		x = shape.getX();
		y = shape.getY();
		width = shape.getWidth();
		height = shape.getHeight();
		// create render paths
		new Bounds(x, y, width, height);
		clip = LabelUtil.toCanvas(shape.getTimer());
		path0 = buildBracketPath(x, y, width, height, 0);
		border0 = LabelUtil.buildShape(shape.getStateMachine(), path0);
		path1 = buildBracketPath(x, y, width, height, 1);
		border1 = LabelUtil.buildShape(shape.getStateMachine(), path1);
		path2 = buildBracketPath(x, y, width, height, 2);
		border2 = LabelUtil.buildShape(shape.getStateMachine(), path2);
		path3 = buildBracketPath(x, y, width, height, 3);
		// Parts 3 and 4 use a border scaled by 0.8, unlike parts 0 to 2.
		border3 = LabelUtil.strokeShape(shape.getStateMachine(), path3, 0.8f, 0);
		path4 = buildBracketPath(x, y, width, height, 4);
		border4 = LabelUtil.strokeShape(shape.getStateMachine(), path4, 0.8f, 0);
		// draw border effect
		if (!shape.getStateMachine().needsRecalc()) {
			canvas.drawFrame(border0, path0);
			canvas.drawFrame(border1, path1);
			canvas.drawFrame(border2, path2);
			canvas.drawFrame(border3, path3);
			canvas.drawFrame(border4, path4);
		}
		// draw fill effect
		if (!shape.getTimer().isAutoColor()) {
			// The fill is applied to all five paths after the borders have been drawn.
			canvas.clipPath(clip, path0);
			canvas.clipPath(clip, path1);
			canvas.clipPath(clip, path2);
			canvas.clipPath(clip, path3);
			canvas.clipPath(clip, path4);
		}
		// call parent
		super.drawContent();
	}
}
