package app.sheet;

import java.util.ArrayList;

/**
 * Formatting attributes kept as bit flags, with a list of entries.
 */
class TextFormatting {
	 
	TextFormatting() {}

	byte kind;
	ArrayList children;
	byte level; 
	byte tabIndex = -1;
	// level 1, visible
	int flags = 528;
	int extraFlags = 0;
	byte alignment;
	byte indent;
	byte spacing;
	boolean dirty = false; 
	
	{
		children = new ArrayList();
	}
	
	/**
	 * Add flags
	 * @param bits Bits
	 */
	void addFlags(byte bits) {
		// A byte argument is sign-extended, so a negative value such as (byte)0x80 ORs in
		// 0xFFFFFF80 and sets every bit above 7.
		flags |= bits;
	}


	/**
	 * Copy helper
	 * @param source Source formatting
	 */
	void copyFrom(TextFormatting source) {
		kind = source.kind;
		tabIndex = source.tabIndex;
		flags = source.flags;
		extraFlags = source.extraFlags;
		alignment = source.alignment;
		indent = source.indent;
		spacing = source.spacing;
		level = source.level;
		dirty = source.dirty;
		// Entries are appended as fresh FormatEntry copies, and entries already in this list stay.
		for (int i = 0; 
			i < source.children.size(); 
			i++) {
			FormatEntry chst = 
				new FormatEntry();
			chst.copyFrom((FormatEntry)source.children.get(i)); 
			BlobBuffer.add(children, chst);
		}
	}
	
	
	/**
	 * Sets the visible flag
	 */
	void setVisible(boolean value) {
		if (value) {
			flags |= 0x200;
		}
		else {			
			flags &= ~0x200;
		}
	}
	
	/**
	 * Is visible
	 */
	boolean isVisible() {
		// All getters look only at the low 16 bits. Bit layout: 0–3 kind, 4–7 level, 0x100
		// enabled, 0x200 visible, 0x400 italic, 0x800 underline, 0x1000 strikethrough, 0x4000
		// wrapped.
		return (flags & 0xffff & 0x200) != 0 ? true : false;
	}	
	
	/**
	 * Set level
	 */
	void setLevel(byte value) {
		// The level occupies 4 bits, so only 0–15 fit. For example, setLevel(3) on 0x210 gives
		// 0x230. Larger values spill into the flag bits above.
		int shifted = ((int)value & 0xff) << 4;
		// The mask also clears any bits above bit 15.
		flags = (flags & 0xff0f) | shifted;
	}

	/**
	 * Set italic
	 */
	void setItalic(boolean value) {
		if (value) {
			flags |= 0x400;
		}
		else {			
			flags &= ~0x400;
		}
	}
	
	/**
	 * Is italic
	 */
	boolean isItalic() {
		return (flags & 0xffff & 0x400) != 0 ? true : false;
	}		
	
	/**
	 * Set underline
	 */
	void setUnderline(boolean value) {
		if (value) {
			flags |= 0x800;
		}
		else {			
			flags &= ~0x800;
		}
	}
	
	/**
	 * is underline
	 */
	boolean isUnderline() {
		return (flags & 0xffff & 0x800) != 0 ? true : false;
	}		

	/**
	 * Set strike through
	 */
	void setStrikethrough(boolean value) {
		if (value) {
			flags |= 0x1000;
		}
		else {			
			flags &= ~0x1000;
		}
	}
	
	/**
	 * is strike through
	 */
	boolean isStrikethrough() {
		return (flags & 0xffff & 0x1000) != 0 ? true : false;
	}

	/**
	 * Set wrapped
	 */
	void setWrapped(boolean value) {
		if (value) {
			flags |= 0x4000;
		}
		else {			
			flags &= ~0x4000;
		}
	}
	
	/**
	 * is wrapped
	 */
	boolean isWrapped() {
		return (flags & 0xffff & 0x4000) != 0 ? true : false;
	}
	
	/**
	 * Get kind.
	 */
	byte getKind() {
		// Kind is read from the low nibble of flags, not from the kind field.
		return (byte)((flags & 0xffff) & 0x000f);
	}
	
	/**
	 * Set locked
	 */
	void setLocked(boolean value) {
		if (value) {
			// extraFlags holds its own bits: 1 means locked and 2 means grouped.
			extraFlags |= 1;
		}
		else {			
			extraFlags &= ~1;
		}
	}
	
	/**
	 * Get level
	 */
	byte getLevel() {
		return (byte)((flags & 0xffff & 0x00f0) >> 4);
	} 
	
	/**
	 * Set grouped
	 */
	void setGrouped(boolean value) {
		if (value) {
			extraFlags |= 2;
		}
		else {			
			extraFlags &= ~2;
		}
	}
	
	/**
	 * Set enabled.
	 * @param value Bool
	 */
	void setEnabled(boolean value) {
		if (value) {
			flags |= 0x100;
		}
		else {			
			flags &= ~0x100;
		}
	}
	
	/**
	 * Is locked
	 */
	boolean isLocked() {
		return (extraFlags & 0xffff & 1) != 0 ? true : false;
	}		
	
	/**
	 * Is grouped
	 */
	boolean isGrouped() {
		return (extraFlags & 0xffff & 2) != 0 ? true : false;
	}		

	/**
	 * Is enabled
	 */
	boolean isEnabled() {
		return (flags & 0xffff & 0x100) != 0 ? true : false;
	}	
}
