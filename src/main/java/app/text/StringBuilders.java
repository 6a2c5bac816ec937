package app.text;

/**
 * Helpers over StringBuilder for the engine's text building.
 */
public final class StringBuilders {
	private StringBuilders() {
	}

	/** The text built so far. */
	public static String join(StringBuilder builder) {
		return builder.toString();
	}
}
