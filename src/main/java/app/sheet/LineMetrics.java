package app.sheet;

/**
 * Accessor for line sizes and offsets.
 */
interface LineMetrics {
int size();

int lengthOf(int a);

int offsetOf(int a);
}
