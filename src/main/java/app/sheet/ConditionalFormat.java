package app.sheet;

/**
 * A pivot name of a cache field or calculated item (record 255): the field it names items of, its
 * name, and the item pairs it holds (ConditionalRuleList, records 259).
 */
class ConditionalFormat {
	int fieldIndex;
	String name;
	ConditionalRuleList rules = new ConditionalRuleList();

	ConditionalRuleList getRules() {
		return this.rules;
	}
}
