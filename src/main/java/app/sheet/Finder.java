/*
 * Declares three lookups in a text, by string, boolean or char, each returning an int.
 */
package app.sheet;

interface Finder {
   int findString(String text, String value);

   int findFlag(String text, boolean value);

   int findChar(String text, char value);
}
