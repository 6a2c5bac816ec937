package app.sheet;

/**
 * Steps through the child elements of an element with a TextStream.
 */
class ThemeReader {

	/**
	 * Moves over text to the next sibling element and returns true there. At the parent's end
	 * tag it steps past that tag and returns false, as it does at the end of the document.
	 */
	static boolean nextElement(TextStream reader) throws Exception {
		while (true) {
			switch (reader.getNodeType()) {
			case TextStream.ELEMENT:
				return true;
			case TextStream.END_ELEMENT:
				reader.read();
				return false;
			case TextStream.NONE:
				return false;
			default:
				if (!reader.read()) {
					return false;
				}
				break;
			}
		}
	}

	static boolean moveToNextElement(TextStream reader) throws Exception {
		return nextElement(reader);
	}
}
