/*
 * Declares an empty public class with no fields or methods.
 */
package app.sheet;

public class Placeholder3 {

}
