package app.sheet;

/**
 * A chart board's disposable panel: the line list it draws with and the frame around it.
 */
interface ManagedResource {
    Options getCollection();

    ShapeFillStyle getView();

    void dispose();
}
