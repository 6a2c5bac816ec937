package app.sheet;

/**
 * A named adjust value of a preset geometry ("adj", "adj1" ...). Operands above the guide bound
 * in ShapeFormulaSet read it by position.
 */
class GeometryGuide
{
	String name;
	private long adjust;

	GeometryGuide(String name, long adjust)
	{
		this.name = name;
		this.adjust = adjust;
	}

	GeometryGuide(GeometryGuide other)
	{
		this(other.name, other.adjust);
	}

	double value()
	{
		return adjust;
	}
}
