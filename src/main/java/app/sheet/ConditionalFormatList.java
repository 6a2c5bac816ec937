package app.sheet;

/** The pivot names (ConditionalFormat) of a calculated item, in record order. */
class ConditionalFormatList extends ListBase {
	ConditionalFormat formatAt(int index) {
		return (ConditionalFormat) this.items.get(index);
	}
}
