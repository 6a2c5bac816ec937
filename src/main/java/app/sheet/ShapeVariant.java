/*
 * Renderer that only forwards its constructor arguments to ShapeRenderer5.
 */
package app.sheet;

class ShapeVariant extends ShapeRenderer5
{
    ShapeVariant(RenderContext ctx, float x, float y, ShapeStyle2 shape)
    {
        super(ctx, x, y, shape);
    }
}
