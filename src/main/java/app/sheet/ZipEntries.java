package app.sheet;

import app.buffer.BufferView;
import app.buffer.ChunkedBuffer;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Entry names as a signature's reference URIs give them, and the entry bytes that the digests
 * cover.
 */
class ZipEntries {
	private ZipEntries() {
	}

	/** Undoes the URI's percent escapes ("%05SummaryInformation"); the bytes are read as UTF-8. */
	static String decodeName(String part) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < part.length(); i++) {
			char c = part.charAt(i);
			if (c == '%' && i + 2 < part.length() && Character.digit(part.charAt(i + 1), 16) >= 0 && Character.digit(part.charAt(i + 2), 16) >= 0) {
				out.write(Integer.parseInt(part.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				out.write(b, 0, b.length);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** A compound file's entry names hold 31 characters at most. */
	static String normalizeName(String name) {
		return name.length() > 31 ? name.substring(0, 31) : name;
	}

	/**
	 * The compound file reader keeps every stream unpacked in memory, so no entry is packed.
	 */
	static boolean isPacked(String name) {
		return false;
	}

	/** The bytes of the stream from its current position, as a view. */
	static BufferView unpack(ByteBufferStream stream) throws Exception {
		byte[] b = new byte[(int) (stream.length() - stream.getPosition())];
		stream.read(b, 0, b.length);
		ChunkedBuffer view = new ChunkedBuffer(Math.max(b.length, 1));
		view.write(b, 0, b.length);
		view.seek(0L);
		return view;
	}
}
