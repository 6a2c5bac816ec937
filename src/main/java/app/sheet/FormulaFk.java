package app.sheet;

/**
 * A filter criterion given as "equal to" a text that starts with its own comparison ("&gt;=5",
 * "&lt;&gt;x"): the operator code that text names (0 &lt;, 1 &lt;=, 2 =, 3 &gt;=, 4 &gt;, 5 &lt;&gt;, as
 * FilterCondition numbers them) and the rest of the text as the value.
 */
class FormulaFk {
	private static final String[] PREFIXES = { "<=", ">=", "<>", "<", ">", "=" };
	private static final int[] CODES = { 1, 3, 5, 0, 4, 2 };

	int type;
	Object value;

	private FormulaFk(int type, Object value) {
		this.type = type;
		this.value = value;
	}

	/** The criterion that an equality to text with a leading comparison stands for, else null. */
	static FormulaFk convert(int type, Object value) {
		if (type != 2 || !(value instanceof String)) {
			return null;
		}
		String text = (String) value;
		for (int i = 0; i < PREFIXES.length; i++) {
			if (text.startsWith(PREFIXES[i])) {
				return new FormulaFk(CODES[i], text.substring(PREFIXES[i].length()));
			}
		}
		return null;
	}
}
