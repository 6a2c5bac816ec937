/*
 * Plain holder that pairs a name with its reference text and sheet names.
 */
package app.sheet;

import java.util.ArrayList;

class NameEntry {

	String refersTo;
	String name;
	ArrayList sheetNames;
}
