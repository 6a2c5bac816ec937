package docx.render;

import geom2.Shape;

/** A pattern of a rendering: a vector or bitmap paint that fills by name with "scn". */
public class PatternResource extends IndexedResource {
    private final Shape paint;

    public PatternResource(RenderContext context, int index, Shape paint) {
        super(context, ResourceNamer.prefix(3), index);
        this.paint = paint;
    }
}
