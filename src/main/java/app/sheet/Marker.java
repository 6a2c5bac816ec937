package app.sheet;

/**
 * Declares no fields or methods, so an instance carries no state.
 */
class Marker {
}
