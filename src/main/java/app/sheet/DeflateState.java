package app.sheet;

import java.util.zip.Deflater;

/**
 * The deflate side of a CompressionStream, done by the platform's Deflater: each step takes the
 * stream's available input and fills its available output, advancing offsets and totals. Results
 * follow zlib: 0 a step done, 1 the end of the stream, -2 a stream error. noHeader is 1 for a raw
 * stream (no zlib header or checksum).
 */
final class DeflateState {
	int noHeader;
	byte[] pendingBuf = new byte[0];
	int pending;
	int pendingOut;
	private Deflater deflater;

	int init(CompressionStream z, int level, int bits) {
		this.noHeader = bits < 0 ? 1 : 0;
		this.deflater = new Deflater(level < 0 || level > 9 ? Deflater.DEFAULT_COMPRESSION : level, bits < 0);
		z.adler = 1;
		z.message = null;
		return 0;
	}

	/** flush is zlib's: 0 none, 1 partial, 2 sync, 3 full, 4 finish. */
	int deflate(CompressionStream z, int flush) {
		if (this.deflater == null || z.output == null || (z.input == null && z.inputAvail != 0)) {
			z.message = "stream error";
			return -2;
		}
		if (flush == 4) {
			this.deflater.finish();
		}
		this.deflater.setInput(z.input == null ? new byte[0] : z.input, z.inputOffset, z.inputAvail);
		long before = this.deflater.getBytesRead();
		int mode = flush == 3 ? Deflater.FULL_FLUSH : (flush == 1 || flush == 2) ? Deflater.SYNC_FLUSH : Deflater.NO_FLUSH;
		int produced = this.deflater.deflate(z.output, z.outputOffset, z.outputAvail, mode);
		int used = (int) (this.deflater.getBytesRead() - before);
		if (this.noHeader == 0 && used > 0) {
			z.adler = z.checksum.update(z.adler, z.input, z.inputOffset, used);
		}
		z.inputOffset += used;
		z.inputAvail -= used;
		z.totalIn += used;
		z.outputOffset += produced;
		z.outputAvail -= produced;
		z.totalOut += produced;
		return this.deflater.finished() ? 1 : 0;
	}

	int end() {
		if (this.deflater != null) {
			this.deflater.end();
			this.deflater = null;
		}
		return 0;
	}
}
