/*
 * Scans the stream for the first non-empty title element, joins its text nodes into the document's
 * title and stops; the stream is closed in every case, including when no title is found or reading
 * throws.
 */
package app.sheet;

/**
 * Reads the document information of an OpenDocument spreadsheet (meta.xml): its title becomes the
 * workbook's title.
 */
class MetaWriter {
	private ResourceManager context;

	MetaWriter(ResourceManager context) {
		this.context = context;
	}

	void readMeta(TextStream stream) throws Exception {
		try {
			while (stream.read()) {
				if (stream.getNodeType() != TextStream.ELEMENT || !stream.getLocalName().equals("title")
						|| stream.isEmptyElement()) {
					continue;
				}
				StringBuilder title = new StringBuilder();
				// Collects text nodes up to the first end tag met, whichever element that tag
				// closes.
				while (stream.read() && stream.getNodeType() != TextStream.END_ELEMENT) {
					if (stream.getNodeType() == TextStream.TEXT) {
						title.append(stream.getValue());
					}
				}
				this.context.document.setTitle(title.toString());
				return;
			}
		} finally {
			stream.close();
		}
	}
}
