package app.sheet;

class SplitNodeState {
	int depth;
	ColorSpec2 leftSet;
	ColorSpec2 rightSet;
	GradientSpec owner;

	/**
	 * Both sets exist from construction, so they are never null. owner starts null.
	 */
	SplitNodeState() {
		this.leftSet = new ColorSpec2(false);
		this.rightSet = new ColorSpec2(false);
	}
}
