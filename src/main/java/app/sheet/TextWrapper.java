/*
 * Draws a shape made of a rectangular body plus a pointer running to a tip set by two adjust
 * values, each read as a fraction of 100000 of the width or height. The constructor may install a
 * mirroring matrix on the canvas, createPath builds the seven-point outline and drawShape picks
 * the rectangle for the label text. Both methods repeat the same tip and angle arithmetic, then
 * pick one of several angular sectors bounded by the box's diagonals and axes. In several sectors
 * the body is moved so the tip lands on an edge or corner of the bounds, and drawShape moves the
 * text rectangle by that same shift.
 */
package app.sheet;
import geom2.AffineMatrix;
import geom2.Path;

import geom2.FloatPoint;
import geom2.Rect;
import app.sheet.MathUtil;

class TextWrapper extends DrawnShape {

	TextWrapper(RenderContext context, float x, float y,
			ShapeModel model) throws Exception {
		super(context, x, y, model);
		AffineMatrix matrix;
		// Mirror the drawing for flip modes 2 to 4; any other mode keeps the current transform
		switch(this.element.getVariant()) {
			case 2:
				// Variant 2 negates y and offsets by the bounds height, so y maps to height - y;
				// on a height of 80, y 10 lands at 70.
				matrix = new AffineMatrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.element.getBounds().getHeight());
				break;
			case 3:
				// Variant 3 negates both axes, turning (x, y) into (width - x, height - y).
				matrix = new AffineMatrix(-1.0F, 0.0F, 0.0F, -1.0F, this.element.getBounds().getWidth(), this.element.getBounds().getHeight());
				break;
			case 4:
				// Variant 4 negates only x, mapping x to width - x.
				matrix = new AffineMatrix(-1.0F, 0.0F, 0.0F, 1.0F, this.element.getBounds().getWidth(), 0.0F);
				break;
			default:
				return;
		}

		// Only the three flip variants get here; the canvas is reset before the matrix is applied.
		this.canvas.reset();
		this.canvas.setStroke(matrix);
	}
	
	@Override
	Path createPath(Rect bounds) {
		Path path = new Path();
		// Seven outline points: the tip first, then the body corners and pointer base in drawing
		// order; each matched sector fills all seven.
		FloatPoint[] points = new FloatPoint[7];
		float adjustX;
		float adjustY;
		float tipX;
		float tipY;
		if(this.element.getAdjustValues() != null && this.element.getAdjustValues().items.size() > 1) {
			adjustX = NumberConverter.toFloat(this.element.getAdjustValues().items.get(0));
			adjustY = NumberConverter.toFloat(this.element.getAdjustValues().items.get(1));
			// The tip sits half a dimension plus |adjust|/100000 of it from the top-left corner,
			// so its coordinates are never negative and the signs of the adjust values only pick
			// the angle's quadrant; width 200 with adjust -30000 gives 100 + 60 = 160.
			tipX = bounds.getWidth() / 2.0F + bounds.getWidth() * Math.abs(NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000.0F);
			tipY = bounds.getHeight() / 2.0F + bounds.getHeight() * Math.abs(NumberConverter.toFloat(this.element.getAdjustValues().items.get(1)) / 100000.0F);
			// The tip lies inside the bounds: a plain rectangle is enough
			if(tipX <= bounds.getWidth() && tipY <= bounds.getHeight()) {
				// The outline is the plain bounds whenever both magnitudes are at most 50000,
				// since 50000 puts the tip exactly on the far edge.
				path.setRect(bounds);
				return path;
			}
		} else {
			// Fewer than two adjust values fall back to fixed defaults that skip the rectangle
			// check; on a 100 by 100 box they put the tip at about (70.47, 111.96).
			adjustX = -20473.0F;
			adjustY = 61957.0F;
			tipX = bounds.getWidth() / 2.0F + bounds.getWidth() * Math.abs(-0.20473F);
			tipY = bounds.getHeight() / 2.0F + bounds.getHeight() * Math.abs(0.61957F);
		}

		// diagonalAngle is atan(width/height) in degrees, so the box's diagonal directions sit at
		// 90 minus, 90 plus, 270 minus and 270 plus it; a square gives 45, 135, 225 and 315.
		float diagonalAngle = (float)(Math.atan((double)(bounds.getWidth() / bounds.getHeight())) * 180.0D / 3.141592653589793D);
		float tipAngle;
		// Each branch turns the first-quadrant atan(tipY/tipX) into a full-circle angle by the
		// adjust signs: both positive stays in 0 to 90, x not positive with y positive goes to 90
		// to 180, x negative with y not positive goes to 180 to 270, and everything else,
		// including both zero, goes to 270 to 360. With the defaults on a square,
		// atan(111.96/70.47) is about 57.8, giving 122.2.
		if(adjustX > 0.0F && adjustY > 0.0F) {
			tipAngle = (float)(Math.atan((double)(tipY / tipX)) * 180.0D / 3.141592653589793D);
		} else if(adjustX <= 0.0F && adjustY > 0.0F) {
			tipAngle = 180.0F - (float)(Math.atan((double)(tipY / tipX)) * 180.0D / 3.141592653589793D);
		} else if(adjustX < 0.0F && adjustY <= 0.0F) {
			tipAngle = (float)(Math.atan((double)(tipY / tipX)) * 180.0D / 3.141592653589793D) + 180.0F;
		} else {
			tipAngle = 360.0F - (float)(Math.atan((double)(tipY / tipX)) * 180.0D / 3.141592653589793D);
		}

		float complementAngle;
		// Small angles: the pointer leaves the right edge between 0.58 and 0.83 of the height and
		// the body stays in place.
		if(tipAngle >= 0.0F && tipAngle <= 90.0F - diagonalAngle) {
			points[0] = new FloatPoint(bounds.getX() + tipX, bounds.getY() + tipY);
			points[1] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight() * 0.83F);
			points[2] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight());
			points[3] = new FloatPoint(bounds.getX(), bounds.getY() + bounds.getHeight());
			points[4] = new FloatPoint(bounds.getX(), bounds.getY());
			points[5] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY());
			points[6] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight() * 0.58F);
		} else if(tipAngle >= (complementAngle = 90.0F - diagonalAngle) && tipAngle <= 90.0F) {
			points[0] = new FloatPoint(bounds.getX() + tipX, bounds.getY() + tipY);
			points[1] = new FloatPoint(bounds.getX() + bounds.getWidth() * 0.58F, bounds.getY() + bounds.getHeight());
			points[2] = new FloatPoint(bounds.getX(), bounds.getY() + bounds.getHeight());
			points[3] = new FloatPoint(bounds.getX(), bounds.getY());
			points[4] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY());
			points[5] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight());
			points[6] = new FloatPoint(bounds.getX() + bounds.getWidth() * 0.83F, bounds.getY() + bounds.getHeight());
		} else if(tipAngle > 90.0F && tipAngle <= diagonalAngle + 90.0F) {
			if(tipX > bounds.getWidth()) {
				float shiftX = tipX - bounds.getWidth();
				points[0] = new FloatPoint(bounds.getX(), tipY + bounds.getY());
				points[1] = new FloatPoint(bounds.getWidth() * 0.17F + shiftX + bounds.getX(), bounds.getHeight() + bounds.getY());
				points[2] = new FloatPoint(bounds.getX() + shiftX, bounds.getHeight() + bounds.getY());
				points[3] = new FloatPoint(bounds.getX() + shiftX, bounds.getY());
				points[4] = new FloatPoint(bounds.getX() + tipX, bounds.getY());
				points[5] = new FloatPoint(tipX + bounds.getX(), bounds.getHeight() + bounds.getY());
				points[6] = new FloatPoint(shiftX + bounds.getWidth() * 0.42F + bounds.getX(), bounds.getHeight() + bounds.getY());
			} else {
				points[0] = new FloatPoint(bounds.getX() + bounds.getWidth() - tipX, tipY + bounds.getY());
				points[1] = new FloatPoint(bounds.getWidth() * 0.17F + bounds.getX(), bounds.getHeight() + bounds.getY());
				points[2] = new FloatPoint(bounds.getX(), bounds.getHeight() + bounds.getY());
				points[3] = new FloatPoint(bounds.getX(), bounds.getY());
				points[4] = new FloatPoint(bounds.getWidth() + bounds.getX(), bounds.getY());
				points[5] = new FloatPoint(bounds.getWidth() + bounds.getX(), bounds.getHeight() + bounds.getY());
				points[6] = new FloatPoint(bounds.getWidth() * 0.42F + bounds.getX(), bounds.getHeight() + bounds.getY());
			}
		} else if(tipAngle >= 90.0F + diagonalAngle && tipAngle <= 180.0F) {
			float shiftX = tipX - bounds.getWidth();
			points[0] = new FloatPoint(bounds.getX(), tipY + bounds.getY());
			points[1] = new FloatPoint(bounds.getX() + shiftX, bounds.getHeight() * 0.58F + bounds.getY());
			points[2] = new FloatPoint(bounds.getX() + shiftX, bounds.getY());
			points[3] = new FloatPoint(bounds.getX() + tipX, bounds.getY());
			points[4] = new FloatPoint(tipX + bounds.getX(), bounds.getY() + bounds.getHeight());
			points[5] = new FloatPoint(bounds.getX() + shiftX, bounds.getHeight() + bounds.getY());
			points[6] = new FloatPoint(shiftX + bounds.getX(), bounds.getHeight() * 0.83F + bounds.getY());
		} else if(tipAngle > 180.0F && tipAngle <= complementAngle + 180.0F) {
			if(tipY > bounds.getHeight()) {
				float shiftX = tipX - bounds.getWidth();
				float shiftY = tipY - bounds.getHeight();
				points[0] = new FloatPoint(bounds.getX(), bounds.getY());
				points[1] = new FloatPoint(bounds.getX() + shiftX, bounds.getHeight() * 0.17F + shiftY + bounds.getY());
				points[2] = new FloatPoint(bounds.getX() + shiftX, bounds.getY() + shiftY);
				points[3] = new FloatPoint(bounds.getX() + tipX, bounds.getY() + shiftY);
				points[4] = new FloatPoint(tipX + bounds.getX(), bounds.getY() + tipY);
				points[5] = new FloatPoint(bounds.getX() + shiftX, tipY + bounds.getY());
				points[6] = new FloatPoint(shiftX + bounds.getX(), bounds.getHeight() * 0.42F + shiftY + bounds.getY());
			} else {
				float shiftX = tipX - bounds.getWidth();
				points[0] = new FloatPoint(bounds.getX(), bounds.getHeight() - tipY + bounds.getY());
				points[1] = new FloatPoint(bounds.getX() + shiftX, bounds.getHeight() * 0.17F + bounds.getY());
				points[2] = new FloatPoint(bounds.getX() + shiftX, bounds.getY());
				points[3] = new FloatPoint(bounds.getX() + tipX, bounds.getY());
				points[4] = new FloatPoint(tipX + bounds.getX(), bounds.getY() + bounds.getHeight());
				points[5] = new FloatPoint(bounds.getX() + shiftX, bounds.getHeight() + bounds.getY());
				points[6] = new FloatPoint(shiftX + bounds.getX(), bounds.getHeight() * 0.42F + bounds.getY());
			}
		} else if(tipAngle >= complementAngle + 180.0F && tipAngle <= 270.0F) {
			if(tipX > bounds.getWidth()) {
				float shiftX = tipX - bounds.getWidth();
				float shiftY = tipY - bounds.getHeight();
				points[0] = new FloatPoint(bounds.getX(), bounds.getY());
				points[1] = new FloatPoint(bounds.getWidth() * 0.42F + shiftX + bounds.getX(), bounds.getY() + shiftY);
				points[2] = new FloatPoint(bounds.getX() + tipX, bounds.getY() + shiftY);
				points[3] = new FloatPoint(tipX + bounds.getX(), bounds.getY() + tipY);
				points[4] = new FloatPoint(bounds.getX() + shiftX, bounds.getY() + tipY);
				points[5] = new FloatPoint(bounds.getX() + shiftX, bounds.getY() + shiftY);
				points[6] = new FloatPoint(shiftX + bounds.getWidth() * 0.17F + bounds.getX(), shiftY + bounds.getY());
			} else {
				float shiftY = tipY - bounds.getHeight();
				points[0] = new FloatPoint(bounds.getX() + bounds.getWidth() - tipX, bounds.getY());
				points[1] = new FloatPoint(bounds.getWidth() * 0.42F + bounds.getX(), bounds.getY() + shiftY);
				points[2] = new FloatPoint(bounds.getWidth() + bounds.getX(), bounds.getY() + shiftY);
				points[3] = new FloatPoint(bounds.getWidth() + bounds.getX(), bounds.getY() + tipY);
				points[4] = new FloatPoint(bounds.getX(), bounds.getY() + tipY);
				points[5] = new FloatPoint(bounds.getX(), bounds.getY() + shiftY);
				points[6] = new FloatPoint(bounds.getWidth() * 0.17F + bounds.getX(), shiftY + bounds.getY());
			}
		} else if(tipAngle > 270.0F && tipAngle <= diagonalAngle + 270.0F) {
			float shiftY = tipY - bounds.getHeight();
			points[0] = new FloatPoint(tipX + bounds.getX(), bounds.getY());
			points[1] = new FloatPoint(bounds.getWidth() * 0.83F + bounds.getX(), bounds.getY() + shiftY);
			points[2] = new FloatPoint(bounds.getWidth() + bounds.getX(), bounds.getY() + shiftY);
			points[3] = new FloatPoint(bounds.getWidth() + bounds.getX(), bounds.getY() + tipY);
			points[4] = new FloatPoint(bounds.getX(), bounds.getY() + tipY);
			points[5] = new FloatPoint(bounds.getX(), bounds.getY() + shiftY);
			points[6] = new FloatPoint(bounds.getWidth() * 0.58F + bounds.getX(), shiftY + bounds.getY());
		} else if(tipAngle >= diagonalAngle + 270.0F && tipAngle <= 360.0F) {
			float height = bounds.getHeight();
			bounds.getWidth();
			if(tipY > height) {
				float shiftY = tipY - bounds.getHeight();
				points[0] = new FloatPoint(tipX + bounds.getX(), bounds.getY());
				points[1] = new FloatPoint(bounds.getWidth() + bounds.getX(), bounds.getHeight() * 0.42F + shiftY + bounds.getY());
				points[2] = new FloatPoint(bounds.getWidth() + bounds.getX(), bounds.getY() + tipY);
				points[3] = new FloatPoint(bounds.getX(), tipY + bounds.getY());
				points[4] = new FloatPoint(bounds.getX(), bounds.getY() + shiftY);
				points[5] = new FloatPoint(bounds.getWidth() + bounds.getX(), bounds.getY() + shiftY);
				points[6] = new FloatPoint(bounds.getWidth() + bounds.getX(), shiftY + bounds.getHeight() * 0.17F + bounds.getY());
			} else {
				points[0] = new FloatPoint(tipX + bounds.getX(), bounds.getY() + bounds.getHeight() - tipY);
				points[1] = new FloatPoint(bounds.getWidth() + bounds.getX(), bounds.getHeight() * 0.42F + bounds.getY());
				points[2] = new FloatPoint(bounds.getWidth() + bounds.getX(), bounds.getHeight() + bounds.getY());
				points[3] = new FloatPoint(bounds.getX(), bounds.getHeight() + bounds.getY());
				points[4] = new FloatPoint(bounds.getX(), bounds.getY());
				points[5] = new FloatPoint(bounds.getWidth() + bounds.getX(), bounds.getY());
				points[6] = new FloatPoint(bounds.getWidth() + bounds.getX(), bounds.getHeight() * 0.17F + bounds.getY());
			}
		}

		// The points go in as built, tip first, before the path is finished and returned.
		path.setPoints(points);
		path.finish();
		return path;
	}
	
	/**
	 * Repeats createPath's tip and sector arithmetic on the element's own size, but only to choose
	 * where the label text goes: either the element rectangle, or a copy of it moved by the same
	 * shift the body gets in that sector.
	 */
	@Override
	void drawShape() throws Exception {
		float adjustX;
		float adjustY;
		float tipX;
		float tipY;
		float diagonalAngle;
		// As in createPath, a list of fewer than two items takes the defaults.
		if(this.element.getAdjustValues() != null && this.element.getAdjustValues().items.size() > 1) {
			adjustX = NumberConverter.toFloat(this.element.getAdjustValues().items.get(0));
			adjustY = NumberConverter.toFloat(this.element.getAdjustValues().items.get(1));
			tipX = this.element.getWidth() / 2.0F + this.element.getWidth() * Math.abs(NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000.0F);
			tipY = this.element.getHeight() / 2.0F + this.element.getHeight() * Math.abs(NumberConverter.toFloat(this.element.getAdjustValues().items.get(1)) / 100000.0F);
		} else {
			adjustX = -20473.0F; // 水平方向偏移
			adjustY = 61957.0F;  // 垂直方向偏移
			tipX = this.element.getWidth() / 2.0F + this.element.getWidth() * Math.abs(-0.20473F);
			tipY = this.element.getHeight() / 2.0F + this.element.getHeight() * Math.abs(0.61957F);
		}

		diagonalAngle = (float)(Math.atan((double)(this.element.getWidth() / this.element.getHeight())) * 180.0D / 3.141592653589793D);
		float minShift = 0.0F;
		float tipAngle;
		if(adjustX > 0.0F && adjustY > 0.0F) {
			tipAngle = (float)(Math.atan((double)(tipY / tipX)) * 180.0D / 3.141592653589793D);
		} else if(adjustX <= 0.0F && adjustY > 0.0F) {
			tipAngle = 180.0F - (float)(Math.atan((double)(tipY / tipX)) * 180.0D / 3.141592653589793D);
		} else if(adjustX < 0.0F && adjustY <= 0.0F) {
			tipAngle = (float)(Math.atan((double)(tipY / tipX)) * 180.0D / 3.141592653589793D) + 180.0F;
		} else {
			tipAngle = 360.0F - (float)(Math.atan((double)(tipY / tipX)) * 180.0D / 3.141592653589793D);
		}

		Rect rect = new Rect();
		float complementAngle;
		if(tipAngle >= 0.0F && tipAngle < 90.0F - diagonalAngle) {
			// Tip to the right of or below the body: the text keeps the element rectangle.
			rect = this.element.getRect();
		} else if(tipAngle > (complementAngle = 90.0F - diagonalAngle) && tipAngle <= 90.0F) {
			rect = this.element.getRect();
		} else {
			float shiftX;
			float shiftY;
			// From here each sector follows createPath: wherever the body was moved, the text
			// rectangle moves by the same tipX - width and/or tipY - height while keeping the
			// element's size.
			if(tipAngle > 90.0F && tipAngle <= diagonalAngle + 90.0F) {
				// With the defaults on a square (tipAngle about 122.2, tipX about 70.47), this
				// takes the else branch and the text keeps the element rectangle.
				if(tipX > this.element.getWidth()) {
					shiftX = tipX - this.element.getWidth();
					rect = new Rect(this.element.getX() + shiftX, this.element.getY(), this.element.getRect().getWidth(), this.element.getRect().getHeight());
				} else {
					rect = this.element.getRect();
				}
			} else if(tipAngle >= 90.0F + diagonalAngle && tipAngle <= 180.0F) {
				shiftX = tipX - this.element.getWidth();
				rect = new Rect(this.element.getX() + shiftX, this.element.getY(), this.element.getRect().getWidth(), this.element.getRect().getHeight());
			} else if(tipAngle > 180.0F && tipAngle <= complementAngle + 180.0F) {
				if(tipY > this.element.getHeight()) {
					shiftX = tipX - this.element.getWidth();
					shiftY = tipY - this.element.getHeight();
					rect = new Rect(this.element.getX() + shiftX, this.element.getY() + shiftY, this.element.getRect().getWidth(), this.element.getRect().getHeight());
				} else {
					// tipX - width is negative whenever the tip lies inside the width; 70 on a
					// width of 100 gives -30, which the clamp turns into 0.
					shiftX = tipX - this.element.getWidth();
					// never shift the text to the left
					float clampedShift = !(shiftX < 0.0F) ? shiftX : minShift;
					rect = new Rect(this.element.getX() + clampedShift, this.element.getY(), this.element.getRect().getWidth(), this.element.getRect().getHeight());
				}
			} else if(tipAngle >= complementAngle + 180.0F && tipAngle <= 270.0F) {
				if(tipX > this.element.getWidth()) {
					shiftX = tipX - this.element.getWidth();
					shiftY = tipY - this.element.getHeight();
					rect = new Rect(this.element.getX() + shiftX, this.element.getY() + shiftY, this.element.getRect().getWidth(), this.element.getRect().getHeight());
				} else {
					shiftY = tipY - this.element.getHeight();
					rect = new Rect(this.element.getX(), this.element.getY() + shiftY, this.element.getRect().getWidth(), this.element.getRect().getHeight());
				}
			} else if(tipAngle > 270.0F && tipAngle <= diagonalAngle + 270.0F) {
				shiftY = tipY - this.element.getHeight();
				rect = new Rect(this.element.getX(), this.element.getY() + shiftY, this.element.getRect().getWidth(), this.element.getRect().getHeight());
			} else if(tipAngle > diagonalAngle + 270.0F && tipAngle <= 360.0F) {
				if(tipY > this.element.getHeight()) {
					this.element.getWidth();
					shiftY = tipY - this.element.getHeight();
					rect = new Rect(this.element.getX(), this.element.getY() + shiftY, this.element.getRect().getWidth(), this.element.getRect().getHeight());
				} else {
					this.element.getWidth();
					rect = this.element.getRect();
				}
			}
		}

		// The label is drawn once, in whichever rectangle the sector chose.
		this.drawLabelText(rect);
	}
}
