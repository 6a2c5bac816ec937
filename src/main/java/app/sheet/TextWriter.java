package app.sheet;

import java.util.ArrayList;

/**
 * Writes text to a stream (or through another TextWriter) in one encoding, and XML on top of
 * that: elements are opened with startElement, take attributes while their start tag is open,
 * and are closed by endElement, as an empty tag when nothing was written inside them.
 */
public class TextWriter {

	private ReadSource target;

	private TextWriter inner;

	private Encodings encoding;

	private final StringBuilder pending = new StringBuilder();

	/** Something has been written. */
	private boolean started;

	private boolean autoFlush;

	/** When set, closing this writer leaves the underlying stream open. */
	private boolean leaveOpen;

	/** When set, text made only of white space is not written. */
	private boolean removeSpaces;

	private boolean indenting;

	private int indentLevel = 2;

	private char indentChar = ' ';

	private String lineBreak = "\r\n";

	/** Names of the open elements, innermost last. */
	private final ArrayList<String> elements = new ArrayList<String>();

	/** Whether each open element has content (text or children) yet. */
	private final ArrayList<Boolean> hasContent = new ArrayList<Boolean>();

	/** Namespace declarations in scope: { xmlns or xmlns:prefix, uri, depth of their element }. */
	private final ArrayList<String[]> namespaces = new ArrayList<String[]>();

	/** The start tag of the innermost element still takes attributes. */
	private boolean tagOpen;

	/** The last thing written inside the current element was a child element. */
	private boolean childWritten;

	public TextWriter(ReadSource target, Encodings encoding) {
		this.target = target;
		this.encoding = encoding == null ? Encodings.defaultEncoding() : encoding;
	}

	/**
	 * XML parts are written in UTF-8, after its byte-order mark when the options ask for one.
	 */
	public TextWriter(ReadSource target, WriterOptions options) throws Exception {
		this(target, options.getEncoding());
		if (options.hasByteOrderMark()) {
			target.write(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF }, 0, 3);
		}
	}

	/**
	 * Writes everything through the given text writer.
	 */
	public TextWriter(TextWriter inner) {
		this.inner = inner;
		this.encoding = inner.encoding;
	}

	public void setAutoFlush(boolean autoFlush) {
		this.autoFlush = autoFlush;
	}

	public void setOpen(boolean leaveOpen) {
		this.leaveOpen = leaveOpen;
	}

	public void setRemoveSpaces(boolean removeSpaces) {
		this.removeSpaces = removeSpaces;
	}

	public void setIndent(boolean indenting) {
		this.indenting = indenting;
	}

	public void setIndenting(boolean indenting) {
		this.indenting = indenting;
	}

	/**
	 * Number of indent characters per nesting level.
	 */
	public void setIndentLevel(int count) {
		this.indentLevel = count;
		this.indenting = true;
	}

	public void setIndentChar(char c) {
		this.indentChar = c;
	}

	/**
	 * 1 ends lines with CR LF, 2 with LF alone, 0 writes no line breaks between elements.
	 */
	public void setLineBreak(int kind) {
		switch (kind) {
		case 0:
			this.lineBreak = "";
			break;
		case 2:
			this.lineBreak = "\n";
			break;
		default:
			this.lineBreak = "\r\n";
			break;
		}
	}

	/**
	 * Closing the start tag early (false) writes its '>' now; true keeps it taking attributes.
	 */
	public void setTagOpen(boolean open) throws Exception {
		if (!open) {
			finishStartTag();
		}
	}

	// ---- plain text ----

	public void write(String text) throws Exception {
		if (text == null) {
			return;
		}
		this.pending.append(text);
		this.started = true;
		if (this.autoFlush) {
			flush();
		}
	}

	public void write(char c) throws Exception {
		write(String.valueOf(c));
	}

	public void newLine() throws Exception {
		write("\r\n");
	}

	public void flush() throws Exception {
		if (this.pending.length() > 0) {
			String text = this.pending.toString();
			this.pending.setLength(0);
			if (this.inner != null) {
				this.inner.write(text);
			} else {
				byte[] bytes = this.encoding.encode(text);
				this.target.write(bytes, 0, bytes.length);
			}
		}
		if (this.inner != null) {
			this.inner.flush();
		} else {
			this.target.flush();
		}
	}

	public void close() throws Exception {
		flush();
		if (this.leaveOpen) {
			return;
		}
		if (this.inner != null) {
			this.inner.close();
		} else {
			this.target.close();
		}
	}

	// ---- XML ----

	private static String escape(String text, boolean attribute) {
		StringBuilder sb = null;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String rep = null;
			switch (c) {
			case '&':
				rep = "&amp;";
				break;
			case '<':
				rep = "&lt;";
				break;
			case '>':
				rep = "&gt;";
				break;
			case '"':
				rep = attribute ? "&quot;" : null;
				break;
			case '\n':
				rep = attribute ? "&#xA;" : null;
				break;
			case '\r':
				rep = attribute ? "&#xD;" : null;
				break;
			case '\t':
				rep = attribute ? "&#x9;" : null;
				break;
			default:
				break;
			}
			if (rep != null) {
				if (sb == null) {
					sb = new StringBuilder(text.length() + 16);
					sb.append(text, 0, i);
				}
				sb.append(rep);
			} else if (sb != null) {
				sb.append(c);
			}
		}
		return sb == null ? text : sb.toString();
	}

	private void writeIndent(int depth) throws Exception {
		if (!this.indenting) {
			return;
		}
		write(this.lineBreak);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < depth * this.indentLevel; i++) {
			sb.append(this.indentChar);
		}
		write(sb.toString());
	}

	/**
	 * Writes the XML declaration.
	 */
	public void startDocument() throws Exception {
		write("<?xml version=\"1.0\" encoding=\"" + xmlEncodingName() + "\"?>");
	}

	/**
	 * Writes the XML declaration with standalone="yes" or "no".
	 */
	public void startDocument(boolean standalone) throws Exception {
		write("<?xml version=\"1.0\" encoding=\"" + xmlEncodingName() + "\" standalone=\"" + (standalone ? "yes" : "no") + "\"?>");
	}

	public void beginDocument(boolean standalone) throws Exception {
		startDocument(standalone);
	}

	public void writeHeader() throws Exception {
		startDocument(true);
	}

	private String xmlEncodingName() {
		String name = this.encoding.toCharset().name();
		return "UTF-16LE".equals(name) ? "utf-16" : name.toLowerCase();
	}

	/**
	 * Writes the '>' of a start tag that still takes attributes.
	 */
	private void finishStartTag() throws Exception {
		if (this.tagOpen) {
			write(">");
			this.tagOpen = false;
		}
	}

	public void startElement(String name) throws Exception {
		finishStartTag();
		int depth = this.elements.size();
		if (depth > 0) {
			this.hasContent.set(depth - 1, Boolean.TRUE);
		}
		if (depth > 0 || this.started) {
			writeIndent(depth);
		}
		write("<" + name);
		this.elements.add(name);
		this.hasContent.add(Boolean.FALSE);
		this.tagOpen = true;
		this.childWritten = false;
	}

	/**
	 * A prefixed element. Its namespace is declared on it (xmlns:prefix, or xmlns without a
	 * prefix) unless an enclosing element already declared it for that prefix.
	 */
	public void startElement(String prefix, String localName, String namespaceUri) throws Exception {
		if ((prefix == null || prefix.length() == 0) && localName.indexOf(':') > 0) {
			prefix = localName.substring(0, localName.indexOf(':'));
			localName = localName.substring(localName.indexOf(':') + 1);
		}
		boolean plain = prefix == null || prefix.length() == 0;
		String key = plain ? "xmlns" : "xmlns:" + prefix;
		boolean declared = namespaceUri == null || namespaceUri.equals(lookupNamespace(key));
		startElement(plain ? localName : prefix + ":" + localName);
		if (!declared) {
			writeAttribute(key, namespaceUri);
		}
	}

	/**
	 * The namespace an enclosing element declared for key (xmlns or xmlns:prefix), or null.
	 */
	private String lookupNamespace(String key) {
		for (int i = this.namespaces.size() - 1; i >= 0; i--) {
			String[] declaration = this.namespaces.get(i);
			if (declaration[0].equals(key)) {
				return declaration[1];
			}
		}
		return null;
	}

	public void writeStartElement(String localName, String namespaceUri, String prefix) throws Exception {
		startElement(prefix, localName, namespaceUri);
	}

	public void startQualifiedElement(String qualifiedName) throws Exception {
		startElement(qualifiedName);
	}

	public void writeName(String name) throws Exception {
		startElement(name);
	}

	/**
	 * An element with no attributes and no content.
	 */
	public void emptyElement(String name, String namespaceUri) throws Exception {
		startElement(null, name, namespaceUri);
		endElement();
	}

	/**
	 * Closes the innermost element: as an empty tag when nothing was written in it.
	 */
	public void endElement() throws Exception {
		int depth = this.elements.size();
		if (depth == 0) {
			return;
		}
		String name = this.elements.remove(depth - 1);
		boolean content = this.hasContent.remove(depth - 1).booleanValue();
		String level = Integer.toString(depth);
		while (!this.namespaces.isEmpty() && this.namespaces.get(this.namespaces.size() - 1)[2].equals(level)) {
			this.namespaces.remove(this.namespaces.size() - 1);
		}
		if (this.tagOpen) {
			write("/>");
			this.tagOpen = false;
		} else {
			if (content && this.childWritten) {
				writeIndent(depth - 1);
			}
			write("</" + name + ">");
		}
		this.childWritten = true;
	}

	public void writeEndElement() throws Exception {
		endElement();
	}

	public void closeEmptyElement() throws Exception {
		endElement();
	}

	/**
	 * Ends the element whose start tag is open (as an empty tag).
	 */
	public void closeStartTag() throws Exception {
		endElement();
	}

	public void closeTag() throws Exception {
		endElement();
	}

	/**
	 * Closes every open element and flushes.
	 */
	public void endDocument() throws Exception {
		while (!this.elements.isEmpty()) {
			endElement();
		}
		flush();
	}

	public void finish() throws Exception {
		endDocument();
	}

	/**
	 * Ends the document, then writes count line breaks.
	 */
	public void finish(int lineBreaks) throws Exception {
		while (!this.elements.isEmpty()) {
			endElement();
		}
		for (int i = 0; i < lineBreaks; i++) {
			write(this.lineBreak);
		}
		flush();
	}

	/**
	 * An attribute of the open start tag; a null value writes nothing.
	 */
	public void writeAttribute(String name, String value) throws Exception {
		if (value == null) {
			return;
		}
		if (!this.tagOpen) {
			throw new IllegalStateException("Token StartAttribute in state Content would result in an invalid XML document.");
		}
		write(" " + name + "=\"" + escape(value, true) + "\"");
		if (name.equals("xmlns") || name.startsWith("xmlns:")) {
			this.namespaces.add(new String[] { name, value, Integer.toString(this.elements.size()) });
		}
	}

	public void writeAttribute(String localName, String namespaceUri, String value) throws Exception {
		writeAttribute(localName, value);
	}

	/**
	 * prefix:localName="value"; with prefix "xmlns" this declares the namespace localName. A null
	 * localName with prefix "xmlns" declares the default namespace.
	 */
	public void writeAttribute(String prefix, String localName, String namespaceUri, String value) throws Exception {
		if (prefix == null || prefix.length() == 0) {
			writeAttribute(localName, value);
		} else if (localName == null) {
			writeAttribute(prefix, value);
		} else {
			writeAttribute(prefix + ":" + localName, value);
		}
	}

	public void attribute(String name, String value) throws Exception {
		writeAttribute(name, value);
	}

	public void writeSimpleAttribute(String name, String value) throws Exception {
		writeAttribute(name, value);
	}

	public void writeAttr(String name, String value) throws Exception {
		writeAttribute(name, value);
	}

	public void namespace(String prefix, String localName, String namespaceUri, String value) throws Exception {
		writeAttribute(prefix, localName, namespaceUri, value);
	}

	/**
	 * Escaped character data inside the current element.
	 */
	public void writeText(String text) throws Exception {
		if (text == null || (this.removeSpaces && text.trim().length() == 0)) {
			return;
		}
		finishStartTag();
		if (!this.elements.isEmpty()) {
			this.hasContent.set(this.elements.size() - 1, Boolean.TRUE);
		}
		this.childWritten = false;
		write(escape(text, false));
	}

	public void writeValue(String text) throws Exception {
		writeText(text);
	}

	/**
	 * Markup written as given.
	 */
	public void writeRaw(String markup) throws Exception {
		finishStartTag();
		if (!this.elements.isEmpty()) {
			this.hasContent.set(this.elements.size() - 1, Boolean.TRUE);
		}
		write(markup);
	}

	public void writeNewline() throws Exception {
		finishStartTag();
		write(this.lineBreak.length() == 0 ? "\r\n" : this.lineBreak);
	}

	/**
	 * text with the XML special characters replaced by entities (quotes too when attribute).
	 */
	static String escapeText(String text, boolean attribute) {
		return text == null ? "" : escape(text, attribute);
	}

	/**
	 * Writes a document type declaration: the root element's name, then PUBLIC with the public and
	 * system ids, or SYSTEM with the system id alone, and the internal subset in brackets when there
	 * is one.
	 */
	public void writeEntry(String name, String publicId, String systemId, String subset) throws Exception {
		StringBuilder markup = new StringBuilder("<!DOCTYPE ").append(name);
		if (publicId != null) {
			markup.append(" PUBLIC \"").append(publicId).append("\" \"").append(systemId == null ? "" : systemId).append('"');
		} else if (systemId != null) {
			markup.append(" SYSTEM \"").append(systemId).append('"');
		}
		if (subset != null && subset.length() > 0) {
			markup.append(" [").append(subset).append(']');
		}
		markup.append('>');
		writeRaw(markup.toString());
	}
}
