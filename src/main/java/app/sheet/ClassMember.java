package app.sheet;

/**
 * A member of a style table's member list that has a name, an alias, a comment (MemberInfo's) and a kind (0
 * to 5), as ExtendedStringRecord (type 203) writes it.
 */
class ClassMember extends MemberInfo {
	private String alias;
	private int kind;

	ClassMember(StyleTable owner, String name, String alias, int kind) {
		super(owner);
		this.name = name;
		this.alias = alias;
		this.kind = kind;
	}

	String getName() {
		return this.name;
	}

	String getAlias() {
		return this.alias;
	}

	int getKind() {
		return this.kind;
	}

	// The style code of its alignment flags (type 5: 0 to 5) and its title text, as RecordDecoder
	// reads them.
	int level;
	String title;

	void setLevel(int level) {
		this.level = level;
	}

	void setTitle(String title) {
		this.title = title;
	}
}
