package app.sheet;

/**
 * An entry of a style table's member list (StyleTable; LocaleSettings, StyleMemberInfo): the
 * table it belongs to and its kind, type, which says how ClassFileWriter writes it.
 */
class MemberInfo {
	private final StyleTable owner;
	int type;

	MemberInfo(StyleTable owner) {
		this.owner = owner;
	}

	StyleTable getOwner() {
		return this.owner;
	}
}
