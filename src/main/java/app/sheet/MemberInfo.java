package app.sheet;

/**
 * An entry of a style table's member list (StyleTable; LocaleSettings, StyleMemberInfo): the
 * table it belongs to and its kind, type, which says how ClassFileWriter writes it.
 */
class MemberInfo {
	private final StyleTable owner;
	int type;

	/*
	 * The entry as HeaderBuilder2 (type 201) writes it: its kind and level, whether it is shown
	 * (visible), its place and its parent's, its item count, sort mode, data size and state, and
	 * its strings.
	 */
	byte typeCode;
	byte level;
	boolean visible = true;
	int position;
	int parentPosition = -1;
	int itemCount;
	int sortMode;
	int dataSize;
	int state;
	String name;
	String caption;
	String description;
	String comment;
	String tag;

	MemberInfo(StyleTable owner) {
		this.owner = owner;
	}

	StyleTable getOwner() {
		return this.owner;
	}

	/*
	 * The member as a query table's records (RecordDecoder) hold it: its id in the connection
	 * table, the 0x80 bit of its member table (wrapText), whether the table already held it
	 * (merged), its named properties, the enabled bit of its member header and the bit 1 it keeps
	 * clear while visible, the three bytes at offset 12 and the word at 22 of that header, the
	 * wrap bit of its alignment flags (wrapped) and the other alignment flags (styleFlags).
	 */
	int id;
	boolean wrapText;
	boolean merged;
	ValueSourceList properties;
	boolean enabled = true;
	byte horizontal;
	byte vertical;
	byte rotation;
	int indent;
	boolean wrapped;
	StyleFlags styleFlags;

	int getFormat() {
		return this.id;
	}

	void setWrapText(boolean value) {
		this.wrapText = value;
	}

	void setMerged(boolean value) {
		this.merged = value;
	}

	ValueSourceList getProperties() {
		if (this.properties == null) {
			this.properties = new ValueSourceList();
		}
		return this.properties;
	}

	void setEnabled(boolean value) {
		this.enabled = value;
	}

	void setVisible(boolean value) {
		this.visible = value;
	}

	StyleFlags getFlags() {
		if (this.styleFlags == null) {
			this.styleFlags = new StyleFlags();
		}
		return this.styleFlags;
	}

	/*
	 * What the connection record (2166, ClassFileWriter.writeBody) holds of the member beside the
	 * above: its flag bits (printable 0x08, hasProperties 0x10 - its properties are written only
	 * then -, transparent 0x20, grouped 0x40, invisible 0x80; movable and shadowed of its second
	 * word), its kind and placement codes, its label and note texts, the index its type-5
	 * reference names and its payload (a String or an Integer).
	 */
	boolean printable;
	boolean hasProperties = true;
	boolean transparent;
	boolean grouped;
	boolean invisible;
	boolean movable;
	boolean shadowed;
	int orientation;
	int placement;
	String label;
	String note;
	int referenceIndex;
	Object value;
}
