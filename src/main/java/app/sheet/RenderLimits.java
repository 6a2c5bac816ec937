package app.sheet;

/**
 * The limits a drawing surface is made with; the default set is the one the page layout uses.
 */
class RenderLimits {

    static RenderLimits createDefault() {
        return new RenderLimits();
    }
}
