package app.sheet;

// Three-value range state that can be copied from another instance.
class RangeState {
    int start;
    int end;
    int step;

    /**
     * Copies all three fields; other must not be null.
     */
    void copyFrom(RangeState other) {
        start = other.start;
        end = other.end;
        step = other.step;
    }
}
