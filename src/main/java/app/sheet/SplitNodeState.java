/*
 * Holds a depth, an owning GradientSpec, and left and right ColorDefinition sets created with
 * false.
 */
package app.sheet;

class SplitNodeState {
	int depth;
	ColorDefinition leftSet;
	ColorDefinition rightSet;
	GradientSpec owner;

	SplitNodeState() {
		this.leftSet = new ColorDefinition(false);
		this.rightSet = new ColorDefinition(false);
	}
}
