package app.sheet;

class ColumnRange {
}
