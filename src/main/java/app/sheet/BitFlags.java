/*
 * Stores flags in a long; isSet tests only its low 32 bits.
 */
package app.sheet;

class BitFlags {

    private long flags;

    //bit flag handling
    boolean isSet(long l) {
        return (l & 0xFFFFFFFFl & flags & 0xFFFFFFFFl) != 0L;
    }

    void setFlag(long l) {
        flags |= l;
    }
}
