package app.sheet;

class TextPresenceCheck implements CellFilter {
	@Override
	public boolean accept(CellSheet sheet, int row) {
		// Type 0 never counts as text. Type 4 counts only when its Option label is non-null and
		// non-empty. Every other type counts as text.
		int tt = sheet.getType(row);
		if (tt == 0) {
			return false;
		}
		if (tt == 4) {
			String val = ((Option) sheet.getValue(row)).label;
			if (null != val && ! "".equals(val)) {
				return true;
			}
			return false;
		}
		return true;
	}

	/** Whether the cell at index of the row holds text (accept's test). */
	boolean hasText(CellSheet sheet, int index) {
		return accept(sheet, index);
	}
}
