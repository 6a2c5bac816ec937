package app.sheet;

class SizeEntry {
}
