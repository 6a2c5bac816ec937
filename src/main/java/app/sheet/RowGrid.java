package app.sheet;

class RowGrid {
}
