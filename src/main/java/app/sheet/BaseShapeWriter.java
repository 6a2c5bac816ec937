package app.sheet;

import app.util.IntFormatter;

/**
 * Writes one shape of a DrawingML shape tree: its non-visual properties (nvSpPr, or nvCxnSpPr for
 * a connector), then its shape properties (spPr: the transform and preset geometry, the fill and
 * the line), under the prefix of the part it is written into. Positions and sizes are the shape's
 * pixels in EMU, 9525 to the pixel, as PackagedWorkbookReader reads a drawing's anchors back.
 */
abstract class BaseShapeWriter {
	ShapeEntry context;

	Shape shape;

	/** The package being written; its namespaces are the text body's. */
	BuildContext theme;

	String prefix;

	BaseShapeWriter(ShapeEntry context) {
		this.context = context;
		this.shape = context.shape;
	}

	abstract void write(TextWriter writer) throws Exception;

	/** Writes the cNvPr element; kind names the shape's kind (sp, cxnSp, grpSp or pic). */
	abstract void writeNonVisualProps(TextWriter writer, String kind) throws Exception;

	/** A line drawing (kind 1) is a connector. */
	static boolean isConnector(Shape shape) {
		return shape.getKind() == 1;
	}

	/**
	 * The non-visual properties: nvGrpSpPr, nvCxnSpPr, nvPicPr or nvSpPr with the cNvPr and the
	 * empty cNv...Pr of the kind.
	 */
	void writeCommon(TextWriter writer, boolean group, boolean connector, boolean picture) throws Exception {
		String kind = group ? "GrpSp" : connector ? "CxnSp" : picture ? "Pic" : "Sp";
		writer.startElement(this.prefix + ":nv" + kind + "Pr");
		writeNonVisualProps(writer, group ? "grpSp" : connector ? "cxnSp" : picture ? "pic" : "sp");
		writer.startElement(this.prefix + ":cNv" + kind + "Pr");
		writer.endElement();
		writer.endElement();
	}

	/**
	 * Opens spPr and writes the transform (rotation in 60000ths of a degree, flips, offset and
	 * extent) and the preset geometry: a line for a connector, a rectangle otherwise.
	 */
	void writeTransform(TextWriter writer) throws Exception {
		writer.startElement(this.prefix + ":spPr");
		writer.startElement("a:xfrm");
		int rotation = (int) Math.round(this.shape.getRotation() * 60000);
		if (rotation != 0) {
			writer.attribute("rot", IntFormatter.format(rotation));
		}
		if (this.shape.isFlippedHorizontal()) {
			writer.attribute("flipH", "1");
		}
		if (this.shape.isFlippedVertical()) {
			writer.attribute("flipV", "1");
		}
		writer.startElement("a:off");
		writer.attribute("x", IntFormatter.format(this.shape.getX() * 9525L));
		writer.attribute("y", IntFormatter.format(this.shape.getY() * 9525L));
		writer.endElement();
		writer.startElement("a:ext");
		writer.attribute("cx", IntFormatter.format(this.shape.getWidth() * 9525L));
		writer.attribute("cy", IntFormatter.format(this.shape.getHeight() * 9525L));
		writer.endElement();
		writer.endElement();
		writer.startElement("a:prstGeom");
		writer.attribute("prst", isConnector(this.shape) ? "line" : "rect");
		writer.startElement("a:avLst");
		writer.endElement();
		writer.endElement();
	}

	/**
	 * Writes the fill (none or a solid colour; other fills are left to the shape's style) and the
	 * line (its width in EMU, none or its solid colour), and closes spPr.
	 */
	void writeFillAndLine(TextWriter writer) throws Exception {
		if (!isConnector(this.shape)) {
			BaseRecord fill = this.shape.getFrame();
			writeFill(writer, fill.getFillType(), fill.getFillType() == 2 ? fill.getSolidFill().getColor() : null);
		}
		StyleRecord line = this.shape.getCache().getLine();
		writer.startElement("a:ln");
		if (line.getSize() > 0) {
			writer.attribute("w", IntFormatter.format(line.getSize()));
		}
		writeFill(writer, line.getFillType(), line.getColor());
		writer.endElement();
		writer.endElement();
	}

	private static void writeFill(TextWriter writer, int fillType, ArgbColor color) throws Exception {
		if (fillType == 1) {
			writer.startElement("a:noFill");
			writer.endElement();
		} else if (fillType == 2 && color != null) {
			writer.startElement("a:solidFill");
			writer.startElement("a:srgbClr");
			writer.attribute("val", String.format("%06X", color.getArgb() & 0xFFFFFF));
			writer.endElement();
			writer.endElement();
		}
	}
}
