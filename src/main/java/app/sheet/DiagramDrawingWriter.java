/*
 * Serializes a diagram's shapes into a dsp:drawing XML document. writeBody opens the document and
 * declares four namespace prefixes. It then writes a fixed group header inside dsp:spTree and
 * passes each shape entry with a non-null shape to a DrawingShapeWriter. Finally it closes both
 * elements, ends the document and closes the writer.
 */
package app.sheet;

/**
 * Writes the diagram drawing part (dsp:drawing) with its shapes.
 */
class DiagramDrawingWriter extends AbstractDocumentPart {
	
	private Diagram diagram;
	private BuildContext theme;
	
	DiagramDrawingWriter(Diagram diagram, 
							BuildContext theme) {
		this.diagram = diagram;
		this.theme = theme;
	}

	/**
	 * Write one shape with the "dsp" prefix.
	 */
	private void writeShapeXml(ShapeEntry shape, TextWriter writer)
		throws Exception {
		DrawingShapeWriter gbw = 
				new DrawingShapeWriter(shape);
		// The prefix is set before write so the shape elements use the dsp namespace that
		// writeBody declares.
		gbw.prefix = "dsp";
		gbw.write(writer);
	}
	
	/**
	 * Write every shape that has content.
	 */
	private void writeShapes(TextWriter writer) 
		throws Exception {
		ShapeEntry[] shps = this.diagram.shapes;
		// A null or empty shape array writes nothing, so spTree then holds only the group header.
		if (shps != null &&
			shps.length != 0) {
			for (int x = 0; x < shps.length; x++) {
				if (shps[x].shape != null) {
					writeShapeXml(shps[x], writer);
				}
			}
		}
	}
	
	
	@Override
	void writeBody(TextWriter writer) 
		throws Exception {
		BuildContext diagramContext = this.diagram.data.ownerContext;
		writer.startDocument(true);
		writer.startElement("dsp:drawing");

		// namespaces
		writer.writeAttribute(
			"xmlns", 
			"dgm", null,
			"http://schemas.openxmlformats.org/drawingml/2006/diagram");
		writer.writeAttribute(
			"xmlns", 
			"dsp", null,
			"http://schemas.microsoft.com/office/drawing/2008/diagram");
		writer.writeAttribute(
			"xmlns", 
			"a", null,
			theme.namespaces.getAttributeName());
		writer.writeAttribute(
			"xmlns", 
			"r", null,
			theme.namespaces.getContentType());	
		
		// shape tree
		writer.startElement("dsp:spTree");
		// The group header gives the tree container id 0 and an empty name before any shape
		// follows.
		writer.writeRaw(
			"<dsp:nvGrpSpPr>" + 
		      "<dsp:cNvPr id=\"0\" name=\"\"/>" + 
		      "<dsp:cNvGrpSpPr/>" +
			"</dsp:nvGrpSpPr>" +
		    "<dsp:grpSpPr/>");
		writeShapes(writer);
		writer.endElement();
		
		writer.endElement();
		writer.endDocument();
		writer.close();	
	}
}
