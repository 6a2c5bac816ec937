package app.sheet;

/**
 * Checked casts that give null instead of throwing.
 */
final class Casts {

	private Casts() {
	}

	/** value as type when it is one (a null value included), otherwise null. */
	static <T> T tryCast(Object value, Class<T> type) {
		return type.isInstance(value) ? type.cast(value) : null;
	}
}
