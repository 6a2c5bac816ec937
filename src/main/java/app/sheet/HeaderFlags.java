/*
 * Holds boolean header options plus a lazily created DataBuffer used for name matching. parseFlags
 * fills most flags from bytes 19 and 20 of raw header data. The constructor and setters assign
 * flags directly, and the getters read them back. parseFlags never touches useLongNames, useSpaces
 * or useReadOnly, so those keep their constructor or setter values.
 */
package app.sheet;

public class HeaderFlags
{
	
	private boolean passwordProtected;
	
	private boolean splitBefore;
	
	private boolean useLongNames;
	
	private boolean useSpaces;
	
	private boolean useReadOnly;
	
	private boolean locked;
	
	private boolean hasComment;
	
	private boolean hasExtTime;
	
	private boolean hasCrc;
	
	private boolean hasSalt;
	
	private boolean hasExtra;
	
	private boolean hasFileTime;
	
	private boolean hasHighBits;
	
	private boolean extendedMode;
	
	private boolean protectedFile;
	
	private boolean solidStream;
	
	DataBuffer buffer;
	
	private String label;
	
	/**
	 * Long names, spaces, read-only, high bits and extended mode default to on. Every other flag
	 * starts false.
	 */
	HeaderFlags()
	{
		this.useLongNames = true;
		this.useSpaces = true;
		this.useReadOnly = true;
		this.hasHighBits = true;
		this.extendedMode = true;
	}
	
	public void setUseReadOnly(boolean b)
	{
		this.useReadOnly = b;
	}
	
	public void setLocked(boolean b)
	{
		this.locked = b;
	}
	
	public void setHasComment(boolean b)
	{
		this.hasComment = b;
	}
	
	public void setHasExtTime(boolean b)
	{
		this.hasExtTime = b;
	}
	
	public void setHasCrc(boolean b)
	{
		this.hasCrc = b;
	}
	
	public void setHasSalt(boolean b)
	{
		this.hasSalt = b;
	}
	
	public void setHasExtra(boolean b)
	{
		this.hasExtra = b;
	}
	
	public void setHasFileTime(boolean b)
	{
		this.hasFileTime = b;
	}
	
	public void setExtendedMode(boolean b)
	{
		this.extendedMode = b;
	}
	
	public void setHasHighBits(boolean b)
	{
		this.hasHighBits = b;
	}
	
	public void setProtectedFile(boolean b)
	{
		this.protectedFile = b;
	}
	
	public void setSolidStream(boolean b)
	{
		this.solidStream = b;
	}
	
	/**
	 * With no buffer, only a null or empty name matches; once a buffer exists, it alone decides.
	 */
	public boolean isNameMatch(String name)
	{
		if (this.buffer != null)
			return this.buffer.matches(name);
		return name == null || "".equals(name);
	}
	
	/**
	 * Creates the buffer on first use, so later calls and addBuffer share the same instance.
	 */
	DataBuffer getBuffer()
	{
		if (this.buffer == null)
			this.buffer = new DataBuffer();
		return this.buffer;
	}
	
	/**
	 * Appends one value, creating the buffer first if none exists yet.
	 */
	void addBuffer(int ch)
	{
		if (this.buffer == null)
			this.buffer = new DataBuffer();
		this.buffer.add(ch);
	}
	
	void parseFlags(byte[] headerData)
	{
		// Header data shorter than 23 bytes leaves every flag unchanged.
		if (headerData.length < 23)
			return;
		// The order matters: bit 0x40 sets hasHighBits first, then bit 4 can force it back on,
		// e.g. byte 20 = 0x04 gives both extendedMode and hasHighBits true.
		this.hasHighBits = (headerData[20] & 0xFF & 0x40) == 0 ? false : true;
		if ((headerData[20] & 0xFF & 4) == 0)
			this.extendedMode = false;
		else
		{
			this.extendedMode = true;
			this.hasHighBits = true;
		}
		// In byte 19, bits 4 through 0x80 map to comment, extended time, CRC, salt, file time and
		// extra; bits 1 and 2 are not read.
		this.hasComment = (headerData[19] & 0xFF & 4) == 0 ? false : true;
		this.hasExtTime = (headerData[19] & 0xFF & 8) == 0 ? false : true;
		this.hasCrc = (headerData[19] & 0xFF & 0x10) == 0 ? false : true;
		this.hasSalt = (headerData[19] & 0xFF & 0x20) == 0 ? false : true;
		this.hasFileTime = (headerData[19] & 0xFF & 0x40) == 0 ? false : true;
		this.hasExtra = (headerData[19] & 0xFF & 0x80) == 0 ? false : true;
		// In byte 20, bits 1, 2, 8, 16 and 32 map to password protection, split-before, protected
		// file, locked and solid stream.
		this.passwordProtected = (headerData[20] & 0xFF & 1) == 0 ? false : true;
		this.splitBefore = (headerData[20] & 0xFF & 2) == 0 ? false : true;
		this.protectedFile = (headerData[20] & 0xFF & 8) == 0 ? false : true;
		this.locked = (headerData[20] & 0xFF & 16) == 0 ? false : true;
		this.solidStream = (headerData[20] & 0xFF & 32) == 0 ? false : true;
	}
	
	/**
	 * Returns 0 when there is no buffer, or when the buffer is non-empty and its backing array has
	 * length 20. Otherwise it returns the buffer's size.
	 */
	int getSizeOrZero()
	{
		if (this.buffer == null)
			return 0;
		int size = this.buffer.size();
		if (size != 0 && this.buffer.bytes.length == 20)
			return 0;
		return size;
	}
	
	int getBufferSize()
	{
		if (this.buffer == null)
			return 0;
		return this.buffer.size();
	}
	
	public boolean isPasswordProtected()
	{
		return this.passwordProtected;
	}
	
	public boolean isSplitBefore()
	{
		return this.splitBefore;
	}
	
	public boolean isUseLongNames()
	{
		return this.useLongNames;
	}
	
	public boolean isUseSpaces()
	{
		return this.useSpaces;
	}
	
	public boolean isUseReadOnly()
	{
		return this.useReadOnly;
	}
	
	public boolean isLocked()
	{
		return this.locked;
	}
	
	public boolean isHasComment()
	{
		return this.hasComment;
	}
	
	public boolean isHasExtTime()
	{
		return this.hasExtTime;
	}
	
	public boolean isHasCrc()
	{
		return this.hasCrc;
	}
	
	public boolean isHasSalt()
	{
		return this.hasSalt;
	}
	
	public boolean isHasExtra()
	{
		return this.hasExtra;
	}
	
	public boolean isHasFileTime()
	{
		return this.hasFileTime;
	}
	
	public boolean isExtendedMode()
	{
		return this.extendedMode;
	}
	
	public boolean isHasHighBits()
	{
		return this.hasHighBits;
	}
	
	public boolean isProtectedFile()
	{
		return this.protectedFile;
	}
	
	public boolean isSolidStream()
	{
		return this.solidStream;
	}
	
	public String getLabel()
	{
		return this.label;
	}
	
	public void setPasswordProtected(boolean b)
	{
		this.passwordProtected = b;
	}
	
	public void setSplitBefore(boolean b)
	{
		this.splitBefore = b;
	}
	
	public void setUseLongNames(boolean b)
	{
		this.useLongNames = b;
	}
	
	public void setUseSpaces(boolean b)
	{
		this.useSpaces = b;
	}
}
