package app.sheet;

/**
 * Style values with bits marking which ones were set.
 */
class DrawingStyle { 
	
	private int x;
	private int y;
	private int width;	
	/**
	 * Defaults do not set dirty bits. Only the setters mark a value as set.
	 */
	private int size = 25;
	private int margin = 5;
	
	/* bits of the values that were set */
	byte dirtyFlags;
	
	DrawingStyle() {}
	 	
	/**
	 * Get size
	 */
	int getSize() {
		return size;
	}
	
	/**
	 * Set size
	 */
	void setSize(int size) {
		this.size = size;
		// Bits are 1 size, 2 margin, 8 offset, 16 extent and 32 count. No setter here uses 4.
		markDirty(1);
	}	
	
	/**
	 * Copy.
	 * @param source Source.	 
	 */
	void copyFrom(DrawingStyle source) {
		size = source.size;
		margin = source.margin;		
		x = source.x;
		y = source.y;
		width = source.width;
		dirtyFlags = source.dirtyFlags;
	}
	
	/**
	 * Get margin
	 */
	int getMargin() {
		return margin;
	}
	
	/**
	 * Set margin
	 */
	void setMargin(int margin) {
		this.margin = margin;
		markDirty(2);
	}		
	
	/**
	 * Are parms equal to this.
	 * @param other Other.
	 * @return Pass/fail
	 */
	boolean sameAs(DrawingStyle other) {
		if (size != other.size) {
			return false;
		}
		else if (margin != other.margin) {
			return false;
		}
		if (x != other.x) {
			return false;
		}
		else if (y != other.y) {
			return false;
		}
		else if (width != other.width) {
			return false;
		}		
		else if (dirtyFlags != other.dirtyFlags) {
			return false;
		}
		return true;
	}
	
	/**
	 * Get x offset
	 */
	int getOffset() {
		return x;
	}
	
	/**
	 * Set x offset
	 */
	void setOffset(int x) {
		this.x = x;
		markDirty(8);
	}
	
	/**
	 * Get y offset
	 */
	int getExtent() {
		return y;
	}
	
	/**
	 * Set y offset
	 */
	void setExtent(int y) {
		this.y = y;
		markDirty(16);
	}
		
	/**
	 * Get count
	 */
	int getCount() {
		return width;
	}
	
	/**
	 * Has flag?
	 * @param mask Bit(s)
	 * @return True/false
	 */
	boolean hasFlag(int mask) {
		// Masking with 0xff avoids sign extension of the byte when bit 0x80 is set.
		return (mask & (dirtyFlags & 0xff)) != 0;
	}
		
	/**
	 * Set count
	 */
	void setCount(int count) {
		width = count;
		markDirty(32);
	}
	
	/**
	 * Mark dirty
	 * @param bit Bit
	 */
	void markDirty(int bit) {
		dirtyFlags |= bit;
	}	
}
