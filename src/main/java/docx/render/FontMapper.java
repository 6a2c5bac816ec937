package docx.render;

/**
 * Chooses the font that text is drawn with: the first available font for a requested name and
 * character set, and text reordered for display when it runs right to left.
 */
public abstract class FontMapper {

	public abstract String reorderVisual(String text);

	public abstract String findFont(String name, int charset, boolean family, String ctype) throws Exception;
}
