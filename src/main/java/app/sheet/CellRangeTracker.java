/*
 * Tracks a current row and column together with a list of CellArea blocks, and records which block
 * the current cell falls in. updateRange either finds a block containing the cell or appends a new
 * one-cell block. Either way it leaves that block's index in the lastColumn field, which
 * getRangeIndex reads.
 */
package app.sheet;

import java.util.ArrayList;

class CellRangeTracker {

    private int row;
    private short firstColumn, lastColumn;
    private byte kind;

    private ArrayList ranges;

    CellRangeTracker(int type) {
        kind = (byte) type;
        ranges = new ArrayList();

    }

    byte getKind() {
        return kind;
    }

    void setKind(byte kindVal) {
        kind = kindVal;
    }

    void setRow(int val) {
        row = val;
    }

    void updateRange(int r, int c) {
        row = r;
        firstColumn = (short) c;
        // -1 marks that no block has been found yet for the search below.
        lastColumn = -1;
        for (int i = 0; i < ranges.size(); i++) {
            CellArea ra = (CellArea) ranges.get(i);
            // The first match wins, so with overlapping blocks the lowest index is kept.
            if (r >= ra.firstRow && r <= ra.lastRow && c >= ra.firstColumn && c <= ra.lastColumn) {
                lastColumn = (short) i;
                break;
            }
        }
        if (lastColumn == -1) {
            CellArea ra = new CellArea();
            ra.firstRow = r;
            ra.lastRow = r;
            ra.firstColumn = c;
            ra.lastColumn = c;
            // A new block goes at the end: with an empty list, updateRange(3, 4) adds rows 3..3
            // and columns 4..4 and stores index 0.
            lastColumn = (short) ranges.size();
            BlobBuffer.add(ranges, ra);
        }
    }

    public void setRanges(ArrayList ranges0) {
        ranges = ranges0;
    }

    public ArrayList getRanges() {
        return ranges;
    }

    void setColumn(int val) {
        firstColumn = (short) val;
    }

    int getRow() {
        return row;
    }

    void setRangeIndex(int val) {
        lastColumn = (short) val;
    }

    int getColumn() {
        return firstColumn;
    }

    int getRangeIndex() {
        return (int) lastColumn;
    }
}
