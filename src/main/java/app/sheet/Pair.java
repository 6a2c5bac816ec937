package app.sheet;

/**
 * The up or down bars of a chart group (ShapeStyle kind 9): a chart part with its own fill and
 * line, made on first use like any other Pane.
 */
class Pair extends Pane {
    Pair(Chart owner) {
        super(owner);
    }
}
