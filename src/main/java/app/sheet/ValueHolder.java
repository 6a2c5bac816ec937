/*
 * Pairs an arbitrary value with an integer index.
 */
package app.sheet;

class ValueHolder
{
	Object value;
	int index;
}
