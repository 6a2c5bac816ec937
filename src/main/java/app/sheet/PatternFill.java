package app.sheet;

/**
 * The pattern fill of a cell style as the styles part keeps it: the pattern's name and its
 * foreground and background colours (GradientSpec is the gradient counterpart).
 */
class PatternFill {

	// Pattern names by the cell style's fill pattern number.
	private static final String[] PATTERNS = {"none", "solid", "mediumGray", "darkGray", "lightGray",
			"darkHorizontal", "darkVertical", "darkDown", "darkUp", "darkGrid", "darkTrellis",
			"lightHorizontal", "lightVertical", "lightDown", "lightUp", "lightGrid", "lightTrellis",
			"gray125", "gray0625"};

	String patternType;

	ColorDefinition foreground;

	ColorDefinition background;

	/**
	 * The pattern fill of a cell style: its pattern's name ("none" for a number outside the list)
	 * and its foreground and background colours.
	 */
	static PatternFill parse(WorkbookCellStyle style) {
		PatternFill fill = new PatternFill();
		int pattern = style.getFillPattern();
		fill.patternType = pattern >= 0 && pattern < PATTERNS.length ? PATTERNS[pattern] : "none";
		fill.foreground = style.foregroundColor;
		fill.background = style.backgroundColor;
		return fill;
	}

	/**
	 * Both null count as equal; otherwise the pattern names and both colours must match (a null
	 * colour equals only a null one).
	 */
	static boolean sameAs(PatternFill a, PatternFill b) {
		if (a == null && b == null) {
			return true;
		} else if (a == null || b == null) {
			return false;
		}
		if (!StringCodec.equal(a.patternType, b.patternType)) {
			return false;
		}
		return sameColor(a.foreground, b.foreground) && sameColor(a.background, b.background);
	}

	private static boolean sameColor(ColorDefinition a, ColorDefinition b) {
		if (a == null || b == null) {
			return a == b;
		}
		return a.sameAs(b);
	}
}
