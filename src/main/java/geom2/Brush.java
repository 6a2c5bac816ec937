package geom2;

/**
 * The brush base under the name part of the drawing code gives it; every brush written here
 * (ColorFill, GradientFill) is one.
 */
public abstract class Brush extends Shape {
}
