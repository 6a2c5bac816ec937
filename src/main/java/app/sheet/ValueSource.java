/*
 * Abstract float source tied to the PathShape given at construction. Subclasses supply getValue.
 */
package app.sheet;

abstract class ValueSource {
    PathShape getOwner() {
        return this.owner;
    }

    abstract float getValue();

    ValueSource(PathShape owner) {
        this.owner = owner;
    }

    private PathShape owner;
}
