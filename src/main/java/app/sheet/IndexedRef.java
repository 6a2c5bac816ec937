/*
 * Pairs an int index with a DigestAlgorithm target in public fields.
 */
package app.sheet;

class IndexedRef
{
    public int    index;
    public DigestAlgorithm target;
}
