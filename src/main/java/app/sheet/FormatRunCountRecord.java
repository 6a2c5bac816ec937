package app.sheet;

/** Opens the filters of an extended pivot rule (1163, closed by 1164). */
class FormatRunCountRecord extends ItemCountRecord {
	FormatRunCountRecord(int count) {
		super(1163, count);
	}
}
