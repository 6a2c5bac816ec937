package app.sheet;

class FormatFlags {
	
	private double scale = 1.0;
	private byte type = 0;
	/**
	 * Width and height start at -1.
	 */
	private short width = -1;
	private short height = -1;

	/**
	 * All four flags share one byte. A new instance starts visible and bold, but not italic or
	 * underlined.
	 */
	private byte flags = (byte) (VISIBLE | BOLD);

	/**
	 * Sets or clears a flag based on a boolean value.
	 *
	 * @param flag  The flag bitmask to set or clear.
	 * @param value True to set the flag, false to clear it.
	 */
	private void setFlag(int flag, boolean value) {
		if (value) {
			flags |= flag;
		} else {
			// The complement is narrowed to a byte, so only the given bit is cleared and the other
			// flags remain.
			flags &= (byte) ~flag;
		}
	}

	/**
	 * Checks whether a specific flag is set.
	 *
	 * @param flag The flag bitmask to check.
	 * @return True if the flag is set, false otherwise.
	 */
	private boolean isFlagSet(int flag) {
		// Only the low 8 bits of the mask count, matching the byte-sized flags field.
		return (flags & (flag & 0xFF)) != 0;
	}

	/**
	 * Gets the scale factor.
	 * 
	 * @return The scale factor.
	 */
	public double getScale() {
		return scale;
	}

	/**
	 * Sets the scale factor.
	 * 
	 * @param scale The scale factor to set.
	 */
	public void setScale(double scale) {
		this.scale = scale;
	}

	/**
	 * Sets the type.
	 * 
	 * @param type The type to set.
	 */
	public void setType(int type) {
		// Narrowed to a byte, so 200 reads back as -56 and 300 as 44.
		this.type = (byte) type;
	}

	/**
	 * Sets the visible flag.
	 * 
	 * @param visible True to set the flag, false to clear it.
	 */
	public void setVisible(boolean visible) {
		setFlag(VISIBLE, visible);
	}

	/**
	 * Returns the type.
	 * 
	 * @return The type.
	 */
	public int getType() {
		return this.type;
	}

	/**
	 * Sets the width.
	 * 
	 * @param width The width to set.
	 */
	public void setWidth(int width) {
		// Narrowed to a short, so 70000 reads back as 4464.
		this.width = (short) width;
	}

	/**
	 * Sets the bold flag.
	 * 
	 * @param bold True to set the flag, false to clear it.
	 */
	public void setBold(boolean bold) {
		setFlag(BOLD, bold);
	}

	/**
	 * Returns the width.
	 * 
	 * @return The width.
	 */
	public int getWidth() {
		return this.width;
	}

	/**
	 * Sets the height.
	 * 
	 * @param height The height to set.
	 */
	public void setHeight(int height) {
		// Same short narrowing as setWidth.
		this.height = (short) height;
	}

	/**
	 * Sets the italic flag.
	 * 
	 * @param italic True to set the flag, false to clear it.
	 */
	public void setItalic(boolean italic) {
		setFlag(ITALIC, italic);
	}

	/**
	 * Returns the height.
	 * 
	 * @return The height.
	 */
	public int getHeight() {
		return this.height;
	}

	/**
	 * Sets the underline flag.
	 * 
	 * @param underline True to set the flag, false to clear it.
	 */
	public void setUnderline(boolean underline) {
		setFlag(UNDERLINE, underline);
	}

	/**
	 * Returns true if the visible flag is set.
	 * 
	 * @return True if the flag is set, false otherwise.
	 */
	public boolean isVisible() {
		return isFlagSet(VISIBLE);
	}

	/**
	 * Returns true if the bold flag is set.
	 * 
	 * @return True if the flag is set, false otherwise.
	 */
	public boolean isBold() {
		return isFlagSet(BOLD);
	}

	/**
	 * Returns true if the italic flag is set.
	 * 
	 * @return True if the flag is set, false otherwise.
	 */
	public boolean isItalic() {
		return isFlagSet(ITALIC);
	}

	/**
	 * Returns true if the underline flag is set.
	 * 
	 * @return True if the flag is set, false otherwise.
	 */
	public boolean isUnderline() {
		return isFlagSet(UNDERLINE);
	}

	private static final byte VISIBLE = 1;
	private static final byte BOLD = 1 << 1;
	private static final byte ITALIC = 1 << 2;
	private static final byte UNDERLINE = 1 << 3;

}
