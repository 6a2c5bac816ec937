package app.sheet;

/** A defined name with its comment, as StringPairRecord (NAMECMT, 0x894) writes the pair. */
class NameRef {
	private String name;
	private String comment;

	NameRef(String name, String comment) {
		this.name = name;
		this.comment = comment;
	}

	String getName() {
		return this.name;
	}

	/** The second string of the record: the comment on the name. */
	String getRefersTo() {
		return this.comment;
	}
}
