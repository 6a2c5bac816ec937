package app.sheet;

/**
 * Writes the content of one extension (a:ext) of an extension list, in the namespace the
 * extension's uri stands for.
 */
abstract class ExtensionWriter {

	abstract void writeTo(TextWriter writer, String namespaceUri) throws Exception;

	/** A hidden shape (its hidden flag, Shape.isHidden) shows no text. */
	static boolean isTextHidden(Shape shape) {
		return shape.isHidden();
	}
}
