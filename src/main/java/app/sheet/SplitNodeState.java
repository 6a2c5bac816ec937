package app.sheet;

class SplitNodeState {
	int depth;
	FlagSet leftSet;
	FlagSet rightSet;
	GradientSpec owner;

	/**
	 * Both sets exist from construction, so they are never null. owner starts null.
	 */
	SplitNodeState() {
		this.leftSet = new FlagSet(false);
		this.rightSet = new FlagSet(false);
	}
}
