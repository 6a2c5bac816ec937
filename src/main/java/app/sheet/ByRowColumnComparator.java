/*
 * Orders PositionedItem objects by row and then by column, both ascending; both arguments are
 * cast, so any other type throws ClassCastException.
 */
package app.sheet;

import java.util.Comparator;

class ByRowColumnComparator implements Comparator {

    @Override
    public int compare(Object item1, Object item2) {

        PositionedItem first = (PositionedItem) item1;
        PositionedItem second = (PositionedItem) item2;

        if (first.getRow() > second.getRow()) {
            return 1;
        }

        if (first.getRow() == second.getRow()) {

            if (first.getColumn() < second.getColumn()) {
                return -1;
            }

            if (first.getColumn() > second.getColumn()) {
                return 1;
            }

            return 0;
        }

        // Reached only when the first row is smaller, since greater and equal rows have already
        // returned.
        return -1;
    }
}
