package app.sheet;

/**
 * The document node of an XmlElementNode tree: its content (the XML declaration, or the markup
 * of a text or processing node) is written first, then its children.
 */
class XmlDocumentNode extends ParseNode {

	String content = "";

	@Override
	void parse(StreamWriter writer) throws Exception {
		writer.text += this.content;
		for (Object child : this.children) {
			((ParseNode) child).parse(writer);
		}
	}

	@Override
	void parseArgs(String[] args) {
	}
}
