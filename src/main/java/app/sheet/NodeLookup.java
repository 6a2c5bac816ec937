package app.sheet;

/**
 * Finds elements in a tree read by ThemeReader: a diagram data model point by its model id, a
 * child element by its local name.
 */
class NodeLookup {

	/** The first element, depth first from node, whose modelId is id; null when none is. */
	static ContainerNode findById(Node node, String id) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof ContainerNode) {
				ContainerNode element = (ContainerNode) child;
				if (id.equals(element.getChildValue("modelId"))) {
					return element;
				}
				ContainerNode found = findById(element, id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first child element of that local name, or null. */
	static ContainerNode findChild(Node node, String localName) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof ContainerNode && localName.equals(child.localName)) {
				return (ContainerNode) child;
			}
		}
		return null;
	}
}
