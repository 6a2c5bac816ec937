package app.sheet;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Saves the workbook as a BIFF8 .xls (format 5, and the formats no other save command takes): a
 * compound file whose Workbook stream holds the globals (code page, window, fonts, number
 * formats, cell formats, sheet list, shared strings) and one worksheet substream per sheet
 * (dimensions, columns, rows, cells with their values and formula tokens, merged areas, window).
 * The formula tokens are the workbook's own: saving in format 5 keeps them in the BIFF form.
 * Cells beyond 65536 rows or 256 columns are left out, as the format holds no more.
 */
class DefaultRenderer implements Renderer {

	private static final int MAX_RECORD = 8224;

	private Workbook workbook;

	private SaveOptions options;

	private LinkedHashMap<String, Integer> strings;

	private int stringRefs;

	// FONT, FORMAT and XF record bodies by content, in their index order.
	private LinkedHashMap<String, byte[]> fonts;

	private LinkedHashMap<String, Integer> formats;

	private LinkedHashMap<String, byte[]> xfs;

	private HashMap<Integer, Integer> xfByStyle;

	// Compiles formula text in the xls form when the workbook keeps another.
	private ParseContext xlsParser;

	DefaultRenderer(Workbook workbook, SaveOptions options) {
		this.workbook = workbook;
		this.options = options;
	}

	/** A growing little-endian record stream. */
	private static final class Records {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		void record(int type, byte[] body) {
			int length = body.length;
			int first = Math.min(length, MAX_RECORD);
			header(type, first);
			this.out.write(body, 0, first);
			// longer bodies go on in CONTINUE records
			for (int p = first; p < length; p += MAX_RECORD) {
				int n = Math.min(MAX_RECORD, length - p);
				header(0x003C, n);
				this.out.write(body, p, n);
			}
		}

		void header(int type, int length) {
			this.out.write(type & 255);
			this.out.write((type >> 8) & 255);
			this.out.write(length & 255);
			this.out.write((length >> 8) & 255);
		}

		int size() {
			return this.out.size();
		}

		byte[] toByteArray() {
			return this.out.toByteArray();
		}
	}

	/** A little-endian record body being built. */
	private static final class Body {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		Body b(int v) {
			this.out.write(v & 255);
			return this;
		}

		Body s(int v) {
			return b(v).b(v >> 8);
		}

		Body i(int v) {
			return s(v).s(v >> 16);
		}

		Body d(double v) {
			long bits = Double.doubleToLongBits(v);
			return i((int) bits).i((int) (bits >>> 32));
		}

		Body bytes(byte[] data) {
			this.out.write(data, 0, data.length);
			return this;
		}

		/** A string with an 8-bit count (short) or a 16-bit count, stored as UTF-16. */
		Body str(String text, boolean shortCount) {
			if (shortCount) {
				text = text.length() > 255 ? text.substring(0, 255) : text;
				b(text.length());
			} else {
				s(text.length());
			}
			b(1);
			return bytes(text.getBytes(StandardCharsets.UTF_16LE));
		}

		byte[] get() {
			return this.out.toByteArray();
		}
	}

	@Override
	public void process(ReadSource stream) throws Exception {
		this.strings = new LinkedHashMap<String, Integer>();
		this.stringRefs = 0;
		this.fonts = new LinkedHashMap<String, byte[]>();
		this.formats = new LinkedHashMap<String, Integer>();
		this.xfs = new LinkedHashMap<String, byte[]>();
		this.xfByStyle = new HashMap<Integer, Integer>();
		Workbook3 sheets = this.workbook.getSheets();

		// XF 0-14 are the style formats, 15 the default cell format
		WorkbookCellStyle normal = sheets.getHiddenSheet();
		byte[] styleXf = xfBody(normal, true);
		byte[] defaultXf = xfBody(normal, false);
		ArrayList<byte[]> xfList = new ArrayList<byte[]>();
		for (int i = 0; i < 15; i++) {
			xfList.add(styleXf);
		}
		this.xfs.put("default", defaultXf);

		// the sheets first: they gather the strings, fonts, formats and cell formats
		int count = sheets.getCount();
		byte[][] sheetStreams = new byte[count][];
		for (int i = 0; i < count; i++) {
			sheetStreams[i] = sheetStream(sheets.get(i), i == Math.max(0, sheets.getActiveSheetIndex()));
		}
		for (byte[] xf : this.xfs.values()) {
			xfList.add(xf);
		}

		Records globals = new Records();
		globals.record(0x0809, new Body().s(0x0600).s(0x0005).s(0x0DBB).s(0x07CC).i(0x000080C9).i(0x00000206).get());
		globals.record(0x0042, new Body().s(1200).get());
		globals.record(0x003D, new Body().s(0).s(0).s(0x4000).s(0x2000).s(0x0038)
				.s(Math.max(0, sheets.getActiveSheetIndex())).s(0).s(1).s(600).get());
		ArrayList<byte[]> fontList = new ArrayList<byte[]>(this.fonts.values());
		for (int i = 0; i < fontList.size(); i++) {
			// the fifth record is font 5: there is no font 4
			globals.record(0x0031, fontList.get(i));
		}
		for (int i = fontList.size(); i < 4; i++) {
			globals.record(0x0031, fontList.get(0));
		}
		for (String code : this.formats.keySet()) {
			globals.record(0x041E, new Body().s(this.formats.get(code)).str(code, false).get());
		}
		for (byte[] xf : xfList) {
			globals.record(0x00E0, xf);
		}
		globals.record(0x0293, new Body().s(0x8000).b(0).b(0xFF).get());
		int[] offsetAt = new int[count];
		for (int i = 0; i < count; i++) {
			Sheet sheet = sheets.get(i);
			offsetAt[i] = globals.size() + 4;
			globals.record(0x0085, new Body().i(0).b(sheet.isVisible() ? 0 : 1).b(0).str(sheet.getName(), true).get());
		}
		// The table 3-D references index (EXTERNSHEET), behind this book's own SUPBOOK.
		RefTable links = sheets.getLinkTable();
		if (links.getCount() > 0) {
			globals.record(0x01AE, new Body().s(count).s(0x0401).get());
			Body externs = new Body().s(links.getCount());
			for (int i = 0; i < links.getCount(); i++) {
				ReferenceTableEntry ref = links.get(i);
				externs.s(ref.bookIndex == sheets.getOwnBookIndex() ? 0 : ref.bookIndex).s(ref.firstSheet).s(ref.lastSheet);
			}
			globals.record(0x0017, externs.get());
		}
		writeSharedStrings(globals);
		globals.record(0x000A, new byte[0]);

		byte[] head = globals.toByteArray();
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		all.write(head, 0, head.length);
		for (int i = 0; i < count; i++) {
			int offset = all.size();
			head[offsetAt[i]] = (byte) offset;
			head[offsetAt[i] + 1] = (byte) (offset >> 8);
			head[offsetAt[i] + 2] = (byte) (offset >> 16);
			head[offsetAt[i] + 3] = (byte) (offset >> 24);
			all.write(sheetStreams[i], 0, sheetStreams[i].length);
		}
		byte[] data = all.toByteArray();
		System.arraycopy(head, 0, data, 0, head.length);

		CompoundFile document = new CompoundFile(Dimension.EMPTY);
		document.getStorage().putEntry("Workbook", new ByteBufferStream(data));
		document.save(stream);
	}

	/**
	 * SST and its CONTINUE records: every string as UTF-16; a string whose characters don't fit
	 * goes on in the next CONTINUE after a new option byte.
	 */
	private void writeSharedStrings(Records globals) {
		ArrayList<byte[]> parts = new ArrayList<byte[]>();
		Body current = new Body().i(this.stringRefs).i(this.strings.size());
		for (String text : this.strings.keySet()) {
			if (current.out.size() + 3 + 2 > MAX_RECORD) {
				parts.add(current.get());
				current = new Body();
			}
			current.s(text.length()).b(1);
			int at = 0;
			while (at < text.length()) {
				int room = (MAX_RECORD - current.out.size()) / 2;
				if (room <= 0) {
					parts.add(current.get());
					current = new Body().b(1);
					continue;
				}
				int n = Math.min(room, text.length() - at);
				current.bytes(text.substring(at, at + n).getBytes(StandardCharsets.UTF_16LE));
				at += n;
			}
		}
		parts.add(current.get());
		for (int i = 0; i < parts.size(); i++) {
			globals.record(i == 0 ? 0x00FC : 0x003C, parts.get(i));
		}
	}

	private int sharedString(String text) {
		this.stringRefs++;
		Integer index = this.strings.get(text);
		if (index == null) {
			index = this.strings.size();
			this.strings.put(text, index);
		}
		return index;
	}

	/** The palette index of a colour, fallback when it has none. */
	private int paletteIndex(ColorDefinition color, int fallback) {
		if (color == null) {
			return fallback;
		}
		return color.resolveIndex(this.workbook.getSheets(), fallback, true, new boolean[] {false}) & 0x7FFF;
	}

	/** The FONT index of a style's font, added on first use (index 4 doesn't exist). */
	private int fontIndex(WorkbookCellStyle style) {
		ColorInfo font = style.getFont();
		String name = font.getFontName() == null ? "Arial" : font.getFontName();
		double size = font.getFontSize() > 0 ? font.getFontSize() : 10.0D;
		Body body = new Body().s((int) Math.round(size * 20)).s((font.isItalic() ? 2 : 0) | (font.isStrikeout() ? 8 : 0))
				.s(paletteIndex(font.getColor(), 0x7FFF)).s(font.isBold() ? 700 : 400).s(0).b(font.isUnderline() ? 1 : 0).b(0).b(1).b(0)
				.str(name, true);
		byte[] record = body.get();
		String key = java.util.Arrays.toString(record);
		int index = 0;
		for (String existing : this.fonts.keySet()) {
			if (existing.equals(key)) {
				return index >= 4 ? index + 1 : index;
			}
			index++;
		}
		this.fonts.put(key, record);
		return index >= 4 ? index + 1 : index;
	}

	private int formatIndex(WorkbookCellStyle style) {
		String code = style.getFormat();
		if (code == null || code.length() == 0) {
			return Math.max(0, style.getFormatIndex());
		}
		Integer index = this.formats.get(code);
		if (index == null) {
			index = 164 + this.formats.size();
			this.formats.put(code, index);
		}
		return index;
	}

	/** The line code and palette colour of one border edge (slot type as WorkbookCellStyle keeps it). */
	private int[] edge(WorkbookCellStyle style, int type) {
		Style line = style.getBorders().getSlotFor(type);
		if (line == null || line.getValue() <= 0 || line.getValue() > 13) {
			return new int[] {0, 0};
		}
		return new int[] {line.getValue(), paletteIndex(line.color, 64) & 127};
	}

	/** An XF record body for style; a style XF when asStyle. */
	private byte[] xfBody(WorkbookCellStyle style, boolean asStyle) {
		int font = fontIndex(style);
		int format = formatIndex(style);
		int protection = (style.isLocked() ? 1 : 0) | (style.isHidden() ? 2 : 0) | (asStyle ? 0xFFF4 : 0);
		int alignment = (style.getAlignment() & 7) | (style.isWrapped() ? 8 : 0) | ((style.getVerticalAlign() & 7) << 4);
		int indent = (Math.min(15, Math.max(0, style.getIndent()))) | (style.isFitText() ? 16 : 0);
		int[] left = edge(style, 1);
		int[] right = edge(style, 2);
		int[] top = edge(style, 4);
		int[] bottom = edge(style, 8);
		int lines = left[0] | (right[0] << 4) | (top[0] << 8) | (bottom[0] << 12) | (left[1] << 16) | (right[1] << 23);
		int pattern = style.getFillPattern() & 63;
		int colors = top[1] | (bottom[1] << 7) | (pattern << 26);
		int fill = pattern == 0 ? (64 | (65 << 7)) : ((style.getForeIndex() & 127) | ((style.getBackIndex() & 127) << 7));
		return new Body().s(font).s(format).s(protection).b(alignment).b(style.getRotation() & 255).b(indent)
				.b(asStyle ? 0 : 0xF8).i(lines).i(colors).s(fill).get();
	}

	/** The XF index of a workbook style, added on first use; cell formats start at 15. */
	private int xfFor(Sheet sheet, int styleIndex) {
		if (styleIndex < 0) {
			return 15;
		}
		Integer xf = this.xfByStyle.get(styleIndex);
		if (xf == null) {
			WorkbookCellStyle style = sheet.getWorkbook().getCellTable().getStyle(styleIndex);
			if (style == null) {
				xf = 15;
			} else {
				byte[] body = xfBody(style, false);
				String key = java.util.Arrays.toString(body);
				int index = 0;
				xf = null;
				for (String existing : this.xfs.keySet()) {
					if (java.util.Arrays.equals(this.xfs.get(existing), body)) {
						xf = 15 + index;
						break;
					}
					index++;
				}
				if (xf == null) {
					xf = 15 + this.xfs.size();
					this.xfs.put(key, body);
				}
			}
			this.xfByStyle.put(styleIndex, xf);
		}
		return xf;
	}

	private static int errorCode(String text) {
		switch (text) {
		case "#NULL!":
			return 0x00;
		case "#DIV/0!":
			return 0x07;
		case "#VALUE!":
			return 0x0F;
		case "#REF!":
			return 0x17;
		case "#NAME?":
			return 0x1D;
		case "#NUM!":
			return 0x24;
		default:
			return 0x2A;
		}
	}

	private byte[] sheetStream(Sheet sheet, boolean active) {
		Worksheet cells = sheet.getCells();
		ArrayList<SheetCellData> all = SheetCellData.read(sheet);
		ArrayList<SheetCellData> data = new ArrayList<SheetCellData>();
		int lastRow = -1;
		int lastColumn = -1;
		for (SheetCellData cell : all) {
			if (cell.row < 65536 && cell.column < 256) {
				data.add(cell);
				lastRow = Math.max(lastRow, cell.row);
				lastColumn = Math.max(lastColumn, cell.column);
			}
		}
		Records out = new Records();
		out.record(0x0809, new Body().s(0x0600).s(0x0010).s(0x0DBB).s(0x07CC).i(0x000080C9).i(0x00000206).get());
		out.record(0x0200, new Body().i(0).i(lastRow + 1).s(0).s(lastColumn + 1).s(0).get());

		for (int c = 0; c <= Math.min(255, Math.max(lastColumn, cells.getMaxColumn())); c++) {
			boolean hidden = cells.isColumnHidden(c);
			boolean custom = cells.getColumnInfo(c) != null;
			if (hidden || custom) {
				int width = (int) Math.round(cells.getColumnWidthChars(c) * 256);
				out.record(0x007D, new Body().s(c).s(c).s(Math.min(65535, Math.max(0, width))).s(15).s(hidden ? 1 : 0).s(0).get());
			}
		}

		double standard = cells.getRowHeightPoints();
		int previousRow = -1;
		for (SheetCellData cell : data) {
			if (cell.row == previousRow) {
				continue;
			}
			previousRow = cell.row;
			SheetRow cursor = cells.getRowRef(cell.row);
			if (cursor == null) {
				continue;
			}
			double height = cursor.getHeight();
			boolean custom = height > 0 && Math.abs(height - standard) > 0.01;
			boolean hidden = cursor.isHidden();
			if (custom || hidden) {
				int twips = (int) Math.round((custom ? height : standard) * 20);
				int flags = 0x100 | (hidden ? 0x20 : 0) | (custom ? 0x40 : 0) | (15 << 16);
				out.record(0x0208, new Body().s(cell.row).s(0).s(lastColumn + 1).s(twips & 0x7FFF).s(0).s(0).i(flags).get());
			}
		}

		for (SheetCellData cell : data) {
			int xf = xfFor(sheet, cell.styleIndex);
			Object value = cell.value;
			Body head = new Body().s(cell.row).s(cell.column).s(xf);
			byte[] tokens = biffTokens(sheet, cell);
			if (tokens != null) {
				String text = null;
				if (value instanceof Number) {
					head.d(((Number) value).doubleValue());
				} else if (value instanceof Boolean) {
					head.b(1).b(0).b(((Boolean) value).booleanValue() ? 1 : 0).b(0).s(0).s(0xFFFF);
				} else if (value != null && cell.error) {
					head.b(2).b(0).b(errorCode(value.toString())).b(0).s(0).s(0xFFFF);
				} else if (value != null) {
					text = value.toString();
					head.b(0).b(0).b(0).b(0).s(0).s(0xFFFF);
				} else {
					head.b(3).b(0).b(0).b(0).s(0).s(0xFFFF);
				}
				head.s(0x0002).i(0).bytes(tokens);
				out.record(0x0006, head.get());
				if (text != null) {
					out.record(0x0207, new Body().str(text.length() > 32767 ? text.substring(0, 32767) : text, false).get());
				}
			} else if (value instanceof Number) {
				out.record(0x0203, head.d(((Number) value).doubleValue()).get());
			} else if (value instanceof Boolean) {
				out.record(0x0205, head.b(((Boolean) value).booleanValue() ? 1 : 0).b(0).get());
			} else if (value != null && cell.error) {
				out.record(0x0205, head.b(errorCode(value.toString())).b(1).get());
			} else if (value != null) {
				out.record(0x00FD, head.i(sharedString(value.toString())).get());
			} else {
				out.record(0x0201, head.get());
			}
		}

		ArrayList merged = cells.getMergedAreaList();
		if (merged != null && merged.size() > 0) {
			for (int start = 0; start < merged.size(); start += 1026) {
				int n = Math.min(1026, merged.size() - start);
				Body body = new Body().s(n);
				for (int k = start; k < start + n; k++) {
					CellArea area = (CellArea) merged.get(k);
					body.s(area.firstRow).s(area.lastRow).s(area.firstColumn).s(area.lastColumn);
				}
				out.record(0x00E5, body.get());
			}
		}
		out.record(0x023E, new Body().s(active ? 0x06B6 : 0x04B6).s(0).s(0).s(64).s(0).s(0).s(0).i(0).get());
		out.record(0x000A, new byte[0]);
		return out.toByteArray();
	}

	/**
	 * The BIFF8 tokens of a formula cell: the stored ones when the workbook keeps the BIFF form,
	 * else its text compiled in the xls form; null when there is no formula or it doesn't compile
	 * (the cell keeps its value).
	 */
	private byte[] biffTokens(Sheet sheet, SheetCellData cell) {
		if (cell.tokens == null) {
			return null;
		}
		if (this.workbook.getMode() == 0) {
			return formulaTokens(cell.tokens);
		}
		if (cell.formula == null) {
			return null;
		}
		try {
			if (this.xlsParser == null) {
				(this.xlsParser = new ParseContext(this.workbook, 0, false, 5, true)).init();
			}
			this.xlsParser.sheetName = sheet.getName();
			this.xlsParser.column = (short) cell.column;
			return formulaTokens(this.xlsParser.compile(cell.formula));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * The formula's BIFF tokens with their 2-byte length in front, as the workbook keeps them in
	 * the BIFF mode; null when the cell holds none.
	 */
	private static byte[] formulaTokens(byte[] data) {
		if (data == null || data.length < 2) {
			return null;
		}
		int size = ByteCodec.readShort(data, 0) & 65535;
		if (size + 2 <= data.length) {
			return data;
		}
		byte[] prefixed = new byte[data.length + 2];
		prefixed[0] = (byte) data.length;
		prefixed[1] = (byte) (data.length >> 8);
		System.arraycopy(data, 0, prefixed, 2, data.length);
		return prefixed;
	}

	@Override
	public void reset() {
		this.workbook = null;
		this.options = null;
		this.strings = null;
		this.fonts = null;
		this.formats = null;
		this.xfs = null;
		this.xfByStyle = null;
		this.xlsParser = null;
	}

	@Override
	public void dispose() {
		reset();
	}
}
