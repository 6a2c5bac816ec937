package app.sheet;

class CellListener {
}
