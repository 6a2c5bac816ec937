/*
 * Declares an empty class with no fields or methods.
 */
package app.sheet;

class EmptyHolder2{
}
