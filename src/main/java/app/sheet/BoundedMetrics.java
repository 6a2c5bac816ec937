package app.sheet;

/**
 * Line sizes and offsets (LayoutMetrics2) with a lower and an upper bound; uniform when the two
 * are equal.
 */
interface BoundedMetrics extends LayoutMetrics2 {
int lowerBound();

int upperBound();

boolean isUniform();
}
