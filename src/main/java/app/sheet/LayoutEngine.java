package app.sheet;

class LayoutEngine {
}
