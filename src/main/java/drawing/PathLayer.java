package drawing;

/** A brush that fills with a vector pattern (stroke brush type 1). */
public interface PathLayer {
}
