/*
 * Maps one Shape to another Shape, with implementations defining how.
 */
package shim.awt;

public interface Stroke {

    Shape createStrokedShape(Shape shape);

}
