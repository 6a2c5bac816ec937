package docx.render;

import geom2.Shape;

/** A shading of a rendering: a gradient paint that a clipped path paints by name with "sh". */
public class ShadingResource extends IndexedResource {
    private final Shape paint;

    public ShadingResource(RenderContext context, int index, Shape paint) {
        super(context, "Sh", index);
        this.paint = paint;
    }
}
