package app.sheet;

/**
 * An Attachable a cursor holds as its scope: it is switched on and off with the cursor and
 * rebound (bindTo) when the cursor is copied for another evaluator.
 */
interface Activatable extends Attachable {
}
