package app.sheet;

import app.core.RenderLog;

/**
 * Load progress: logs how many mebibytes of the source had already been consumed when loading
 * began.
 */
class Monitor {

	private static final Monitor INSTANCE = new Monitor();

	static Monitor instance() {
		return INSTANCE;
	}

	void report(double megabytes) {
		RenderLog.logMessage("Loading starts " + megabytes + " MB into the source");
	}
}
