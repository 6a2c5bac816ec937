package app.sheet;

/**
 * Converts a value to the units run lengths are kept in and back, and run-length units to a
 * double value.
 */
interface ValueTransform {
	int transform(int value);

	int inverse(int value);

	double toDouble(int value);
}
