package app.sheet;

/**
 * A cursor over values: moveNext steps to the next value and tells whether there is one,
 * getValue returns the value it stands on (PeekingIterator wraps it as an Iterator).
 */
abstract class ElementBase
{
    public abstract boolean moveNext();

    public abstract Object getValue();
}
