package app.sheet;

/** Opens an item pair of a pivot name (record 259, closed by 260): the item's index. */
class ConditionalRuleRecord extends BinaryRecordBase {
	ConditionalRuleRecord(PivotNamePair pair) {
		super(259, pair.itemIndex);
	}
}
