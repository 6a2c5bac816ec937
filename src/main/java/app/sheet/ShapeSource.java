package app.sheet;

class ShapeSource {
}
