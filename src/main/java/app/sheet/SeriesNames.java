package app.sheet;

/**
 * The names the engine gives chart series that have none: a prefix followed by the series'
 * one-based number ("Series1", "Series2" ...).
 */
final class SeriesNames {

	private SeriesNames() {
	}

	/**
	 * The prefix of an unnamed series' name in the workbook's language. The engine writes its
	 * chart texts in English, so every language id gives "Series".
	 */
	static String prefixFor(int languageId) {
		return "Series";
	}
}
