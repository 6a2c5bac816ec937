/*
 * Orders cell areas by first row, then by first column, both ascending; areas sharing both values
 * compare equal, and arguments that are not CellArea fail with ClassCastException.
 */
package app.sheet;

import java.util.Comparator;

class CellAreaComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        CellArea left = (CellArea)first;
        CellArea right = (CellArea)second;
        if (left.firstRow > right.firstRow) {
            return 1;
        } else if (left.firstRow < right.firstRow) {
            return -1;
        } else if (left.firstColumn > right.firstColumn) {
            return 1;
        } else {
            return left.firstColumn < right.firstColumn ? -1 : 0;
        }
    }
}
