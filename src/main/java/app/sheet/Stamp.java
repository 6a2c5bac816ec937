/*
 * Mutable holder pairing a long time value with an int count.
 */
package app.sheet;

final class Stamp
{
    long time;

    public Stamp(){}

    int count;
}
