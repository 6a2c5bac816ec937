/*
 * Single-method contract that maps a double value to an int.
 */
package app.sheet;

interface DoubleToIntConverter {
   int convert(double value);
}
