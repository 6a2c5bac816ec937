/*
 * Mutable pair of ints, first and last, with package-level access.
 */
package app.sheet;

final class IndexRange {
	int first;
	int last;

	public IndexRange() {
	}
}
