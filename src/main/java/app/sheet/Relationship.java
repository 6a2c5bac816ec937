package app.sheet;

/**
 * One relationship of a package part: its id (rIdN), type URI, target, and target mode
 * ("External" for targets outside the package, null inside).
 */
class Relationship {

	String id;

	String type;

	String target;

	String mode;

	Relationship(String id, String type, String target, String mode) {
		this.id = id;
		this.type = type;
		this.target = target;
		this.mode = mode;
	}
}
