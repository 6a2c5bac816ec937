package app.sheet;

/**
 * Line sizes and offsets (LineMetrics) with a lower and an upper bound; uniform when the two
 * are equal.
 */
interface BoundedMetrics extends LineMetrics {
int lowerBound();

int upperBound();

boolean isUniform();
}
