package app.sheet;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Writes the workbook as a single-file web page (format 17): the HTML page format 12 gives
 * (HtmlRenderer) as the one part of a multipart/related MIME message, base64 encoded.
 */
class SheetStreamReader {
	private static final String BOUNDARY = "----=_NextPart_01";

	private Workbook workbook;
	private ReadSource output;
	private ViewOptionsExt options;

	SheetStreamReader(Workbook workbook, ReadSource output, ViewOptionsExt options) {
		this.workbook = workbook;
		this.output = output;
		this.options = options;
	}

	/**
	 * Renders the page into memory, then writes the archive to stream.
	 */
	void readFrom(ReadSource stream) throws Exception {
		ByteBufferStream page = new ByteBufferStream();
		new HtmlRenderer(this.workbook, this.options).process(page);
		byte[] html = page.toByteArray();
		StringBuilder mime = new StringBuilder();
		mime.append("MIME-Version: 1.0\r\n");
		mime.append("Content-Type: multipart/related; boundary=\"").append(BOUNDARY).append("\"; type=\"text/html\"\r\n\r\n");
		mime.append("This is a multi-part message in MIME format.\r\n\r\n");
		mime.append("--").append(BOUNDARY).append("\r\n");
		mime.append("Content-Type: text/html; charset=\"utf-8\"\r\n");
		mime.append("Content-Transfer-Encoding: base64\r\n");
		mime.append("Content-Location: file:///sheet.htm\r\n\r\n");
		String encoded = Base64.getEncoder().encodeToString(html);
		// Base64 bodies are broken into lines of 76 characters.
		for (int i = 0; i < encoded.length(); i += 76) {
			mime.append(encoded, i, Math.min(encoded.length(), i + 76)).append("\r\n");
		}
		mime.append("\r\n--").append(BOUNDARY).append("--\r\n");
		byte[] data = mime.toString().getBytes(StandardCharsets.US_ASCII);
		stream.write(data, 0, data.length);
	}

	void release() {
		this.workbook = null;
		this.output = null;
		this.options = null;
	}
}
