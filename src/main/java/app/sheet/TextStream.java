package app.sheet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads an XML part node by node (over the platform's pull parser). The reader stands on one node
 * at a time: an element (with a cursor over its attributes), text, or the end of an element.
 * enterChildren steps into an element, skipElement steps over it and everything inside.
 */
class TextStream {

	static final int NONE = 0;

	static final int ELEMENT = 1;

	static final int TEXT = 3;

	static final int END_ELEMENT = 15;

	private final byte[] content;

	private final Encodings encoding;

	private XmlPullParser parser;

	private int nodeType = NONE;

	private int attribute = -1;

	private boolean emptyElement;

	/** When set, text made only of white space is stepped over. */
	private boolean ignoreWhitespace;

	/**
	 * The content is a fragment: it may hold several top-level nodes. It is read inside a
	 * synthetic root that the reader does not show.
	 */
	boolean inline;

	TextStream(ReadSource source) throws Exception {
		this(source, null);
	}

	TextStream(ReadSource source, Encodings encoding) throws Exception {
		ByteBufferStream bytes = new ByteBufferStream();
		source.copyTo(bytes);
		this.content = bytes.toByteArray();
		this.encoding = encoding;
	}

	/**
	 * Reads XML held in a string; inline marks it as a fragment (several top-level nodes).
	 */
	TextStream(String text, boolean inline) throws Exception {
		this.content = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		this.encoding = Encodings.defaultEncoding();
		this.inline = inline;
	}

	/**
	 * The stream's XML read as a tree that keeps its qualified names (ThemeReader.read); its
	 * document element.
	 */
	Node readNode(RecordConverter converter, boolean keepSpaces) throws Exception {
		return ThemeReader.read(new ByteBufferStream(this.content), converter, keepSpaces).getRootDir();
	}

	void setReadOnly(boolean ignoreWhitespace) {
		this.ignoreWhitespace = ignoreWhitespace;
	}

	private XmlPullParser parser() throws Exception {
		if (this.parser == null) {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			this.parser = factory.newPullParser();
			if (this.inline) {
				java.nio.charset.Charset charset = this.encoding == null ? java.nio.charset.StandardCharsets.UTF_8 : this.encoding.toCharset();
				String text = new String(this.content, charset).replaceFirst("^\\s*<\\?xml[^>]*\\?>", "");
				this.parser.setInput(new java.io.StringReader("<fragment>" + text + "</fragment>"));
				// step onto the synthetic root, so that read() goes to the first real node
				while (this.parser.next() != XmlPullParser.START_TAG) {
				}
			} else {
				InputStream in = new ByteArrayInputStream(this.content);
				this.parser.setInput(in, this.encoding == null ? null : this.encoding.toCharset().name());
			}
		}
		return this.parser;
	}

	/**
	 * True when the part holds no bytes or only white space.
	 */
	boolean isEmpty() {
		for (byte b : this.content) {
			if (b != ' ' && b != '\t' && b != '\r' && b != '\n') {
				return false;
			}
		}
		return true;
	}

	/**
	 * Moves to the next node; false at the end of the document.
	 */
	boolean read() throws Exception {
		XmlPullParser p = parser();
		this.attribute = -1;
		if (this.nodeType == ELEMENT && this.emptyElement) {
			// an empty element's end tag is part of it
			p.next();
		}
		while (true) {
			int event = p.next();
			switch (event) {
			case XmlPullParser.START_TAG:
				this.nodeType = ELEMENT;
				this.emptyElement = p.isEmptyElementTag();
				return true;
			case XmlPullParser.END_TAG:
				if (this.inline && p.getDepth() == 1) {
					// the end of the synthetic root is the end of the fragment
					this.nodeType = NONE;
					return false;
				}
				this.nodeType = END_ELEMENT;
				this.emptyElement = false;
				return true;
			case XmlPullParser.TEXT:
			case XmlPullParser.CDSECT:
				if (this.ignoreWhitespace && p.isWhitespace()) {
					continue;
				}
				this.nodeType = TEXT;
				this.emptyElement = false;
				return true;
			case XmlPullParser.END_DOCUMENT:
				this.nodeType = NONE;
				return false;
			default:
				continue;
			}
		}
	}

	int getNodeType() {
		return this.nodeType;
	}

	/**
	 * Steps over anything that is not an element, text or end tag (declarations, white space)
	 * and returns the node type it stops on.
	 */
	int moveToContent() throws Exception {
		if (this.nodeType == NONE) {
			read();
		}
		while (this.nodeType == TEXT && parser().isWhitespace()) {
			if (!read()) {
				break;
			}
		}
		return this.nodeType;
	}

	/**
	 * The name without prefix of the element, or of the attribute the cursor is on.
	 */
	String getLocalName() throws Exception {
		XmlPullParser p = parser();
		if (this.attribute >= 0) {
			return p.getAttributeName(this.attribute);
		}
		return this.nodeType == TEXT ? "" : p.getName();
	}

	String getNamespaceURI() throws Exception {
		XmlPullParser p = parser();
		return this.attribute >= 0 ? p.getAttributeNamespace(this.attribute) : p.getNamespace();
	}

	/**
	 * The attribute's value when the cursor is on one, otherwise the node's text.
	 */
	String getValue() throws Exception {
		XmlPullParser p = parser();
		if (this.attribute >= 0) {
			return p.getAttributeValue(this.attribute);
		}
		return this.nodeType == TEXT ? p.getText() : "";
	}

	boolean isEmptyElement() {
		return this.nodeType == ELEMENT && this.emptyElement;
	}

	boolean hasAttributes() throws Exception {
		return this.nodeType == ELEMENT && parser().getAttributeCount() > 0;
	}

	/**
	 * The value of the current element's attribute of that local name (or prefixed name), null
	 * when there is none.
	 */
	String getAttribute(String name) throws Exception {
		XmlPullParser p = parser();
		if (this.nodeType != ELEMENT) {
			return null;
		}
		for (int i = 0; i < p.getAttributeCount(); i++) {
			String prefix = p.getAttributePrefix(i);
			String local = p.getAttributeName(i);
			if (name.equals(local) || (prefix != null && name.equals(prefix + ":" + local))) {
				return p.getAttributeValue(i);
			}
		}
		return null;
	}

	/**
	 * Moves the cursor to the element's next attribute; false after the last.
	 */
	boolean nextAttribute() throws Exception {
		if (this.nodeType != ELEMENT || this.attribute + 1 >= parser().getAttributeCount()) {
			return false;
		}
		this.attribute++;
		return true;
	}

	boolean moveToNextAttribute() throws Exception {
		return nextAttribute();
	}

	/**
	 * Takes the cursor off the attributes, back to their element.
	 */
	void endAttributes() {
		this.attribute = -1;
	}

	void moveToElement() {
		this.attribute = -1;
	}

	/**
	 * Steps from an element's start to its first child node.
	 */
	boolean enterChildren() throws Exception {
		return read();
	}

	/**
	 * Steps over the current node; for an element, over everything up to and including its end
	 * tag.
	 */
	void skipElement() throws Exception {
		if (this.nodeType == ELEMENT && !this.emptyElement) {
			XmlPullParser p = parser();
			int depth = 1;
			while (depth > 0) {
				int event = p.next();
				if (event == XmlPullParser.START_TAG) {
					depth++;
				} else if (event == XmlPullParser.END_TAG) {
					depth--;
				} else if (event == XmlPullParser.END_DOCUMENT) {
					throw new IOException("Unexpected end of the XML part.");
				}
			}
			this.nodeType = END_ELEMENT;
		}
		read();
	}

	void skip() throws Exception {
		skipElement();
	}

	/**
	 * Starts reading again from the first node.
	 */
	void reset() {
		this.parser = null;
		this.nodeType = NONE;
		this.attribute = -1;
		this.emptyElement = false;
	}

	/**
	 * Only the start can be sought: any position restarts the reading from the first node.
	 */
	void seek(long position) {
		reset();
	}

	void close() {
		this.parser = null;
		this.nodeType = NONE;
	}
}
