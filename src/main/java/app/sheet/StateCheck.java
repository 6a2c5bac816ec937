package app.sheet;

class StateCheck {

	static int checkState() {
		if (!AppInfo.enabled) {
			int d = StateConstants.stateCode;
			// Throwing null raises a NullPointerException whenever AppInfo.enabled is false.
			throw null;
		} else
			return 0;
	}
}
