package comparisons

import java.util.Comparator

/*
 [Comparator] that compares objects in the reversed natural order.
*/
internal object ReverseOrderComparator : Comparator<Comparable<Any>> {

    /**
     * Swapping the arguments inverts the natural order.
     */
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)

    /**
     * Returns the shared natural singleton rather than wrapping this comparator.
     */
    override fun reversed(): Comparator<Comparable<Any>> = NaturalOrderComparator
}
