/*
 * Supplies a width and scales a given int value, both as ints.
 */
package app.sheet;

interface SizeProvider {
   int width();

   int scaleTo(int value);
}
