package app.sheet;

/**
 * Pairs an index with any value: 0 and null until assigned.
 */
class IndexedValue2 {

	int index;
	Object value;
}
