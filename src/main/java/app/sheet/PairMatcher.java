/*
 * Declares a yes-or-no test on two objects, each passed with its own index.
 */
package app.sheet;

interface PairMatcher {
   boolean matches(int firstIndex, Object first, int secondIndex, Object second);
}
