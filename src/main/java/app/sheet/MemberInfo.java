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
}
