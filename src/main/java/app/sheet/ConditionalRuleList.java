package app.sheet;

/** The item pairs (PivotNamePair) of a pivot name, in record order. */
class ConditionalRuleList extends ListBase {
	PivotNamePair ruleAt(int index) {
		return (PivotNamePair) this.items.get(index);
	}
}
