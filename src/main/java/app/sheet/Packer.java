package app.sheet;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Raw deflate (no zlib header or checksum), the form OpenDocument packages compress encrypted
 * entries in.
 */
class Packer {

	static byte[] pack(byte[] data) {
		Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
		try {
			deflater.setInput(data);
			deflater.finish();
			ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length / 2));
			byte[] block = new byte[8192];
			while (!deflater.finished()) {
				int n = deflater.deflate(block);
				out.write(block, 0, n);
			}
			return out.toByteArray();
		} finally {
			deflater.end();
		}
	}

	static byte[] unpack(byte[] data) throws DataFormatException {
		Inflater inflater = new Inflater(true);
		try {
			// A raw stream may need one extra byte past its end to finish.
			byte[] input = new byte[data.length + 1];
			System.arraycopy(data, 0, input, 0, data.length);
			inflater.setInput(input);
			ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length * 3));
			byte[] block = new byte[8192];
			while (!inflater.finished()) {
				int n = inflater.inflate(block);
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(block, 0, n);
			}
			return out.toByteArray();
		} finally {
			inflater.end();
		}
	}
}
