package comparisons

import java.util.Comparator

@Suppress("UNCHECKED_CAST")
/*
 Compares values nulls-first and returns 0 when they are equal, a negative number if [a] is less than [b],
 or a positive number if [a] is greater than [b].
*/
public fun <T : Comparable<*>> compareNullsFirst(a: T?, b: T?): Int {
    // The same reference, including both null, counts as equal without calling compareTo.
    if (a === b) return 0
    // Null sorts before any non-null value.
    if (a == null) return -1
    if (b == null) return 1
    // The cast is unchecked, so a and b must be mutually comparable or compareTo throws
    // ClassCastException.
    return (a as Comparable<Any>).compareTo(b)
}

@Suppress("UNCHECKED_CAST")
/*
 Returns a [Comparator] that compares instances of type `T` if `T` is a sub type of [Comparable] and
 uses the natural order.
*/
public fun <T : Comparable<T>> naturalOrder(): Comparator<T> = NaturalOrderComparator as Comparator<T>
