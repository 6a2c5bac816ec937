package app.sheet;

import java.util.ArrayList;

/**
 * An element of an XmlElementNode tree that was written in the short form "<name .../>" and is
 * written back the same way.
 */
class EmptyElementNode extends ParseNode {

	ArrayList attributes = new ArrayList();

	EmptyElementNode(String name) {
		this.name = name;
	}

	@Override
	void parse(StreamWriter writer) throws Exception {
		writer.text += "<" + this.name + AttributeEntry.format(this.attributes) + "/>";
	}

	@Override
	void parseArgs(String[] args) {
	}
}
