/*
 * Holds two strings together: a key name and a value name.
 */
package app.sheet;

class NamePair {

	String keyName;

	String valueName;
}
