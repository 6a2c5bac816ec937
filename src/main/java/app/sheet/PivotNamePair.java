package app.sheet;

/** One item pair of a pivot name (ConditionalFormat): the index of the item it names. */
class PivotNamePair {
	int itemIndex;
}
