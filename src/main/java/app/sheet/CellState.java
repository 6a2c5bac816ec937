package app.sheet;

class CellState {
}
