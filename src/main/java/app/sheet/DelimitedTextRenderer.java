package app.sheet;

import java.util.ArrayList;

/**
 * Saves the active sheet as delimited text (format 1 csv, 11 tab-separated text): one line per
 * row from the first row to the last with cells, each row's cells from column 0 to the sheet's
 * last column with cells, separated by the options' separator. A cell holds its display text;
 * text that contains the separator, the quote character or a line break is quoted (every cell
 * when the options ask to), with quote characters doubled. The text is encoded in the options'
 * encoding.
 */
class DelimitedTextRenderer implements Renderer {

	private Workbook workbook;

	private SaveOptions options;

	DelimitedTextRenderer(Workbook workbook, SaveOptions options) {
		this.workbook = workbook;
		this.options = options;
	}

	@Override
	public void process(ReadSource stream) throws Exception {
		CsvFormat format = CsvFormat.ensureFormat(this.workbook.getViewSettings(), this.options.getZoom() == 11 ? 11 : 1, this.options);
		String separator = format.getSeparator();
		if (separator == null) {
			separator = this.options.getZoom() == 11 ? "\t" : ",";
		}
		char quote = format.quoteChar;
		Workbook3 sheets = this.workbook.getSheets();
		int active = Math.max(0, sheets.getActiveSheetIndex());
		if (sheets.getCount() == 0) {
			return;
		}
		Sheet sheet = sheets.get(Math.min(active, sheets.getCount() - 1));
		ArrayList<SheetCellData> cells = SheetCellData.read(sheet);
		int lastColumn = -1;
		int lastRow = -1;
		for (SheetCellData cell : cells) {
			if (cell.value != null) {
				lastColumn = Math.max(lastColumn, cell.column);
				lastRow = Math.max(lastRow, cell.row);
			}
		}
		StringBuilder out = new StringBuilder();
		int i = 0;
		for (int row = 0; row <= lastRow; row++) {
			int column = 0;
			for (; i < cells.size() && cells.get(i).row == row; i++) {
				SheetCellData cell = cells.get(i);
				while (column < cell.column) {
					if (column > 0) {
						out.append(separator);
					}
					column++;
				}
				if (column > 0) {
					out.append(separator);
				}
				String text = cell.value == null ? "" : cell.text;
				if (format.isTrimmed()) {
					text = text.trim();
				}
				appendField(out, text, separator, quote, format.isAlwaysQuote());
				column++;
			}
			while (column <= lastColumn) {
				if (column > 0) {
					out.append(separator);
				}
				column++;
			}
			out.append("\r\n");
		}
		Encodings encoding = format.getSettings() == null ? Encodings.getDefault() : format.getSettings();
		// A Unicode encoding starts with its byte-order mark, which is how text readers (ours too) tell it.
		byte[] data = encoding.encode((encoding.name().startsWith("utf") ? "\uFEFF" : "") + out);
		stream.write(data, 0, data.length);
	}

	private static void appendField(StringBuilder out, String text, String separator, char quote, boolean always) {
		boolean quoted = always || text.indexOf(quote) >= 0 || text.contains(separator) || text.indexOf('\n') >= 0
				|| text.indexOf('\r') >= 0;
		if (!quoted) {
			out.append(text);
			return;
		}
		out.append(quote);
		for (int k = 0; k < text.length(); k++) {
			char c = text.charAt(k);
			if (c == quote) {
				out.append(quote);
			}
			out.append(c);
		}
		out.append(quote);
	}

	@Override
	public void reset() {
		this.workbook = null;
		this.options = null;
	}

	@Override
	public void dispose() {
		reset();
	}
}
