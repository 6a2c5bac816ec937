/*
 * Declares what a backend must supply over indexed entries: each entry's bytes, length and offset,
 * the entry count, and two row/column-to-index computations, one with a sparse switch.
 */
package app.sheet;

abstract class AbstractBackend extends AbstractTableGroup
{
	
	abstract byte[] getEntryData(int idx);
	
	abstract int getEntryCount();
	
	abstract int computeIndexSparse(int rowIdx, int colIdx, int rowCount, int colCount, int segmentStart, boolean sparse);
	
	abstract int computeIndex(int rowIdx, int colIdx, int rowCount, int colCount, int segmentStart);
	
	abstract int getEntryLength(int idx);
	
	abstract int getEntryOffset(int idx);
}
