package app.sheet;

import text.TextUtil;

/**
 * The extension a diagram data model point carries for its shape (uri
 * {E40237B7-FDA0-4F09-8148-C483321AD2D9}): the shape's non-visual properties, dgm14:cNvPr, with
 * its name and its alternative text (descr) when it has them.
 */
class DiagramExtensionWriter extends ExtensionWriter {
	private ShapeEntry entry;

	DiagramExtensionWriter(ShapeEntry entry) {
		this.entry = entry;
	}

	@Override
	void writeTo(TextWriter writer, String namespaceUri) throws Exception {
		writer.startElement("dgm14:cNvPr");
		writer.writeAttribute("xmlns:dgm14", namespaceUri);
		writer.writeAttribute("id", "0");
		String name = this.entry.shape.getName();
		writer.writeAttribute("name", name == null ? "" : name);
		String description = this.entry.shape.getDisplayText();
		if (!TextUtil.isNullOrEmpty(description)) {
			writer.writeAttribute("descr", description);
		}
		writer.endElement();
	}
}
