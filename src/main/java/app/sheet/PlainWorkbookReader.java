package app.sheet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the binary parts of an xlsb package into the workbook: the sheet list of workbook.bin,
 * the shared strings, the styles (number formats, fonts, fills, borders, cell formats) and each
 * sheet's columns, rows, cell values and merged areas. Records are a compressed type, a
 * variable length and a body (ByteReader). The package's relationships are XML, read as the xlsx
 * reader does. Formula cells keep their cached values.
 */
class PlainWorkbookReader extends PackagedWorkbookReader {

	// BIFF/xlsb border line codes, in the order of the line style names CellStyle3 takes.
	private static final String[] LINE_STYLES = {"none", "thin", "medium", "dashed", "dotted", "thick",
			"double", "hair", "mediumDashed", "dashDot", "mediumDashDot", "dashDotDot",
			"mediumDashDotDot", "slantDashDot"};

	PlainWorkbookReader(Workbook workbook, CellStyle2 loadOptions) {
		super(workbook, loadOptions);
	}

	@Override
	void write() throws Exception {
		this.archive = this.workbook.protection.reader.content;
		String workbookPart = findTarget("", "_rels/.rels", "/officeDocument");
		if (workbookPart == null) {
			workbookPart = "xl/workbook.bin";
		}
		if (this.archive.getEntry(workbookPart) == null) {
			throw new LoadException(4, "The package has no workbook part.");
		}
		HashMap<String, String[]> links = readRelationships(folderOf(workbookPart), relsOf(workbookPart));
		for (String[] link : links.values()) {
			if (link[1].endsWith("/sharedStrings")) {
				readSharedStrings(link[0]);
			}
		}
		for (String[] link : links.values()) {
			if (link[1].endsWith("/styles")) {
				readStyles(link[0]);
			}
		}

		Workbook3 sheets = this.workbook.getSheets();
		if (sheets.getCount() > 0) {
			sheets.clear();
		}
		int end = this.archive.getEntry(workbookPart).data.length;
		ByteReader reader = openPart(workbookPart);
		byte[][] record = new byte[1][];
		int[] position = new int[1];
		ArrayList<Object[]> parts = new ArrayList<Object[]>();
		while (this.read < end) {
			int type = next(reader, record);
			byte[] body = record[0];
			if (type == 156) {
				// BrtBundleSh: state, tab id, relationship id, name
				position[0] = 8;
				String id = ByteUtil.readStringAt(body, position);
				String name = ByteUtil.readStringAt(body, position);
				Sheet sheet = sheets.createNamedSheet(name);
				if (ByteUtil.readInt(body, 0) != 0) {
					sheet.setVisible(false);
				}
				String[] link = id == null ? null : links.get(id);
				if (link != null && this.archive.getEntry(link[0]) != null) {
					parts.add(new Object[] {sheet, link[0]});
				}
			} else if (type == 144) {
				// BrtEndBundleShs
				break;
			}
		}
		// each part is read with its own record count, after the workbook part
		for (Object[] sheetPart : parts) {
			readSheet((Sheet) sheetPart[0], (String) sheetPart[1]);
		}
	}

	// bytes taken by the records read so far (type, length and body) of the current part
	private int read;

	/** Reads one record of the part: its type, then its body; counts the bytes taken. */
	private int next(ByteReader reader, byte[][] body) {
		int type = reader.readCompressedInt();
		int length = reader.readVarInt();
		body[0] = reader.readBytes(length);
		this.read += (type < 128 ? 1 : 2) + varIntSize(length) + length;
		return type;
	}

	private static int varIntSize(int value) {
		int size = 1;
		while (value >= 128 && size < 4) {
			value >>>= 7;
			size++;
		}
		return size;
	}

	private ByteReader openPart(String part) throws Exception {
		this.read = 0;
		return new ByteReader(this.archive.read(part));
	}

	/** BrtSSTItem: a flags byte, then the string. */
	private void readSharedStrings(String part) throws Exception {
		if (this.archive.getEntry(part) == null) {
			return;
		}
		int end = this.archive.getEntry(part).data.length;
		ByteReader reader = openPart(part);
		byte[][] body = new byte[1][];
		while (this.read < end) {
			if (next(reader, body) == 19) {
				String text = ByteUtil.readString(body[0], 1);
				this.strings.add(text == null ? "" : text);
			}
		}
	}

	/** A BrtColor at offset as CellStyle3 takes it: type (2 ARGB, 3 indexed, 4 theme), value, tint. */
	private static Object[] readColor(byte[] b, int offset) {
		int kind = (b[offset] & 255) >> 1;
		double tint = ByteUtil.readShort(b, offset + 2) / 32767.0D;
		switch (kind) {
		case 1:
			return new Object[] {3, b[offset + 1] & 255, tint};
		case 2:
			return new Object[] {2, ((b[offset + 7] & 255) << 24) | ((b[offset + 4] & 255) << 16) | ((b[offset + 5] & 255) << 8) | (b[offset + 6] & 255), tint};
		case 3:
			return new Object[] {4, b[offset + 1] & 255, tint};
		default:
			return null;
		}
	}

	/**
	 * BrtFmt, BrtFont, BrtFill, BrtBorder, and the BrtXF records between BrtBeginCellXFs and its
	 * end; each cell format becomes a workbook style that options maps the file's index to.
	 */
	private void readStyles(String part) throws Exception {
		if (this.archive.getEntry(part) == null) {
			return;
		}
		HashMap<Integer, String> formats = new HashMap<Integer, String>();
		ArrayList<byte[]> fonts = new ArrayList<byte[]>();
		ArrayList<byte[]> fills = new ArrayList<byte[]>();
		ArrayList<byte[]> borders = new ArrayList<byte[]>();
		ArrayList<CellStyle3> cellFormats = new ArrayList<CellStyle3>();
		Workbook3 sheets = this.workbook.getSheets();
		int end = this.archive.getEntry(part).data.length;
		ByteReader reader = openPart(part);
		byte[][] body = new byte[1][];
		boolean inCellFormats = false;
		while (this.read < end) {
			int type = next(reader, body);
			byte[] b = body[0];
			switch (type) {
			case 44:
				formats.put(ByteUtil.readShort(b, 0) & 65535, ByteUtil.readString(b, 2));
				break;
			case 43:
				fonts.add(b);
				break;
			case 45:
				fills.add(b);
				break;
			case 46:
				borders.add(b);
				break;
			case 617:
				inCellFormats = true;
				break;
			case 618:
				inCellFormats = false;
				break;
			case 47:
				if (inCellFormats) {
					cellFormats.add(readCellFormat(sheets, b, formats, fonts, fills, borders));
				}
				break;
			default:
				break;
			}
		}
		this.options.reserve(cellFormats.size());
		for (int i = 0; i < cellFormats.size(); i++) {
			this.options.setRecordIndex(i, sheets.importStyle(cellFormats.get(i)));
		}
	}

	private static CellStyle3 readCellFormat(Workbook3 sheets, byte[] b, HashMap<Integer, String> formats, ArrayList<byte[]> fonts, ArrayList<byte[]> fills, ArrayList<byte[]> borders) {
		CellStyle3 style = new CellStyle3(sheets);
		int format = ByteUtil.readShort(b, 2) & 65535;
		if (formats.containsKey(format)) {
			style.setFormat(formats.get(format));
		} else {
			style.setFormatIndex(format);
		}
		int font = ByteUtil.readShort(b, 4) & 65535;
		if (font < fonts.size()) {
			byte[] f = fonts.get(font);
			ColorInfo info = style.getFontInfo();
			info.setFontSize((ByteUtil.readShort(f, 0) & 65535) / 20.0D);
			int grbit = ByteUtil.readShort(f, 2) & 65535;
			info.setItalic((grbit & 2) != 0);
			info.setStrikeout((grbit & 8) != 0);
			info.setBold((ByteUtil.readShort(f, 4) & 65535) >= 700);
			info.setUnderline((f[8] & 255) != 0);
			Object[] color = readColor(f, 12);
			if (color != null) {
				style.setAttribute(0, (Integer) color[0], (Integer) color[1], (Double) color[2]);
			}
			String name = ByteUtil.readString(f, 21);
			if (name != null) {
				info.setFontName(name);
			}
		}
		int fill = ByteUtil.readShort(b, 6) & 65535;
		if (fill < fills.size()) {
			byte[] f = fills.get(fill);
			int pattern = ByteUtil.readInt(f, 0);
			if (pattern != 0) {
				style.setFillPattern(pattern);
				Object[] fore = readColor(f, 4);
				if (fore != null) {
					style.setAttribute(1, (Integer) fore[0], (Integer) fore[1], (Double) fore[2]);
				}
				Object[] back = readColor(f, 12);
				if (back != null) {
					style.setAttribute(2, (Integer) back[0], (Integer) back[1], (Double) back[2]);
				}
			}
		}
		int border = ByteUtil.readShort(b, 8) & 65535;
		if (border < borders.size()) {
			byte[] d = borders.get(border);
			// top, bottom, left, right at 1, 11, 21, 31; CellStyle3's edges 5, 0, 3, 4
			int[] edges = {5, 0, 3, 4};
			for (int i = 0; i < edges.length; i++) {
				int p = 1 + i * 10;
				int line = d[p] & 255;
				if (line > 0 && line < LINE_STYLES.length) {
					Object[] color = readColor(d, p + 2);
					if (color == null) {
						style.setBorder(edges[i], LINE_STYLES[line], 2, 0xFF000000, 0.0D);
					} else {
						style.setBorder(edges[i], LINE_STYLES[line], (Integer) color[0], (Integer) color[1], (Double) color[2]);
					}
				}
			}
		}
		int rotation = b[10] & 255;
		if (rotation != 0) {
			style.setRotation(rotation);
		}
		int indent = b[11] & 255;
		if (indent != 0) {
			style.setIndent(indent);
		}
		int flags = ByteUtil.readShort(b, 12) & 65535;
		style.setAlignment(flags & 7);
		style.setVerticalAlign((flags >> 3) & 7);
		style.setWrapped((flags & 0x40) != 0);
		style.setShrinkToFit((flags & 0x100) != 0);
		style.setLocked((flags & 0x1000) != 0);
		style.setHidden((flags & 0x2000) != 0);
		return style;
	}

	/**
	 * A sheet part: BrtColInfo, BrtRowHdr, the cell records of the current row, BrtMergeCell.
	 */
	private void readSheet(Sheet sheet, String part) throws Exception {
		Worksheet cells = sheet.getCells();
		int end = this.archive.getEntry(part).data.length;
		ByteReader reader = openPart(part);
		byte[][] body = new byte[1][];
		int row = 0;
		while (this.read < end) {
			int type = next(reader, body);
			byte[] b = body[0];
			switch (type) {
			case 0: {
				row = ByteUtil.readInt(b, 0);
				int flags = ByteUtil.readShort(b, 10) & 65535;
				if ((flags & 0x2000) != 0) {
					cells.setRowHeight(row, (ByteUtil.readShort(b, 8) & 65535) / 20.0D);
				}
				if ((flags & 0x1000) != 0) {
					cells.hideRow(row);
				}
				break;
			}
			case 60: {
				int first = ByteUtil.readInt(b, 0);
				int last = ByteUtil.readInt(b, 4);
				int width = ByteUtil.readInt(b, 8);
				int flags = ByteUtil.readShort(b, 16) & 65535;
				for (int c = first; c <= last && c < 16384; c++) {
					if ((flags & 2) != 0) {
						cells.setColumnWidth(c, width / 256.0D);
					}
					if ((flags & 1) != 0) {
						cells.hideColumn(c);
					}
				}
				break;
			}
			case 1:
				cellAt(cells, row, b);
				break;
			case 2:
				cellAt(cells, row, b).setValue(6, ByteUtil.readInt(b, 8));
				break;
			case 3:
			case 11:
				cellAt(cells, row, b).setValue(3, b[8]);
				break;
			case 4:
			case 10:
				cellAt(cells, row, b).setValue(Boolean.valueOf(b[8] != 0));
				break;
			case 5:
			case 9:
				cellAt(cells, row, b).setValue(1, ByteCodec.readDouble(b, 8));
				break;
			case 6:
			case 8: {
				String text = ByteUtil.readString(b, 8);
				cellAt(cells, row, b).setValue(text == null ? "" : text);
				break;
			}
			case 7: {
				int index = ByteUtil.readInt(b, 8);
				cellAt(cells, row, b).setValue(index >= 0 && index < this.strings.size() ? this.strings.get(index) : "");
				break;
			}
			case 176:
				cells.mergedAreas.addArea(ByteUtil.readArea(b, 0));
				break;
			default:
				break;
			}
		}
	}

	/** The cell of a cell record (column, then style in the low 24 bits) in the current row. */
	private Cell cellAt(Worksheet cells, int row, byte[] b) {
		Cell cell = cells.getCell(row, ByteUtil.readInt(b, 0));
		cell.setStyleIndex(this.options.resolveColor(ByteUtil.readInt(b, 4) & 0xFFFFFF));
		return cell;
	}
}
