package docx.render;

/**
 * Checks on text values.
 */
public class TextChecks {

	public static boolean isNonEmpty(String text) {
		return text != null && text.length() > 0;
	}
}
