/*
 * Holds an integer rectangle as its left, top, right and bottom edges.
 */
package app.sheet;

class IntBounds {

	int left;

	int top;

	int right;

	int bottom;

}
