package app.sheet;

/**
 * The stream of a MIME web archive that a web-page export writes its parts to: each part's header
 * (ExportContext.writePartHeader) and content go in as text, in US-ASCII.
 */
class PartOutput {
	private final ReadSource stream;

	PartOutput(ReadSource stream) {
		this.stream = stream;
	}

	void writeContent(String text) throws Exception {
		this.stream.write(text.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
	}
}
