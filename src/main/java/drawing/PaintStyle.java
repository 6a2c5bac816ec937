package drawing;

/** The paint of a stroke's fill or outline, as geom2.Stroke takes it. */
public interface PaintStyle {
}
