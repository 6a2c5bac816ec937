package app.sheet;

class ChildEntry {
}
