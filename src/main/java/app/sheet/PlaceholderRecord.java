/*
 * Empty record type with only a no-argument constructor and no fields.
 */
package app.sheet;

class PlaceholderRecord {

	PlaceholderRecord() {
	}
}
