package app.sheet;

import java.util.ArrayList;

/**
 * An element of an XmlElementNode tree written with a start and an end tag: its attributes, its
 * text, then its children.
 */
class ElementNode extends ParseNode {

	ArrayList attributes = new ArrayList();

	String value;

	ElementNode(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	void parse(StreamWriter writer) throws Exception {
		writer.text += "<" + this.name + AttributeEntry.format(this.attributes) + ">" + TextWriter.escapeText(this.value, false);
		for (Object child : this.children) {
			((ParseNode) child).parse(writer);
		}
		writer.text += "</" + this.name + ">";
	}

	@Override
	void parseArgs(String[] args) {
	}
}
