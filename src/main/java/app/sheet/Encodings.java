package app.sheet;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The text encodings the engine reads and writes with: the engine's own two-byte form
 * (UTF-16LE: getInstance, unicode, utf16, wide, multiByte, getDefault) and the compact one-byte
 * form (ISO-8859-1: latin1, singleByte, narrow). Each is an instance that encodes and decodes.
 */
public class Encodings {
	private static final Encodings UTF16 = new Encodings(StandardCharsets.UTF_16LE);
	private static final Encodings LATIN1 = new Encodings(StandardCharsets.ISO_8859_1);

	private final Charset charset;

	private Encodings(Charset charset) {
		this.charset = charset;
	}

	public static Encodings getInstance() {
		return UTF16;
	}

	public static Encodings instance() {
		return UTF16;
	}

	public static Encodings getDefault() {
		return UTF16;
	}

	public static Encodings unicode() {
		return UTF16;
	}

	public static Encodings getUnicode() {
		return UTF16;
	}

	public static Encodings utf16() {
		return UTF16;
	}

	public static Encodings getUtf16() {
		return UTF16;
	}

	public static Encodings wide() {
		return UTF16;
	}

	public static Encodings multiByte() {
		return UTF16;
	}

	public static Encodings latin1() {
		return LATIN1;
	}

	public static Encodings singleByte() {
		return LATIN1;
	}

	public static Encodings narrow() {
		return LATIN1;
	}

	public byte[] encode(String text) {
		return text.getBytes(this.charset);
	}

	public byte[] getBytes(String text) {
		return encode(text);
	}

	public byte[] encode(char[] chars, int offset, int length) {
		ByteBuffer buffer = this.charset.encode(CharBuffer.wrap(chars, offset, length));
		byte[] bytes = new byte[buffer.remaining()];
		buffer.get(bytes);
		return bytes;
	}

	public byte[] encodeRange(char[] chars, int offset, int length) {
		return encode(chars, offset, length);
	}

	public String decode(byte[] bytes, int offset, int length) {
		return new String(bytes, offset, length, this.charset);
	}

	public String decodeRange(byte[] bytes, int offset, int length) {
		return decode(bytes, offset, length);
	}

	public String decode(byte[] bytes) {
		return new String(bytes, this.charset);
	}

	public String decodeAll(byte[] bytes) {
		return decode(bytes);
	}

	public String getString(byte[] bytes) {
		return decode(bytes);
	}

	private static final Encodings UTF8 = new Encodings(StandardCharsets.UTF_8);

	/**
	 * The encoding text files and XML parts are written in when none is given: UTF-8.
	 */
	public static Encodings defaultEncoding() {
		return UTF8;
	}

	public static Encodings defaultCharset() {
		return UTF8;
	}

	/**
	 * The encoding of a charset name, such as one detected in a file.
	 */
	public static Encodings forName(String name) {
		return new Encodings(Charset.forName(name));
	}

	public Charset toCharset() {
		return this.charset;
	}

	public String name() {
		return this.charset.name().toLowerCase();
	}

	/**
	 * The Windows code page number of this encoding (65001 for UTF-8, 1200 for UTF-16LE), 0 when
	 * it has none known here.
	 */
	public int codePage() {
		switch (this.charset.name()) {
		case "UTF-8":
			return 65001;
		case "UTF-16LE":
			return 1200;
		case "UTF-16BE":
			return 1201;
		case "ISO-8859-1":
			return 28591;
		case "UTF-7":
			return 65000;
		case "GB2312":
		case "GBK":
			return 936;
		default:
			return 0;
		}
	}

	/**
	 * The byte-order mark written before text in this encoding; the engine writes none.
	 */
	public byte[] preamble() {
		return new byte[0];
	}

	/**
	 * The two-byte form (UTF-16LE), as getInstance.
	 */
	public static Encodings doubleByte() {
		return UTF16;
	}

	/** Encodes count characters of text from start into buffer at offset; gives the bytes written. */
	public int encodeString(String text, int start, int count, byte[] buffer, int offset) {
		byte[] bytes = encode(text.substring(start, start + count));
		System.arraycopy(bytes, 0, buffer, offset, bytes.length);
		return bytes.length;
	}

	/** Encodes count characters from start into buffer at offset; gives the bytes written. */
	public int encodeChars(char[] chars, int start, int count, byte[] buffer, int offset) {
		byte[] bytes = encode(chars, start, count);
		System.arraycopy(bytes, 0, buffer, offset, bytes.length);
		return bytes.length;
	}
}
