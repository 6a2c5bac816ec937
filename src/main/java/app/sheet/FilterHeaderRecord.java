package app.sheet;

/** Opens the filters of a pivot rule (249, closed by 250): their count. */
class FilterHeaderRecord extends BinaryRecordBase {
	FilterHeaderRecord(TextFormatting rule) {
		super(249, rule.children.size());
	}
}
