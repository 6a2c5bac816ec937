package app.sheet;

/**
 * Finds a root of a function of one variable (the inverse distribution functions).
 */
interface RootFinder {
	/** Searches from start; true when a root within tolerance was found in maxIterations steps. */
	boolean solve(double start, int maxIterations, double tolerance);

	/** The root the last successful solve found. */
	double result();
}
