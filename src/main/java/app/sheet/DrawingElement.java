package app.sheet;

import app.sheet.BlobBuffer;
import app.sheet.StringCodec;
import app.util.ExceptionFormatter;
import java.util.ArrayList;

public class DrawingElement extends ShapeBase2 {
	ChartFormula picture;
	protected ArrayList children;
	protected String text;
	protected int rotation2;
	protected boolean dirty2 = true;
	protected boolean nullValue;
	/**
	 * Both default to 1. Their setters accept only the listed values.
	 */
	protected int orientation = 1;
	protected int transformMode = 1;
	private boolean rotationDefault = true;
	private boolean hidden2 = false;
	private boolean locked2 = false;
	private int index = 0;
	boolean visible = true;
	private boolean selected = false;

	DrawingElement(Chart chart) {
		super(chart);
	}

	ArrayList getChildren() {
		return this.children;
	}

	String getText() {
		return this.text;
	}

	byte[] getPictureData() {
		return this.picture == null ? null : this.picture.data;
	}

	boolean isHidden3() {
		return this.hidden2;
	}

	boolean isLocked2() {
		return this.locked2;
	}

	void setText(String text) {
		this.text = text;
	}

	void setChildren(ArrayList children) {
		this.children = children;
	}

	/**
	 * Copies the state listed below. rotationDefault and locked2 keep this object's own values.
	 */
	void copyFrom(DrawingElement source, CopyContext context) {
		super.copyFrom(source, context);
		this.rotation2 = source.rotation2;
		this.orientation = source.orientation;
		this.transformMode = source.transformMode;
		this.hidden2 = source.hidden2;
		this.index = source.index;
		this.dirty2 = source.dirty2;
		this.nullValue = source.nullValue;
		this.visible = source.visible;
		// The picture is copied only when the owner and its sheet exist. Otherwise the current
		// picture stays.
		if (source.picture != null && this.getOwner() != null && this.getOwner().getSheet() != null) {
			this.picture = new ChartFormula(this.getOwner());
			this.picture.copyFrom(source.picture, this.getOwner().getSheet().getFormulaContext(), context);
		}

		this.text = source.text;
		// An empty or null source list leaves this.children unchanged. Otherwise each Element is
		// rebuilt against this owner's workbook, so getOwner() must be non-null.
		if (source.getChildren() != null && source.getChildren().size() > 0) {
			this.children = new ArrayList();

			for (int i = 0; i < source.children.size(); ++i) {
				Element original = (Element) source.children.get(i);
				Element copy = new Element(original.getStart(), original.getLength(), this.getOwner().getWorkbook(), this);
				copy.getStyle().assign(original.getStyle(), null);
				BlobBuffer.add(this.children, copy);
			}
		}

		this.selected = source.selected;
	}

	boolean isRotationDefault() {
		return this.rotationDefault;
	}

	/**
	 * hidden2, locked2, visible, rotationDefault and picture are not compared.
	 */
	boolean isEqualTo(DrawingElement other) {
		if (this.rotation2 != other.rotation2) {
			return false;
		} else if (this.orientation != other.orientation) {
			return false;
		} else if (this.transformMode != other.transformMode) {
			return false;
		} else if (this.index != other.index) {
			return false;
		} else if (!StringCodec.areEqual(this.text, other.text)) {
			return false;
		} else if (this.dirty2 != other.dirty2) {
			return false;
		} else if (this.nullValue != other.nullValue) {
			return false;
		} else if (this.selected != other.selected) {
			return false;
		} else {
			return super.isSameAs(other);
		}
	}

	/**
	 * A null text sets nullValue, but a non-null text does not clear it. Compare setTextContent.
	 */
	void setTextValue(String text) {
		this.text = text;
		this.dirty2 = false;
		if (text == null) {
			this.nullValue = true;
		}

	}

	/**
	 * The previous picture is passed in. If construction fails, the exception is dropped and the
	 * old picture stays.
	 */
	void setPicture(String path) {
		Chart owner = this.getOwner();

		try {
			this.picture = new ChartFormula(owner, path, this.picture);
		} catch (Exception e) {
			ExceptionFormatter.ignoreException(e);
		}

	}

	public String getPicturePath() {
		return this.picture == null ? null : this.picture.getText();
	}

	public int getRotation2() {
		return this.rotation2;
	}

	/**
	 * Overwrites the stored text with the picture's text whenever a picture exists.
	 */
	public String resolveText() {
		if (this.picture != null) {
			this.text = this.picture.getText();
		}

		return this.text;
	}

	public int getIndex() {
		return this.index;
	}

	public int getOrientation() {
		return this.orientation;
	}

	public int getTransformMode() {
		return this.transformMode;
	}

	public boolean isDirty2() {
		return this.dirty2;
	}

	public boolean isNullValue() {
		return this.nullValue;
	}

	public boolean isSelected() {
		return this.selected;
	}

	void setDirtyFlag(boolean dirty) {
		this.dirty2 = dirty;
	}

	void setHidden(boolean hidden) {
		this.hidden2 = hidden;
	}

	void setLocked(boolean locked) {
		this.locked2 = locked;
	}

	/**
	 * Only true clears children, text and picture.
	 */
	public void setDirtyAndClear(boolean dirty) {
		if (dirty) {
			this.children = null;
			this.text = null;
			this.picture = null;
		}

		this.dirty2 = dirty;
	}

	public void setNullValue(boolean nullValue) {
		this.nullValue = nullValue;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setRotation(int rotation) {
		// Accepts -90 to 90 inclusive, or 255. Any other value throws and leaves the current
		// rotation unchanged.
		if ((rotation < -90 || rotation > 90) && rotation != 255) {
			throw new IllegalArgumentException("Invalid rotation : it must be between -90 and 90 or equal 255");
		} else {
			this.rotation2 = rotation;
			this.rotationDefault = false;
		}
	}

	/**
	 * Replaces any picture and children. nullValue follows whether text is null.
	 */
	public void setTextContent(String text) {
		if (text == null) {
			this.nullValue = true;
		} else {
			this.nullValue = false;
		}

		this.dirty2 = false;
		this.text = text;
		this.picture = null;
		this.children = null;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setOrientation(int orientation) {
		// Other values are ignored silently.
		if (orientation == 1 || orientation == 3 || orientation == 6 || orientation == 7 || orientation == 8) {
			this.orientation = orientation;
		}

	}

	public void setTransformMode(int mode) {
		// Other values are ignored silently.
		if (mode == 0 || mode == 1 || mode == 3 || mode == 6 || mode == 9) {
			this.transformMode = mode;
		}

	}

	/** Whether the element is shown (a chart title, label or units label). */
	boolean isVisible() {
		return this.visible;
	}

	/** The frame line round the text, made on first use with its automatic settings. */
	private LeaderLine frameLine;

	LeaderLine getLayout() {
		if (frameLine == null) {
			frameLine = new LeaderLine(getOwner());
		}
		return frameLine;
	}

	/** The same frame, read as the text's placement given explicitly or not (LeaderLine.isExplicit). */
	LeaderLine getParentInfo() {
		return getLayout();
	}

	/** Whether the text's frame has a fill shown (its fill format) and a line drawn. */
	boolean isFilled() {
		FillFormat fill = getShapeStyleOrNull();
		return fill != null && fill.isVisible();
	}

	boolean isOutlined() {
		return getLayout().isVisible();
	}

	/** The text's reading order as the chart text record keeps it: 0 by context, 1 left to right, 2 right to left. */
	int readingOrder;

	int getPlacement() {
		return this.readingOrder;
	}

	/** The step of the text's labels (TickLabelSpacing), made on first use. */
	private TickLabelSpacing sizeInfo;

	TickLabelSpacing getSizeInfo() {
		if (sizeInfo == null) {
			sizeInfo = new TickLabelSpacing();
		}
		return sizeInfo;
	}

	TickLabelSpacing getTickOptions() {
		return getSizeInfo();
	}

	// The number-format settings that DrawingFormatSpec.create reads: digits, step, font, the
	// format text with its runs, and the font those runs default to.
	int precision = 7;
	int step = 1;
	ColorInfo format;
	String pattern;
	ArrayList values;
	ColorInfo reference;

	int getPrecision() { return this.precision; }
	int getStep() { return this.step; }
	ColorInfo getFormat() { return this.format; }
	String getPattern() { return this.pattern; }
	ArrayList getValues() { return this.values; }
	ColorInfo getReference() { return this.reference; }

	// A chart text's own settings as the chart text reader gives them (TextRunStyle): bold and
	// italic flags, and a font size and line height that it sets only when they are not automatic.
	boolean bold;
	boolean italic;
	int fontSize;
	int lineHeight;

	void setBold(boolean bold) { this.bold = bold; }
	void setItalic(boolean italic) { this.italic = italic; }
	void setFontSize(int fontSize) { this.fontSize = fontSize; }
	void setLineHeight(int lineHeight) { this.lineHeight = lineHeight; }

	/** The reference the text's manual position came with; none until a reader sets it, so ChartLayoutPass keeps the text's bounds. */
	String imageRef;

	String getImageRef() {
		return this.imageRef;
	}
}
