/*
 * Declares counts, minimums and sums by index, plus value and index lookups by row and column.
 */
package app.sheet;

interface DataTable {
	int countAt(int index);

	double minAt(int index);

	double valueAt(int row, int column);

	int indexOfValue(int row, int column);

	void fill(int[] values);

	double sumAt(int row, int column);
}
