package app.sheet;

import java.util.ArrayList;

/**
 * Records the sizes (in megabytes) of the files the workbook saved while diagnostics are on.
 */
class SizeTracker {
	private static final SizeTracker instance = new SizeTracker();
	private final ArrayList sizes = new ArrayList();

	static SizeTracker getInstance() {
		return instance;
	}

	synchronized void record(double megabytes) {
		sizes.add(Double.valueOf(megabytes));
	}
}
