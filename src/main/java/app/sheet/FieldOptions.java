package app.sheet;

/**
 * The extended view options of a pivot table field: the layout bits (0x20 outline form, 0x40 a
 * blank row after each item, 0x80 subtotals at the top; 0 tabular) the table's display type sets.
 */
class FieldOptions {
	byte layout;
}
