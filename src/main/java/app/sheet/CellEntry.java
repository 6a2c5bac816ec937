/*
 * Plain mutable holder that pairs a formula with its cell, reference rectangle, state and dirty
 * flag.
 */
package app.sheet;

class CellEntry
{
    Formula formula;
    Cell cell;
    boolean dirty;
    IntRect ref;
    CellState state;
}
