package docx.render;

import geom2.FloatPoint;

/**
 * Base of the metafile record players. The context holds what records change and read back (the
 * current position, the saved states, the object table and the drawing target); the reader stands
 * on the data of the record being played. Subclasses act on one record per dispatchRecord call.
 */
public abstract class RecordRenderer {

    private final EmfContext context;
    private final EmfReader reader;

    protected RecordRenderer(EmfContext target, EmfReader payload) {
        this.context = target;
        this.reader = payload;
    }

    protected abstract void dispatchRecord(RecordHeader header) throws Exception;

    protected EmfReader reader() {
        return reader;
    }

    protected Painter graphics() {
        return context.getGraphics();
    }

    protected FloatPoint getCurrentPosition() {
        return context.getCurrentPosition();
    }

    protected void setCurrentPosition(FloatPoint position) {
        context.setCurrentPosition(position);
    }

    // Save and restore go to the context, as ContentProcessor's saveState/restoreState do.
    protected void pushState() {
        context.saveState();
    }

    protected void popState() {
        context.restoreState();
    }

    // Created pens, brushes and images take the next slot of the context's object table.
    protected void addObject(Object object) {
        context.getObjectTable().add(object);
    }

    // The device-context state lives in the context, so the painter draws with its transform and
    // saveState/restoreState keep it with the rest.
    protected EmfState state() {
        return context.getState();
    }

    protected EmfState.Area viewport() {
        return state().getViewport();
    }

    protected void applyViewportExtent(geom2.SizeF extent) {
        state().setViewportExtent(extent);
    }

    protected void setViewportOrigin(FloatPoint origin) {
        state().setViewportOrigin(origin);
    }

    // A deleted object frees its slot of the object table; the indices of the others stay.
    protected void deleteObject(long index) {
        context.getObjectTable().set((int) index, null);
    }
}
