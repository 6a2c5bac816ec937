package app.sheet;

import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;

/**
 * An element of an XML signature (SignedInfo, a Reference and their children) as the signature
 * checks read it.
 */
class DsigNode {
	static final String NS = "http://www.w3.org/2000/09/xmldsig#";

	private final Element element;

	DsigNode(Element element) {
		this.element = element;
	}

	/** The Reference elements of a SignedInfo. */
	List<DsigNode> getReferences() {
		List<DsigNode> list = new ArrayList<DsigNode>();
		for (org.w3c.dom.Node n = this.element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "Reference".equals(n.getLocalName()) && NS.equals(n.getNamespaceURI())) {
				list.add(new DsigNode((Element) n));
			}
		}
		return list;
	}

	/** The attribute's value; null when the element has none. */
	String getAttribute(String name) {
		return this.element.hasAttribute(name) ? this.element.getAttribute(name) : null;
	}

	/** The first child element of that local name in the signature namespace; null when there is none. */
	DsigNode getChild(String localName) {
		for (org.w3c.dom.Node n = this.element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName.equals(n.getLocalName()) && NS.equals(n.getNamespaceURI())) {
				return new DsigNode((Element) n);
			}
		}
		return null;
	}

	String getText() {
		return this.element.getTextContent();
	}
}
