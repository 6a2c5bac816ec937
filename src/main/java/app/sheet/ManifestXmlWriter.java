/*
 * Writes the package manifest at META-INF/manifest.xml. The root element declares the manifest
 * namespace and an optional version. Each entry object then becomes a file-entry with its media
 * type, optional version, full path, optional size and, when present, nested encryption data. The
 * entries come from setFileEntries, which replaces the empty list the constructor makes. writeBody
 * emits everything in one pass and ends with finish(1).
 */
package app.sheet;

import java.util.ArrayList;

class ManifestXmlWriter extends AbstractDocumentPart {
	/**
	 * The prefix is static and shared by every instance, so every element and attribute written
	 * here is qualified with "manifest".
	 */
	private static String namespacePrefix = "manifest";
	private String namespaceUri;
	private String version;
	private ArrayList entries;

	ManifestXmlWriter(String namespaceUri, String version) {
		super.path = "META-INF/manifest.xml";
		this.namespaceUri = namespaceUri;
		this.version = version;
		this.entries = new ArrayList();
	}

	@Override
	void writeBody(TextWriter writer) throws Exception {
		writer.startDocument();
		writer.startQualifiedElement("manifest:manifest");
		writer.writeAttribute("xmlns", namespacePrefix, null, this.namespaceUri);
		if (this.version != null) {
			writer.writeAttribute(namespacePrefix, "version", null, this.version);
		}

		for (int i = 0; i < this.entries.size(); ++i) {
			FunctionEntry entry = (FunctionEntry) this.entries.get(i);
			writer.startElement(namespacePrefix, "file-entry", null);
			// The media type comes from the entry's name and the full path comes from its label.
			writer.writeAttribute(namespacePrefix, "media-type", null, entry.getName());
			if (entry.getHint() != null) {
				writer.writeAttribute(namespacePrefix, "version", null, entry.getHint());
			}

			writer.writeAttribute(namespacePrefix, "full-path", null, entry.getLabel());
			// A negative index means no size attribute is written; a size of zero is still
			// written.
			if (entry.getIndex() >= 0) {
				writer.writeAttribute(namespacePrefix, "size", null, ShortMapper.intToString(entry.getIndex()));
			}

			if (entry.getStyle() != null) {
				EncryptionData data = entry.getStyle();
				writer.startElement(namespacePrefix, "encryption-data", null);
				writer.writeAttribute(namespacePrefix, "checksum-type", null, data.getChecksumType());
				// Binary fields (checksum, initialisation vector and salt) are written as standard
				// Base64 text.
				writer.writeAttribute(namespacePrefix, "checksum", null, java.util.Base64.getEncoder().encodeToString(data.getChecksum()));
				writer.startElement(namespacePrefix, "algorithm", null);
				writer.writeAttribute(namespacePrefix, "algorithm-name", null, data.getAlgorithmName());
				writer.writeAttribute(namespacePrefix, "initialisation-vector", null, java.util.Base64.getEncoder().encodeToString(data.getInitVector()));
				writer.endElement();
				writer.startElement(namespacePrefix, "key-derivation", null);
				writer.writeAttribute(namespacePrefix, "key-derivation-name", null, data.getKeyDerivationName());
				writer.writeAttribute(namespacePrefix, "key-size", null, ShortMapper.intToString(data.getKeySize()));
				writer.writeAttribute(namespacePrefix, "iteration-count", null, ShortMapper.intToString(data.getIterationCount()));
				writer.writeAttribute(namespacePrefix, "salt", null, java.util.Base64.getEncoder().encodeToString(data.getSalt()));
				writer.endElement();
				writer.startElement(namespacePrefix, "start-key-generation", null);
				writer.writeAttribute(namespacePrefix, "start-key-generation-name", null, data.getStartKeyGenName());
				writer.writeAttribute(namespacePrefix, "key-size", null, ShortMapper.intToString(data.getStartKeySize()));
				writer.endElement();
				// This closes encryption-data after each of its three children (algorithm,
				// key-derivation and start-key-generation) has been closed.
				writer.endElement();
			}

			// Closes the file-entry element opened at the top of the loop.
			writer.endElement();
		}

		writer.endElement();
		writer.endDocument();
		writer.finish(1);
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to it appear in the next
	 * write. It must not be null, because writeBody reads its size.
	 */
	void setFileEntries(ArrayList entries) {
		this.entries = entries;
	}
}
