package app.sheet;

/**
 * The row metrics a sheet with drawings is written with: the heights GridCostMap reads from the
 * rows, taken afresh for the write (maxLevel as IndexValueLookup takes it).
 */
class RowLookup extends GridCostMap {
	RowLookup(Worksheet sheet, int maxLevel) {
		super(sheet);
	}
}
