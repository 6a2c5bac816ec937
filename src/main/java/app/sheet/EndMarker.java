package app.sheet;

/**
 * The end of an object's future records (2133): the header, the object kind that Marker opened
 * and six reserved bytes.
 */
class EndMarker extends Marker {
    EndMarker() {
        super(2133);
    }
}
