/*
 * Holds one mutable integer count, starting at zero.
 */
package app.sheet;

class Counter {
    int count = 0;
}
