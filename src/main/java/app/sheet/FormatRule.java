package app.sheet;

import geom2.BitmapLayer;
import geom2.ArgbBitmap;
import geom2.DrawingPen;
import geom2.ColorFill;
import geom2.ImageWriter;
import geom2.Path;
import geom2.Rect;
import geom2.Shape;

/**
 * The fill of a laid-out shape when it is more than one colour (CellFormatState.getRule, the line's
 * ShapeLineFormat.getFillKind): type 0 a gradient, 1 a picture, 2 a two-colour pattern. The converter sets
 * the type and fills the matching part; the renderers turn it into a brush for a path or a rect.
 */
class FormatRule {
	private CellFormatState owner;
	private int fillType = 0;
	private GradientFillSettings gradient;
	private XmlSink picture;
	private ArgbColor foreground;
	private ArgbColor background;
	private int patternCode;

	FormatRule(CellFormatState owner) {
		this.owner = owner;
	}

	void setFillType(int fillType) {
		this.fillType = fillType;
	}

	/** The fill type: 0 gradient, 1 picture, 2 pattern. */
	int getType() {
		return this.fillType;
	}

	int getMode() {
		return getType();
	}

	int getKind() {
		return getType();
	}

	/** The gradient part, made on first use. */
	GradientFillSettings getGradient() {
		if (this.gradient == null) {
			this.gradient = new GradientFillSettings();
		}
		return this.gradient;
	}

	/** The gradient whose angle the renderers turn with the shape (getFill, getRotation, getDirection). */
	GradientFillSettings getFill() {
		return getGradient();
	}

	GradientFillSettings getRotation() {
		return getGradient();
	}

	GradientFillSettings getDirection() {
		return getGradient();
	}

	/** The picture part, made on first use. */
	XmlSink getPicture() {
		if (this.picture == null) {
			this.picture = new XmlSink();
		}
		return this.picture;
	}

	/** The pattern: foreground and background colours and the pattern code (ColorFrame's mode). */
	void setPattern(ArgbColor foreground, ArgbColor background, int patternCode) {
		this.foreground = foreground;
		this.background = background;
		this.patternCode = patternCode;
	}

	/**
	 * The brush for path. A picture whose bytes are missing or do not decode, and a pattern with no
	 * colours, give an empty fill.
	 */
	Shape createPaint(Path path, DrawingPen canvas, boolean flag, float brightness) {
		switch (this.fillType) {
			case 0:
				return getGradient().createPaint(path, canvas, flag, brightness);
			case 1:
				byte[] data = this.picture == null ? null : this.picture.getImageData();
				if (data == null) {
					return new ColorFill(ArgbColor.empty());
				}
				try {
					ImageWriter image = ImageWriter.load(data, null);
					return new BitmapLayer(new ArgbBitmap(image.getBitmap()));
				} catch (Exception e) {
					return new ColorFill(ArgbColor.empty());
				}
			case 2:
				if (this.foreground == null || this.background == null) {
					return new ColorFill(ArgbColor.empty());
				}
				return new ColorFrame(this.patternCode, this.foreground, this.background);
		}
		return new ColorFill(ArgbColor.empty());
	}

	Shape toPaint(Path path, DrawingPen canvas, boolean flag, float brightness) {
		return createPaint(path, canvas, flag, brightness);
	}

	/** The brush for a rectangle: as createPaint on the rect's outline. */
	Shape toPaint(Rect rect) {
		Path path = new Path();
		path.addRect(rect);
		return createPaint(path, null, false, 1.0f);
	}
}
