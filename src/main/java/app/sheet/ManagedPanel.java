/*
 * Owns a LineRenderer and a ShapeFillStyle on the same board, both set to index 1 with
 * ArgbColor.empty(). dispose releases the fill style and unregisters the panel from Registry;
 * finalization only marks the panel disposed.
 */
package app.sheet;

class ManagedPanel implements ManagedResource {
    private boolean disposed = false;
    private LineRenderer list;
    private ShapeFillStyle frame;

    ManagedPanel(Board te) {
        this.list = new LineRenderer(te, 5);
        this.frame = new ShapeFillStyle(te, this, 3);
        this.frame.setIndex(1);
        this.frame.setStyle(ArgbColor.empty());
        this.list.setIndex(1);
        this.list.setColor(ArgbColor.empty());
    }

    protected void releaseResources(boolean dispose) {
        // The disposed flag makes release run once; the fill style is disposed only on the
        // explicit dispose path, never from finalize.
        if (!this.disposed) {
            if (dispose) {
                ShapeFillStyle frame = this.frame;
                if (frame != null) {
                    frame.dispose();
                }
            }
            this.disposed = true;
        }
    }

    @Override
    public Options getCollection() {
        return this.list;
    }

    @Override
    public ShapeFillStyle getView() {
        return this.frame;
    }

    @Override
    public void dispose() {
        releaseResources(true);
        Registry.unregister(this);
    }

    @Override
    protected void finalize() throws Exception {
        releaseResources(false);
    }

    LineRenderer getList() {
        return this.list;
    }

    ShapeFillStyle getFrame() {
        return this.frame;
    }
}
