/*
 * Represents one zip archive entry as a tree of ParseNodes. loadFrom reads the entry's XML under a
 * document node, attachAt and attachRenumbered insert new nodes under a slash-separated path, and
 * parse writes the tree back. Every path lookup starts at the document node kept as the first
 * child, so loadFrom must have added it first.
 */
package app.sheet;

import app.sheet.BlobBuffer;
import app.util.ArrayUtils;
import app.sheet.StringCodec;
import app.sheet.ReadSource;
import app.sheet.ZipArchive;
import app.sheet.ZipEntry;
import java.util.ArrayList;
import java.util.Iterator;

class XmlElementNode extends ParseNode {
	XmlElementNode(String name) {
		this.name = name;
	}

	@Override
	void parse(StreamWriter writer) throws Exception {
		// The writer must be a StreamAdapter. The named entry is stamped with the current time and
		// updated before any children are written.
		StreamAdapter adapter = (StreamAdapter) writer;
		ZipEntry entry = adapter.parent.getEntry(this.name);
		entry.setModified(DateValue.now());
		adapter.parent.updateEntry(entry);
		// writer.text is reset to "" so each child parses into the same writer. The text as the
		// children left it is then written once at the end.
		writer.text = "";

		ParseNode child;
		for (Iterator iterator = this.children.iterator(); iterator.hasNext();
				child.parse(writer)) {
			child = (ParseNode) iterator.next();
		}

		writer.write(writer.text);
	}

	@Override
	void parseArgs(String[] args) {
	}

	// The path segments are kept in reverse order, so the last one is matched first.
	ParseNode findChild(ParseNode parent, ArrayList segments) {
		// segments must be non-empty and is consumed as the search descends. Only the first child
		// whose name matches the last segment is followed, and siblings with the same name are not
		// tried.
		Iterator iterator = parent.children.iterator();

		while (iterator.hasNext()) {
			ParseNode child = (ParseNode) iterator.next();
			if (StringCodec.areEqual(child.name, (String) segments.get(segments.size() - 1))) {
				// When only one segment is left, the matching child is the target. Otherwise the
				// matched segment is removed and the search continues inside that child.
				if (segments.size() < 2) {
					return child;
				}

				segments.remove(segments.size() - 1);
				return this.findChild(child, segments);
			}
		}

		return null;
	}

	void loadFrom(ZipArchive archive, String entryName) throws Exception {
		ThemeModel group = new ThemeModel();
		ZipEntry entry = archive.getEntry(entryName);
		// When the entry is missing, nothing is added, so the first child is not a document node.
		if (entry != null) {
			XmlDocumentNode document = new XmlDocumentNode();
			ReadSource source = archive.openEntry(entry);
			try {
				group.addReader(source);
				// The XML declaration is set before the children are parsed. A kind 6 or 7 node at
				// the top level replaces it with that node's outer XML.
				document.content = "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>";
				this.addChild(document);
				this.parseChildren(group, document);
			} finally {
				source.close();
			}
		}
	}

	/**
	 * Splits the path on '/', reverses the parts and drops empty ones, so leading or doubled
	 * slashes don't matter. For example, "a/b/c" becomes [c, b, a], and the search then matches a
	 * first, just below the document node. When no node matches, nothing is added.
	 */
	void attachAt(String path, ParseNode node) {
		String[] parts = StringCodec.split(path, '/');
		ArrayList segments = new ArrayList();
		ArrayUtils.reverse(parts);
		int count = parts.length;
		int i = 0;

		String part;
		while (i < count) {
			part = parts[i];
			if (part.length() != 0) {
				BlobBuffer.add(segments, part);
			}

			++i;
		}

		XmlDocumentNode root = (XmlDocumentNode) this.children.get(0);
		ParseNode target = this.findChild(root, segments);
		if (target != null) {
			target.addChild(node);
		}
	}

	void parseChildren(Node parent, ParseNode target) throws Exception {
		Iterator iterator = parent.getChildNodes().iterator();

		while (iterator.hasNext()) {
			Node node = (Node) iterator.next();
			Object created = null;
			// Element nodes (kind 1) become EmptyElementNode when their outer XML ends with "/>",
			// and ElementNode with the node's value otherwise. Attributes are copied as name and
			// third-field pairs.
			switch (node.kind) {
			case 1:
				if (node.getOuterXml().endsWith("/>")) {
					EmptyElementNode emptyElement = new EmptyElementNode(node.getName());
					created = emptyElement;
					Iterator attributes = node.getAttributes().iterator();

					while (attributes.hasNext()) {
						Node attribute = (NamedReference) attributes.next();
						BlobBuffer.add(emptyElement.attributes, new AttributeEntry(attribute.getName(), attribute.third));
					}
				} else {
					ElementNode element = new ElementNode(node.getName(), node.getValue());
					created = element;
					Iterator attributes = node.getAttributes().iterator();

					while (attributes.hasNext()) {
						Node attribute = (NamedReference) attributes.next();
						BlobBuffer.add(element.attributes, new AttributeEntry(attribute.getName(), attribute.third));
					}
				}

				target.addChild((ParseNode) created);
				break;
			case 2:
			case 3:
			case 4:
			case 5:
			default:
				// Kinds 2 to 5 and unknown kinds are skipped together with their whole subtree.
				continue;
			// Kinds 6 and 7 store their outer XML as the target's content, and their children are
			// then parsed into the same target.
			case 6:
			case 7:
				XmlDocumentNode textNode = (XmlDocumentNode) target;
				textNode.content = node.getOuterXml();
				created = textNode;
			}

			// The recursion places the node's children under the node just created.
			this.parseChildren(node, (ParseNode) created);
		}

	}

	/**
	 * Uses the same path lookup as attachAt, but before adding the node, every "Id" attribute gets
	 * the target's child count plus one appended. For example, Id "rId" under a target with 2
	 * children becomes "rId3". Attributes are left unchanged when no target is found.
	 */
	void attachRenumbered(String path, ParseNode node) {
		String[] parts = StringCodec.split(path, '/');
		ArrayList segments = new ArrayList();
		ArrayUtils.reverse(parts);
		int count = parts.length;
		int i = 0;

		String part;
		while (i < count) {
			part = parts[i];
			if (part.length() != 0) {
				BlobBuffer.add(segments, part);
			}

			++i;
		}

		XmlDocumentNode root = (XmlDocumentNode) this.children.get(0);
		ParseNode target = this.findChild(root, segments);
		if (target != null) {
			int index;
			if (node instanceof EmptyElementNode) {
				for (index = 0; index < ((EmptyElementNode) node).attributes.size(); ++index) {
					AttributeEntry attribute = (AttributeEntry) ((EmptyElementNode) node).attributes.get(index);
					if ("Id".equals(attribute.name)) {
						attribute.value = attribute.value + (target.children.size() + 1);
					}
				}
			} else if (node instanceof ElementNode) {
				for (index = 0; index < ((ElementNode) node).attributes.size(); ++index) {
					AttributeEntry attribute = (AttributeEntry) ((ElementNode) node).attributes.get(index);
					if ("Id".equals(attribute.name)) {
						attribute.value = attribute.value + (target.children.size() + 1);
					}
				}
			}

			target.addChild(node);
		}
	}
}
