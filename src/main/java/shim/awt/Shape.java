/*
 * Geometry contract giving integer and double bounds plus a path iterator under an affine
 * transform.
 */
package shim.awt;

import geom.AffineTransform;
import geom.PathIterator;
import geom.Rectangle2D;

public interface Shape {


    Rectangle getBounds();


    PathIterator getPathIterator(AffineTransform at);


    Rectangle2D getBounds2D();

}
