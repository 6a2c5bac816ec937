/*
 * Static helpers that build CellShiftException objects, with or without a cause. They also forward
 * value formatting into a caller's StringBuilder through ValueTextWriter.
 */
package app.sheet;

public class ErrorHelper {
	public static CellShiftException createException(int code, String message) {
		return new CellShiftException(code, message);
	}

	public static CellShiftException createExceptionWithCause(int code, String message, Exception cause) {
		return new CellShiftException(code, message, cause);
	}

	public static void appendPair(int first, int second, StringBuilder builder) {
		ValueTextWriter.appendPair(first, second, builder);
	}

	public static void appendValue(DateValue value, StringBuilder builder) {
		ValueTextWriter.appendValue(value, builder);
	}

	/**
	 * Any exception from HighlightWriter.write is swallowed here, so the caller gets no signal
	 * that writing failed.
	 */
	public static void writeQuietly(Highlighter highlighter, LineDocument document) {
		try {
			HighlightWriter.write(highlighter, document);
		} catch (Exception e) {
		}

	}

	public static void appendText(DateValue value, StringBuilder builder) {
		ValueTextWriter.appendText(value, builder);
	}
}
