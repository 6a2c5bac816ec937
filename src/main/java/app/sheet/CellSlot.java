/*
 * Holds an integer index paired with a CellArea style, with no behaviour of its own.
 */
package app.sheet;

class CellSlot {
    int index;
    CellArea style;
}
