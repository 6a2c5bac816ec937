package app.sheet;

class ScopedNameTable {
}
