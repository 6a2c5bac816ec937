package app.sheet;

class BlockListValue {
}
