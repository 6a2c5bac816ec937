package app.sheet;

class RefList {
}
