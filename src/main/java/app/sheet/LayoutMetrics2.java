package app.sheet;

/**
 * Accessor for line sizes and offsets.
 */
interface LayoutMetrics2 {
int size();

int lengthOf(int a);

int offsetOf(int a);
}
