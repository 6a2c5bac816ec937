package docx.render;

import geom2.Shape;

/**
 * A fill that draws through another shape: painting it onto a bitmap uses that shape.
 */
public interface Renderable {
    Shape getShape();
}
