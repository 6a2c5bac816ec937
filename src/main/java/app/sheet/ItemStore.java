package app.sheet;

class ItemStore {
}
