/*
 * Declares the single getSize contract that subclasses implement.
 */
package app.sheet;

abstract class SizeProvider2
{
    abstract int getSize();
}
