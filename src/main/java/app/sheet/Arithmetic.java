/*
 * Declares the four basic arithmetic operations on two double operands.
 */
package app.sheet;

interface Arithmetic {
   double add(double left, double right);

   double subtract(double left, double right);

   double multiply(double left, double right);

   double divide(double left, double right);
}
