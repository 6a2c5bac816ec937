/*
 * Carries the input and output buffers, offsets, remaining byte counts and running totals that a
 * DeflateState or InflateState reads and advances. The init methods create the matching state. The
 * step methods delegate to it, and the end methods release it. Step and end calls return -2 when
 * no state of that kind exists. readInput and flushPending move bytes between these buffers and
 * the deflate state.
 */
package app.sheet;

final class CompressionStream
{
	
	public byte[] input;
	
	public int inputOffset;
	
	public int inputAvail;
	
	public long totalIn;
	
	public byte[] output;
	
	public int outputOffset;
	
	public int outputAvail;
	
	public long totalOut;
	
	public String message;
	
	DeflateState deflateState;
	
	InflateState inflateState;
	
	int mode;
	
	public long adler;
	
	AdlerChecksum checksum = new AdlerChecksum();
	
	public int finishInflate()
	{
		if (this.inflateState == null)
			return -2;
		int ret = this.inflateState.end(this);
		this.inflateState = null;
		return ret;
	}
	
	public int inflate(int f)
	{
		if (this.inflateState == null)
			return -2;
		return this.inflateState.inflate(this, f);
	}
	
	public int deflate(int level, int windowBits, boolean nowrap)
	{
		this.deflateState = new DeflateState();
		// Nowrap is passed to the state's init as a negative window-bits value, e.g. 15 becomes
		// -15.
		return this.deflateState.init(this, level, nowrap ? -windowBits : windowBits);
	}
	
	public int initInflate(int maxWbits, boolean nowrap)
	{
		this.inflateState = new InflateState();
		return inflateState.init(this, nowrap ? -maxWbits : maxWbits);
	}
	
	public int initInflateDefault(boolean nowrap)
	{
		return this.initInflate(15, nowrap);
	}
	
	int readInput(byte[] buf, int start, int size)
	{
		// Copies at most size bytes, limited by inputAvail, and returns 0 when nothing is
		// available. It reads deflateState.noHeader, so a deflate state must already be
		// initialised.
		int len = this.inputAvail;
		if (len > size)
			len = size;
		if (len == 0)
			return 0;
		this.inputAvail -= len;
		// The adler checksum covers the consumed bytes only when noHeader is 0.
		if (this.deflateState.noHeader == 0)
			this.adler = this.checksum.update(this.adler, this.input, this.inputOffset, len);
		System.arraycopy(this.input, this.inputOffset, buf, start, len);
		this.inputOffset += len;
		this.totalIn += len;
		return len;
	}
	
	public int endDeflate()
	{
		if (this.deflateState == null)
			return -2;
		int ret = this.deflateState.end();
		this.deflateState = null;
		return ret;
	}
	
	public int deflateStep(int f)
	{
		if (this.deflateState == null)
			return -2;
		return this.deflateState.deflate(this, f);
	}
	
	public int initDeflate(int level, boolean nowrap)
	{
		return this.deflate(level, 15, nowrap);
	}
	
	void flushPending()
	{
		// Moves only as many pending bytes as the output has room for, e.g. 10 pending with 4
		// available moves 4 and leaves 6 for a later call.
		int len = this.deflateState.pending;
		if (len > this.outputAvail)
			len = this.outputAvail;
		if (len == 0)
			return;
		if (this.deflateState.pendingBuf.length <= this.deflateState.pendingOut || this.output.length <= this.outputOffset || this.deflateState.pendingBuf.length < this.deflateState.pendingOut + len)
			;
		System.arraycopy(this.deflateState.pendingBuf, this.deflateState.pendingOut, this.output, this.outputOffset, len);
		this.outputOffset += len;
		this.deflateState.pendingOut += len;
		this.totalOut += len;
		this.outputAvail -= len;
		this.deflateState.pending -= len;
		// Once pending drains, pendingOut rewinds so the next pending bytes start at offset 0.
		if (this.deflateState.pending == 0)
			this.deflateState.pendingOut = 0;
	}
	
	public void clear()
	{
		this.input = null;
		this.output = null;
		this.message = null;
		this.checksum = null;
	}
}
