package app.sheet;

/**
 * The outline of a drawn shape: whether it has one, its width in pixels, colour, dash, cap, join
 * and compound kinds, and the arrow heads at its two ends. The shape's bounds grow by the width
 * when an outline is present.
 */
class ShapeLineFormat
{
	private ShapeModel owner;
	private boolean empty = false;
	private float width = 1.0F;
	private ArgbColor color = ArgbColor.black();
	private int dashStyle = 0;
	private int capType = 0;
	private int joinType = 0;
	private int compoundType = 0;
	private int startArrowType = 0;
	private int startArrowWidth = 0;
	private int startArrowLength = 0;
	private int endArrowType = 0;
	private int endArrowWidth = 0;
	private int endArrowLength = 0;
	int renderMode = 0;
	/**
	 * Drawn in black keeping the colour's alpha, as for a shape shown in a tinted mode.
	 */
	boolean tinted = false;
	/**
	 * 0 strokes with the dash style; any other pattern strokes plain in the line colour.
	 */
	int patternType = 0;
	/**
	 * 3 paints the line with fillKind along the shape's path; others use the line colour.
	 */
	int fillSource = 0;
	FormatRule fillKind = null;

	ShapeLineFormat(ShapeModel owner)
	{
		this.owner = owner;
	}

	/**
	 * True when the shape has no outline; nothing is stroked and the bounds keep their size.
	 */
	boolean isNone()
	{
		return empty;
	}

	boolean isEmpty()
	{
		return empty;
	}

	boolean isHidden()
	{
		return empty;
	}

	boolean isBorderHidden()
	{
		return empty;
	}

	boolean isVisible()
	{
		return !empty;
	}

	void setEmpty(boolean empty)
	{
		this.empty = empty;
	}

	/**
	 * The outline width; 0 when there is no outline, so callers can inflate bounds by it.
	 */
	float getWeight()
	{
		return empty ? 0.0F : width;
	}

	float getWidth()
	{
		return getWeight();
	}

	float getLineWidth()
	{
		return getWeight();
	}

	void setWidth(float width)
	{
		this.width = width;
	}

	ArgbColor getColor()
	{
		return color;
	}

	void setColor(ArgbColor color)
	{
		this.color = color;
	}

	void setDashStyle(int dashStyle)
	{
		this.dashStyle = dashStyle;
	}

	void setCapType(int capType)
	{
		this.capType = capType;
	}

	void setJoinType(int joinType)
	{
		this.joinType = joinType;
	}

	void setCompoundType(int compoundType)
	{
		this.compoundType = compoundType;
	}

	int getStartType()
	{
		return startArrowType;
	}

	void setStartArrowType(int type)
	{
		this.startArrowType = type;
	}

	int getStartWidth()
	{
		return startArrowWidth;
	}

	void setStartArrowWidth(int width)
	{
		this.startArrowWidth = width;
	}

	int getStartLength()
	{
		return startArrowLength;
	}

	void setStartArrowLength(int length)
	{
		this.startArrowLength = length;
	}

	int getEndType()
	{
		return endArrowType;
	}

	void setEndArrowType(int type)
	{
		this.endArrowType = type;
	}

	int getEndWidth()
	{
		return endArrowWidth;
	}

	void setEndArrowWidth(int width)
	{
		this.endArrowWidth = width;
	}

	int getEndLength()
	{
		return endArrowLength;
	}

	void setEndArrowLength(int length)
	{
		this.endArrowLength = length;
	}

	int getDashType()
	{
		return dashStyle;
	}

	int getCapType()
	{
		return capType;
	}

	int getJoinType()
	{
		return joinType;
	}

	/**
	 * The compound kind: 1 to 4 draw the line as two or three parallel bands.
	 */
	int getGradientPreset()
	{
		return compoundType;
	}

	int getPatternType()
	{
		return patternType;
	}

	int getFillSource()
	{
		return fillSource;
	}

	FormatRule getFillKind()
	{
		return fillKind;
	}

	void setStartType(int type)
	{
		this.startArrowType = type;
	}

	void setEndType(int type)
	{
		this.endArrowType = type;
	}

	// The arrow head types under the names the connector renderers read.
	int getStartArrow()
	{
		return getStartType();
	}

	int getEndArrow()
	{
		return getEndType();
	}
}
