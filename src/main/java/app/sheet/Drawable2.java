package app.sheet;

/**
 * Something that draws itself on a RenderContext: a renderer made for it attaches itself, and
 * draw paints it there. Implementors keep the context under setCanvas or setRenderContext, one of
 * which each overrides; the visibility and redraw flags are kept by those that have them.
 */
interface Drawable2 {
    void draw() throws Exception;

    default void attach(RenderContext context) {
        setCanvas(context);
    }

    default void setCanvas(RenderContext canvas) {
        setRenderContext(canvas);
    }

    default void setRenderContext(RenderContext renderContext) {
        setCanvas(renderContext);
    }

    default void setNoRotate(boolean noRotate) {
    }

    default void setNeedsRedraw(boolean needsRedraw) {
    }

    default boolean isNeedsRedraw() {
        return false;
    }

    default void setHidden(boolean hidden) {
    }

    default boolean isHidden() {
        return false;
    }

    default void setPrintable(boolean printable) {
    }
}
