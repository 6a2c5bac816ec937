package app.sheet;

import java.util.ArrayList;

/**
 * One attribute of an element node of an XmlElementNode tree.
 */
class AttributeEntry {

	String name;

	String value;

	AttributeEntry(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * The attributes as they stand in a start tag: a space before each name="value".
	 */
	static String format(ArrayList attributes) {
		StringBuilder sb = new StringBuilder();
		for (Object item : attributes) {
			AttributeEntry attribute = (AttributeEntry) item;
			sb.append(' ').append(attribute.name).append("=\"").append(TextWriter.escapeText(attribute.value, true)).append('"');
		}
		return sb.toString();
	}
}
