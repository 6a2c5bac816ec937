package app.sheet;

/**
 * The diagnostics level of the engine; 0, the default, records nothing.
 */
class Diagnostics {
	private static int level;

	static int getLevel() {
		return level;
	}
}
