package app.sheet;

class IntIterator {
}
