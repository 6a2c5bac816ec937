/*
 * Reports a limit and whether a given length is accepted.
 */
package app.sheet;

interface Limiter {

    int getLimit();

    boolean accepts(int length);
}
