/*
 * Print and conversion options. Boolean options live in one int: the low 16 bits hold values and
 * the high 16 bits record which bits were explicitly set, so getFlag falls back to a per-option
 * default until a setter runs. Numeric options and page ranges are plain fields.
 */
package app.sheet;

public class ConverterSettings 
{
    private int pageRanges[] = new int[0];
    private int copies = 0; 
    String locale = "en-US"; 
    String region = "US"; 
    String footerText = "Powered by Bing";
    String watermark = null;
	private int version;
    private int flags;
    /**
     * Backs getMargin and setMargin.
     */
    private int height = 0;
    private int dpi = 0;
    
    void setVersion(int v)
    {
    	markFlag(0x40);
    	this.version = v;
    }

    
    public void setDuplex(boolean value)
    {
    	setFlag(8, value);
    }


    public void setGrayscale(boolean value)
    {
    	setFlag(32, value);
    	
    }
    
    public void setPageRanges(int[] value)
    {
    	// The caller's array is kept, not copied.
    	this.pageRanges = value;
    	markFlag(2);
    }
    
    /**
     * Returns 2 until setVersion has marked bit 0x40.
     */
    int getVersion()
    {
    	return hasFlag(0x40) ? version : 2;
    }
    
    /**
     * Only page ranges (copied into a new array when non-null), version and flags come across.
     * Copies, dpi, margin and the string fields keep this object's values.
     */
    void copyFrom(ConverterSettings s, CopyContext ctx)
    {
    	if (s.pageRanges != null)
    	{
    		this.pageRanges = new int[s.pageRanges.length];
    		System.arraycopy(s.pageRanges, 0, pageRanges, 0, pageRanges.length);
    	}
    	this.version = s.version;
    	this.flags = s.flags;

	}

    void setEmbedFonts(boolean value)
    {
    	setFlag(0x100, value);	
    }
    
    boolean getFlag(int bit, boolean defValue)
    {
    	if (hasFlag(bit))
    		return (bit & flags) != 0;
    	return defValue;    	
    }
    
	/**
	 * Marks the bit as set, then stores the value: setFlag(8, true) adds 0x80000 and 8 to flags.
	 */
	void setFlag(int bit, boolean value)
    {
		markFlag(bit);
		flags = value ? (bit | flags) : (flags & ~bit);
    }
	
    boolean isEmbedFonts() { return getFlag(0x100, false); }

    boolean hasFlag(int flag)
	{
	    return (flags & (flag << 16)) != 0;
	}	

    void markFlag(int flag)
	{
		flags |= (flag << 16);
	}
    
    public int getDpi()
    {    
    	return dpi;
    }
    
    public int getMargin()
    {    
    	return height;
    }

    public int getCopies()
    {    

    	return copies;
    }
    
    public int getOrientation()
    {    
    	return getFlag(1, true) ? 0 : 1;
    }

    public boolean isCollated()
    {    
    	return getFlag(0x80, true);
    }

    public boolean isReverse()
    {    
    	return getFlag(0x10, true);
    }

    public boolean isColor()
    {    
    	return getFlag(4, true);
    }

    public boolean isDuplex()
    {    
    	return getFlag(8, false);
    }

    public boolean isGrayscale()
    {    
    	return getFlag(32, true);
    }

    public int[] getPageRangeArray()
    {    
    	return pageRanges;
    }

    public void setDpi(int dpi)
    {
    	this.dpi = dpi;	
    }
    
    public void setMargin(int dpi)
    {
    	this.height = dpi;	
    }

    public void setCopies(int dpi)
    {
    	this.copies = dpi;	
    }

    /**
     * Any value other than 0 stores false, which getOrientation reports as 1; while unset,
     * orientation is 0.
     */
    public void setOrientation(int dpi)
    {
    	setFlag(1, dpi == 0);	
    }

    public void setCollated(boolean value)
    {
    	setFlag(0x80, value);
    }

    public void setReverse(boolean value)
    {
    	setFlag(0x10, value);
    	
    }

    public void setColor(boolean value)
    {
    	setFlag(4, value);
    }
}
