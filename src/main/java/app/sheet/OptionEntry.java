/*
 * Plain pair of an integer index and an option value of any type.
 */
package app.sheet;

class OptionEntry {

	int index;
	Object value;
}
