/*
 * Plain holder pairing a position with an ObjectCursor, both left unset by the constructor.
 */
package app.sheet;

// not serializable
class ChartMarker {

    int position;
    ObjectCursor cursor;

    ChartMarker() {
    }
}
