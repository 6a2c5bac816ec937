package app.sheet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * What an HTML file holds for a workbook: the tables read from it (the parts, in the order they
 * start in the file) and, once the parts are initialized, each table laid out into a grid of
 * cells (the entries, keyed "Table1", "Table2" ...; a table without any cell gives a null entry).
 */
class HtmlModel {

	private final Parts parts = new Parts(this);

	private final LinkedHashMap entries = new LinkedHashMap();

	Parts getParts() {
		return this.parts;
	}

	LinkedHashMap getEntries() {
		return this.entries;
	}

	/** One cell as the markup gives it: its text, its spans, and whether it is a header (th). */
	static class CellText {
		String text;
		final int colSpan;
		final int rowSpan;
		final boolean header;
		int row;
		int column;

		CellText(String text, int colSpan, int rowSpan, boolean header) {
			this.text = text;
			this.colSpan = colSpan;
			this.rowSpan = rowSpan;
			this.header = header;
		}
	}

	/** A table as read: its rows (tr), each a list of cells (td, th). */
	static class Table {
		final ArrayList<ArrayList<CellText>> rows = new ArrayList<ArrayList<CellText>>();
	}

	/**
	 * A table laid out: every cell with its row and column, as a cell spanning rows pushes the
	 * cells of the rows below it to the right. rowCount is the number of grid rows the table takes.
	 */
	static class Grid {
		final ArrayList<CellText> cells = new ArrayList<CellText>();
		int rowCount;
	}

	/** The tables of the document. */
	static class Parts extends ArrayList<Table> {
		private final HtmlModel owner;

		Parts(HtmlModel owner) {
			this.owner = owner;
		}

		/** Lays every table out into its grid and puts it among the model's entries. */
		void initialize() {
			this.owner.entries.clear();
			for (int i = 0; i < size(); i++) {
				this.owner.entries.put("Table" + (i + 1), layout(get(i)));
			}
		}

		private static Grid layout(Table table) {
			Grid grid = new Grid();
			HashSet<Long> taken = new HashSet<Long>();
			for (int r = 0; r < table.rows.size(); r++) {
				int c = 0;
				for (CellText cell : table.rows.get(r)) {
					while (taken.contains(Long.valueOf(((long) r << 32) | c))) {
						c++;
					}
					cell.row = r;
					cell.column = c;
					for (int dr = 0; dr < cell.rowSpan; dr++) {
						for (int dc = 0; dc < cell.colSpan; dc++) {
							taken.add(Long.valueOf(((long) (r + dr) << 32) | (c + dc)));
						}
					}
					grid.cells.add(cell);
					grid.rowCount = Math.max(grid.rowCount, r + cell.rowSpan);
					c += cell.colSpan;
				}
				grid.rowCount = Math.max(grid.rowCount, r + 1);
			}
			return grid.cells.isEmpty() ? null : grid;
		}
	}
}
