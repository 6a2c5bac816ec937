package app.sheet;

/**
 * One value of a pivot cache field: the value itself (a number, text, date or null for an empty
 * item), the text of an error value, and the two flags its record carries (extended gives bit 2
 * of the flags byte, shortForm bit 1; either selects the longer record form).
 */
class ValueSpec {

	Object value;

	String errorText;

	boolean extended;

	boolean shortForm;
}
