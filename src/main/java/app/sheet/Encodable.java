package app.sheet;

/**
 * An object holding resources (bitmaps, cached drawings) that its owner releases through dispose
 * when done with it.
 */
interface Encodable {

    void dispose();
}
