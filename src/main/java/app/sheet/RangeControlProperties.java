package app.sheet;

/**
 * The properties of the scroll bar and spin button: range, position, steps, repeat delay and
 * orientation.
 */
class RangeControlProperties extends ObjectProperties {
    int min;
    int max;
    int position;
    int prevEnabled;
    int nextEnabled;
    int smallChange;
    int largeChange;
    int orientation;
    int proportionalThumb;
    int delay;
}
