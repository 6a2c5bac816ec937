package app.sheet;

class StateCheck {

	static int checkState() {
		if (!RuntimeFlags.enabled) {
			int d = StateConstants.stateCode;
			// Throwing null raises a NullPointerException whenever RuntimeFlags.enabled is false.
			throw null;
		} else
			return 0;
	}
}
