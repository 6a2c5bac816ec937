package app.sheet;

/**
 * Style value, start and flag bits of an element.
 */
class ElementStyle {


	// bits constants

	static final int STATE_ENABLED					= 1 << 0;
	/**
	 * Bits 2, 3 and 5 have no name here; setFlags and copyFrom carry them through unchanged.
	 */
	static final int STATE_LOCKED					= 1 << 1;
	static final int HIDDEN        					= 1 << 4;
	static final int PINNED         		 		= 1 << 6;
	static final int FOCUSED         		 		= 1 << 7;
	static final int SELECTED						= 1 << 8;



	/**
	 * Element attribute flags.
	 */
	private int flags;
	private int start;

	/**
	 * Both values are stored as short, so the int arguments to resetValue and setCurrent wrap
	 * outside -32768..32767.
	 */
	private short initial = 4095;
	private short current = 4095;

	/**
	 * ElementStyle constructor.
	 */
	ElementStyle(int styleId,int pS, int pF) {
		// styleId is not stored.
		this.start=pS;
		this.flags=pF;
	}

	 int getInitial() {
		 return initial;
	 }

	 void resetValue(int pS) {
		 initial = (short)pS;
		 current = initial;
	 }

	/**
	 * Flags are always copied. When copyStyle is set, the other element's initial value fills both
	 * initial and current, and its current value is not copied.
	 */
	void copyFrom(ElementStyle other, CopyContext ctx) {
		if (ctx.copyStyle) {
			this.initial=other.initial;
			current =other.initial;
		}

		if (ctx.copyStart) {
			this.start=other.start;
		}
		this.flags=other.flags;
	}



	/**
	 * Sets the enabled flag to the specified value.
	 * @param enabled
	 */
	void setEnabled(boolean enabled) {
		// Each setter clears its own bit before setting it, leaving all other bits as they were.
		this.flags = (this.flags & ~STATE_ENABLED)| (enabled ? STATE_ENABLED:0);
	}


	/**
	 * Returns the current style value.
	 * @return
	 */
	int getCurrent() {
		return  this.current;
	}

	/**
	 * Sets the current style value.
	 * @param pCurrent the new value.
	 */
	void setCurrent(int pCurrent) {
		this.current=(short)pCurrent;
	}

	/**
	 * Enables or disables the locked property.
	 * @param locked true to activate the entity as locked.
	 */
	void setLocked(boolean locked) {
		this.flags = (flags & ~STATE_LOCKED)| (locked ? STATE_LOCKED:0);
	}

	/**
	 * Gets the start offset.
	 * @return the start offset.
	 */
	int getStart() {
		return this.start;
	}
	/**
	 * Sets the start offset.
	 */
	void setStart(int ptop) {
		this.start=ptop;
	}


	void setHidden(boolean hidden) {
		this.flags = (flags & ~HIDDEN)| (hidden ? HIDDEN:0);
	}

	int getFlags() {
		return this.flags;
	}

	void setFlags(int pFlags) {
		this.flags = pFlags;
	}


	void setSelected(boolean selected) {
		this.flags = (flags & ~SELECTED)|(selected ? SELECTED:0);

	}

	public void setFocused(boolean focused) {
	    this.flags = (flags & ~FOCUSED)|(focused ? FOCUSED:0);

	}

	public boolean isFocused() {
		return (flags & FOCUSED)!=0;
	}

	void setPinned(boolean pinned) {
		this.flags = (flags & ~PINNED)|(pinned ? PINNED:0);

	}

	boolean isPinned() {
		return (flags & PINNED)!=0;
	}

	int getPadding() {
		return 8;
	}
}
