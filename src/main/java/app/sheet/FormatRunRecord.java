package app.sheet;

/** A filter of an extended pivot rule (1165): record 251's fields after a 4-byte header. */
class FormatRunRecord extends FilterColumnRecord {
	FormatRunRecord(CellStyleFlags filter) {
		super(1165, 4, filter);
	}
}
