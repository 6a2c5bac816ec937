package app.sheet;

abstract class LayoutEngine {
    LayoutEngine(LayoutNode element, float availableSize, float top, float scale, double[] sizes) {
    }
}
