package app.sheet;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * The inflate side of a CompressionStream, done by the platform's Inflater: each step takes the
 * stream's available input and fills its available output, advancing offsets and totals. Results
 * follow zlib: 0 progress made, 1 the end of the stream, 2 a preset dictionary needed, -3 corrupt
 * data (message says why), -5 no progress possible, -2 a stream error. A negative window size
 * reads a raw stream.
 */
final class InflateState {
	private Inflater inflater;

	int init(CompressionStream z, int bits) {
		this.inflater = new Inflater(bits < 0);
		z.message = null;
		return 0;
	}

	int inflate(CompressionStream z, int flush) {
		if (this.inflater == null || z.output == null) {
			z.message = "stream error";
			return -2;
		}
		if (this.inflater.finished()) {
			return 1;
		}
		this.inflater.setInput(z.input == null ? new byte[0] : z.input, z.inputOffset, z.inputAvail);
		int produced;
		try {
			produced = this.inflater.inflate(z.output, z.outputOffset, z.outputAvail);
		} catch (DataFormatException e) {
			z.message = e.getMessage();
			return -3;
		}
		int used = z.inputAvail - this.inflater.getRemaining();
		z.inputOffset += used;
		z.inputAvail -= used;
		z.totalIn += used;
		z.outputOffset += produced;
		z.outputAvail -= produced;
		z.totalOut += produced;
		z.adler = this.inflater.getAdler();
		if (this.inflater.finished()) {
			return 1;
		}
		if (this.inflater.needsDictionary()) {
			return 2;
		}
		return produced == 0 && used == 0 ? -5 : 0;
	}

	int end(CompressionStream z) {
		if (this.inflater != null) {
			this.inflater.end();
			this.inflater = null;
		}
		return 0;
	}
}
