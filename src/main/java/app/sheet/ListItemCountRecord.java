package app.sheet;

/** Opens the rules of an extended pivot conditional format (1159, closed by 1160). */
class ListItemCountRecord extends ItemCountRecord {
	ListItemCountRecord(int count) {
		super(1159, count);
	}
}
