/*
 * Holds a start and an end position, which copyFrom takes from another span.
 */
package app.sheet;

class Span {
    int start;
    int end;

    void copyFrom(Span other) {
        this.start = other.start;
        this.end = other.end;
    }

    int getStart() {
        return this.start;
    }

    int getEnd() {
        return this.end;
    }
}
