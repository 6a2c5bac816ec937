package app.sheet;

/**
 * An entry EntryComparator orders: its key (an item index written as text) and the rank derived
 * from that key, -1 until it has been computed.
 */
class SortEntry {
    String key;
    int rank = -1;
}
