package app.sheet;

interface CellFilter {
}
