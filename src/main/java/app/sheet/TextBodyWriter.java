package app.sheet;

/**
 * Writes a shape's text as a DrawingML text body (a txBody, or a diagram point's dgm:t): the body
 * properties, an empty list style, then one paragraph per line of the text, each line one run.
 * Empty lines are empty paragraphs; a body always holds at least one paragraph.
 */
class TextBodyWriter {
	private TextWriter writer;

	private Shape shape;

	private String prefix;

	/** context: the package being written (null outside one); the text needs none of it. */
	TextBodyWriter(TextWriter writer, Shape shape, String prefix, BuildContext context) {
		this.writer = writer;
		this.shape = shape;
		this.prefix = prefix;
	}

	void write(String name) throws Exception {
		writeElement(name);
	}

	void writeElement(String name) throws Exception {
		this.writer.startElement(name);
		this.writer.startElement(this.prefix + ":bodyPr");
		this.writer.endElement();
		this.writer.startElement(this.prefix + ":lstStyle");
		this.writer.endElement();
		String text = this.shape.getText();
		String[] lines = (text == null ? "" : text.replace("\r\n", "\n").replace('\r', '\n')).split("\n", -1);
		for (String line : lines) {
			this.writer.startElement(this.prefix + ":p");
			if (line.length() != 0) {
				this.writer.startElement(this.prefix + ":r");
				this.writer.startElement(this.prefix + ":t");
				this.writer.writeText(line);
				this.writer.endElement();
				this.writer.endElement();
			}
			this.writer.endElement();
		}
		this.writer.endElement();
	}
}
