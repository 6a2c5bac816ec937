package app.sheet;

/**
 * Load progress: how many mebibytes of the source had already been consumed when loading began.
 */
class Monitor {

	private static final Monitor INSTANCE = new Monitor();

	private double reported;

	static Monitor instance() {
		return INSTANCE;
	}

	synchronized void report(double megabytes) {
		this.reported = megabytes;
	}

	synchronized double getReported() {
		return this.reported;
	}
}
