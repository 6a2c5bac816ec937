/*
 * Empty class with no members or behaviour.
 */
package app.sheet;

class EmptyMarker3 {
}
