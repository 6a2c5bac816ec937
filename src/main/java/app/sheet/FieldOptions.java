package app.sheet;

/**
 * The extended view options of a pivot table field: the layout bits (0x20 outline form, 0x40 a
 * blank row after each item, 0x80 subtotals at the top; 0 tabular) the table's display type sets.
 */
class FieldOptions {
	byte layout;

	// The rest of the field's extended view record as read: the flag words around the layout
	// byte, the number format index and its text, and the subtotal caption.
	int sheetIndex;
	byte flagsByte;
	short extra1;
	short extra2;
	short refIndex;
	String refName;
	String sheetName;
}
