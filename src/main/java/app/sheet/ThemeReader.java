package app.sheet;

/**
 * Steps through the child elements of an element with a TextStream.
 */
class ThemeReader {

	/**
	 * Reads an XML part into a tree that writes back as it came: elements and attributes keep
	 * their qualified names and the namespace declarations stay attributes (the parser is not
	 * namespace aware). Whitespace-only text is kept only with keepSpaces. The converter, when
	 * given, sees each element once its content is read.
	 */
	static ThemeModel read(ReadSource source, RecordConverter converter, boolean keepSpaces) throws Exception {
		ByteBufferStream bytes = new ByteBufferStream();
		source.copyTo(bytes);
		org.xmlpull.v1.XmlPullParser parser = org.xmlpull.v1.XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new java.io.ByteArrayInputStream(bytes.toByteArray()), null);
		ThemeModel model = new ThemeModel(converter);
		Node current = model;
		for (int event = parser.next(); event != org.xmlpull.v1.XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == org.xmlpull.v1.XmlPullParser.START_TAG) {
				ContainerNode element = new ContainerNode(current);
				element.setName(parser.getName());
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					element.getChildren().add(parser.getAttributeName(i), parser.getAttributeValue(i));
				}
				current.appendChild(element);
				current = element;
			} else if (event == org.xmlpull.v1.XmlPullParser.END_TAG) {
				if (converter != null) {
					converter.convert(current);
				}
				current = current.getParent();
			} else if ((event == org.xmlpull.v1.XmlPullParser.TEXT && (keepSpaces || !parser.isWhitespace()))
					|| event == org.xmlpull.v1.XmlPullParser.CDSECT) {
				Node text = new Node(current, 3);
				text.text = parser.getText();
				current.appendChild(text);
			}
		}
		return model;
	}

	/**
	 * Moves over text to the next sibling element and returns true there. At the parent's end
	 * tag it steps past that tag and returns false, as it does at the end of the document.
	 */
	static boolean nextElement(TextStream reader) throws Exception {
		while (true) {
			switch (reader.getNodeType()) {
			case TextStream.ELEMENT:
				return true;
			case TextStream.END_ELEMENT:
				reader.read();
				return false;
			case TextStream.NONE:
				return false;
			default:
				if (!reader.read()) {
					return false;
				}
				break;
			}
		}
	}

	static boolean moveToNextElement(TextStream reader) throws Exception {
		return nextElement(reader);
	}
}
