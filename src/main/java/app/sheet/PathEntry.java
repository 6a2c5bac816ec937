package app.sheet;

/**
 * One row of a preset shape's formula table: an operation word and three arguments. The low byte
 * of the operation word names the operation, and bits 0x2000, 0x4000 and 0x8000 mark the first,
 * second and third argument as a reference (an adjust value, a bound of the shape or an earlier
 * row, see RouteConfig.resolve) rather than a plain number.
 */
final class PathEntry {

	final int flags;
	final int arg1;
	final int arg2;
	final int arg3;

	PathEntry(int flags, int arg1, int arg2, int arg3) {
		this.flags = flags;
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.arg3 = arg3;
	}
}
