package app.sheet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the binary parts of an xlsb package into the workbook: the sheet list of workbook.bin,
 * the shared strings, the styles (through StreamParser) and each
 * sheet's columns, rows, cell values and merged areas. Records are a compressed type, a
 * variable length and a body (ByteReader). The package's relationships are XML, read as the xlsx
 * reader does. Formula cells keep their cached values.
 */
class PlainWorkbookReader extends PackagedWorkbookReader {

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

	/**
	 * The styles part, read by the styles reader of the binary load (StreamParser); it maps the
	 * file's cell format indexes to the workbook's styles in options.
	 */
	private void readStyles(String part) throws Exception {
		if (this.archive.getEntry(part) == null) {
			return;
		}
		ParserContext context = new ParserContext();
		context.workbook = this.workbook;
		context.options = this.options;
		StreamParser parser = new StreamParser(context);
		context.streamParser = parser;
		parser.parse(new ByteReader(this.archive.read(part)));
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
