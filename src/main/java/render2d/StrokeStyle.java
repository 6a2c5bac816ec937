package render2d;

/** A line's stroke settings, as geom2.Stroke.toStroke gives them. */
public interface StrokeStyle {
}
