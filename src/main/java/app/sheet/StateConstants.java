package app.sheet;

/**
 * The state code that StateCheck reads before it fails when AppInfo.enabled is false.
 */
class StateConstants {
	static int stateCode;
}
