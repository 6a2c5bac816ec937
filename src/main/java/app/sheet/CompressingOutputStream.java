package app.sheet;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A streaming OutputStream that wraps another stream, compressing or
 * uncompressing all data using the "deflate" format.
 */
class CompressingOutputStream extends OutputStream {
	/**
	 * Delegates with nowrap set to false.
	 */
	public CompressingOutputStream(OutputStream out,
			int level) {
		this(out, level, false);
	}

	/**
	 * Creates a new OutputStream with a default compression buffer and with the
	 * given compression level.
	 *
	 * @param out
	 *            output stream to be compressed
	 * @param level
	 *            compression level
	 * @param nowrap
	 *            passed on to the initialization of the compression state
	 */
	public CompressingOutputStream(OutputStream out,
			int level, boolean nowrap) {
		this.state = new CompressionStream();
		this.bufferSize = 512;
		this.flushMode = 0;
		this.buffer = new byte[512];
		this.singleByte = new byte[1];
		this.out = out;
		this.state.initDeflate(level, nowrap);
		compress = true;
	}

	/**
	 * Finishes the deflate stream.
	 *
	 * @exception IOException if an I/O error has occurred.
	 */
	public void finish() throws IOException {
		int err;
		// Each pass hands the whole 512-byte buffer to the compression state. Looping continues
		// while input remains or the buffer came back full, since a full buffer means more output
		// may be pending.
		do {
			state.output = buffer;
			state.outputOffset = 0;
			state.outputAvail = bufferSize;

			// 4 requests the final flush
			err = compress ? state.deflateStep(4) : state
					.inflate(4);

			// 1 marks the end of the stream, 0 a successful step
			if (err != 1 && err != 0) {
				throw new IOException(
						(compress ? "de" : "in") + "flating: " + state.message);
			}
			// Bytes produced in this pass, e.g. 512 - 200 = 312.
			int wrote = bufferSize - state.outputAvail;
			if (wrote > 0) {
				out.write(buffer, 0, wrote);
			}
		} while (state.inputAvail > 0 || state.outputAvail == 0);
		flush();
	}

	/**
	 * Releases allocated resources for this stream, which should be called when
	 * the stream is no longer used. Does not close the underlying stream
	 * passed into the constructors.
	 */
	public void end() {
		// Repeat calls return here, because state is set to null below.
		if (state == null) {
			return;
		}
		if (compress) {
			state.endDeflate();
		} else {
			state.finishInflate();
		}
		state.clear();
		state = null;
	}

	/**
	 * Closes this output stream and releases any system resources associated
	 * with this stream.
	 * <p>
	 * This method first calls {@link #finish} to finish the compression
	 * process, then releases the compression state and closes the
	 * underlying stream.
	 *
	 * @exception IOException
	 *                if an I/O error has occurred.
	 */
	@Override
	public void close() throws IOException {
		// end and close run even when finish fails. Its exception is passed on to the caller.
		try {
			finish();
		} catch (IOException e) {
			// errors while finishing are reported to the caller
			throw e;
		} finally {
			end();
			out.close();
			// After close, write, flush and finish can no longer be used.
			out = null;
		}
	}

	/**
	 * Flushes the underlying stream.
	 */
	@Override
	public void flush() throws IOException {
		out.flush();
	}

	/**
	 * Writes a single byte and compresses/decompresses it.
	 *
	 * @param b
	 *            the <code>byte</code>.
	 * @exception IOException
	 *                if an I/O error has occurred.
	 */
	@Override
	public void write(int b) throws IOException {
		// Reuses one shared one-byte array, so there is no allocation per byte.
		singleByte[0] = (byte) b;
		write(singleByte, 0, 1);
	}

	/**
	 * Writes an array of bytes and compresses/decompresses them.
	 *
	 * @param b
	 *            the data to be written
	 * @param off
	 *            the start offset of the data
	 * @param len
	 *            the length of the data
	 * @exception IOException
	 *                if an I/O error has occurred.
	 */
	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		// Zero length returns early: no compression step is run and nothing is written.
		if (len == 0) {
			return;
		}
		state.input = b;
		state.inputOffset = off;
		state.inputAvail = len;

		int err;
		do {
			state.output = buffer;
			state.outputOffset = 0;
			state.outputAvail = bufferSize;

			err = compress ? state.deflateStep(flushMode) : state
					.inflate(flushMode);

			// Only 0 counts as success here.
			if (err != 0) {
				throw new IOException(
						(compress ? "de" : "in") + "flating: " + state.message);
			}
			// May write zero bytes, unlike finish.
			out.write(buffer, 0, bufferSize - state.outputAvail);
		} while (state.inputAvail > 0 || state.outputAvail == 0);
	}

	protected CompressionStream state;

	protected OutputStream out;

	protected boolean compress;

	protected int bufferSize;

	protected int flushMode;

	protected byte[] buffer;

	protected byte[] singleByte;
}
