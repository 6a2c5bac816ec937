package app.sheet;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A text encoding chosen by name or Windows code page, for text files (CSV, HTML) and for the
 * code pages BIFF records name. getInstance is UTF-16LE, the engine's own string form; getDefault
 * and defaultCharset are UTF-8.
 */
class Charsets {

	private static final Charsets UTF16 = new Charsets(StandardCharsets.UTF_16LE);

	private static final Charsets UTF8 = new Charsets(StandardCharsets.UTF_8);

	private final Charset charset;

	private Charsets(Charset charset) {
		this.charset = charset;
	}

	static Charsets getInstance() {
		return UTF16;
	}

	static Charsets getDefault() {
		return UTF8;
	}

	static Charsets defaultCharset() {
		return UTF8;
	}

	static Charsets forName(String name) {
		Charset charset = Charset.forName(name);
		return new Charsets(charset);
	}

	/**
	 * The Windows code page: 1200/1201 UTF-16, 65001 UTF-8, 10000 Mac Roman, 936 GBK, 949
	 * Korean, 950 Big5, 932 Shift-JIS, others as windows-N, cpN or IBMN; unknown pages give
	 * windows-1252.
	 */
	static Charsets forCodePage(int codePage) {
		String name;
		switch (codePage) {
		case 1200:
			return UTF16;
		case 1201:
			return new Charsets(StandardCharsets.UTF_16BE);
		case 65001:
			return UTF8;
		case 10000:
			name = "x-MacRoman";
			break;
		case 936:
			name = "GBK";
			break;
		case 949:
			name = "x-windows-949";
			break;
		case 950:
			name = "Big5";
			break;
		case 932:
			name = "Shift_JIS";
			break;
		case 20127:
			name = "US-ASCII";
			break;
		case 28591:
			name = "ISO-8859-1";
			break;
		default:
			name = null;
			break;
		}
		String[] candidates = name != null ? new String[] { name } : new String[] { "windows-" + codePage, "cp" + codePage, "x-windows-" + codePage, "IBM" + codePage };
		for (String candidate : candidates) {
			try {
				if (Charset.isSupported(candidate)) {
					return new Charsets(Charset.forName(candidate));
				}
			} catch (IllegalArgumentException e) {
				// not a legal charset name; try the next form
			}
		}
		return new Charsets(Charset.forName("windows-1252"));
	}

	String decode(byte[] bytes) {
		return new String(bytes, this.charset);
	}

	String decode(byte[] bytes, int offset, int length) {
		return new String(bytes, offset, length, this.charset);
	}

	String decodeRange(byte[] bytes, int offset, int length) {
		return decode(bytes, offset, length);
	}

	byte[] getBytes(String text) {
		return text.getBytes(this.charset);
	}

	/** The same charset as the engine's other encoding type, for settings that take that type. */
	Encodings toEncodings() {
		return Encodings.forName(this.charset.name());
	}
}
