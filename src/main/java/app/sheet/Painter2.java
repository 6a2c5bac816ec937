package app.sheet;

abstract class Painter2 extends LayoutEngine {
    Painter2(LayoutNode element, float availableSize, float top, float scale, double[] sizes) {
        super(element, availableSize, top, scale, sizes);
    }
}
