/*
 * Serializes the nodes of a view state into the inherited record stream. fillContent walks
 * viewState.views, picks a record writer by each node's kind code and ends with the 403 end
 * record. Class-info and layout-state nodes write their own record, then their method and
 * indexed-entry children, then a closing end record. Method and indexed entries append any
 * attached payloads, framed by records 505 and 506. The static helpers lay out style blocks and
 * cell ranges at fixed byte positions in a caller-supplied array.
 */
package app.sheet;

import java.util.ArrayList;

class ChartWriter extends ArchiveEntryWriter {
	private BuildContext buildContext;
	private RevisionHeader document;
	private ViewState2 viewState;

	ChartWriter(BuildContext buildContext, RevisionHeader document,
			ViewState2 viewState) {
		this.buildContext = buildContext;
		this.document = document;
		this.viewState = viewState;
	}

	/**
	 * Each style takes a 100-byte block after a 4-byte header that holds the total block size;
	 * null or empty input writes nothing and returns 0.
	 */
	static int writeStyles(byte[] stream, int offset, ColorInfo[] styles) {
		if ((styles == null) || (styles.length == 0)) {
			return 0;
		}

		// The header holds the total block size; e.g. 3 styles store 300.
		System.arraycopy(ByteCodec.toBytes(styles.length * 100),
				0, stream, offset, 4);

		int n = offset + 4;
		for (int i = 0; i < styles.length; i++) {
			ColorInfo style = styles[i];
			System.arraycopy(
					ByteCodec.toBytes(style.getName().length()),
					0, stream, n, 2);
			n += 2;
			// The UTF-16 name goes into a 62-byte slot, so the position advances by 62 whatever
			// the name length.
			System.arraycopy(
					Encodings.utf16().encode(style.getName()), 0, stream, n,
					style.getName().length() * 2);
			n += 62;

			System.arraycopy(
					ByteCodec.toBytes(style.getHeight()), 0,
					stream, n, 4);
			n += 4;

			// Italic sets 0x2 and strike-through 0x80 in the flags word.
			int n2 = 0;
			if (style.isItalic()) {
				n2 |= 0x2;
			}
			if (style.isStrikeout()) {
				n2 |= 0x80;
			}
			System.arraycopy(ByteCodec.toBytes(n2), 0, stream, n,
					4);
			n += 4;

			System.arraycopy(ByteCodec.toBytes(style.getWeight()),
					0, stream, n, 2);
			n += 2;

			// Super- (1) or subscript (2) has a two-byte field; only the first byte is written.
			stream[n] = (byte) style.getVerticalAlign();
			n += 2;

			// Maps the underline code to the stored byte; a code outside 0 to 4 leaves the byte as
			// it already was in the array.
			switch (style.getUnderline()) {
			case 0:
				stream[n] = 0;
				break;
			case 1:
				stream[n] = 1;
				break;
			case 3:
				stream[n] = 33;
				break;
			case 2:
				stream[n] = 2;
				break;
			case 4:
				stream[n] = 34;
			}
			n++;

			// family and charset take one byte each, and the charset byte is followed by a padding
			// byte.
			stream[(n++)] = style.family;
			stream[n] = (byte) style.getCharset();

			n += 2;

			// These eight bytes are left as they already were in the array.
			n += 4;

			n += 4;

			// The theme font: 1 the heading font, 2 the body font.
			stream[n] = Conversions.schemeCode(style.getFontType());
			n += 4;

			String fontName = style.getFontName();
			BinaryRecordBase.putFixedString(stream, n, fontName, 32767, style.color.getRgbValue());
			// Eight bytes follow the font name call, which closes the 100-byte block.
			n += 8;
		}

		return offset + styles.length * 100;
	}

	/**
	 * Writes a range list: a 4-byte count, or -1 when the list is null or empty, followed by 16
	 * bytes per range.
	 */
	static void writeList(ArrayList list, byte[] stream, int offset) {
		if ((list == null) || (list.size() == 0)) {
			System.arraycopy(ByteCodec.toBytes(-1), 0, stream, offset, 4);
			return;
		}

		int n = list.size();
		// Rounds the count up to a multiple of 16; e.g. 17 ranges store 32 and 16 store 16, while
		// only the actual ranges are written after it.
		n = n / 16 * 16 + (n % 16 == 0 ? 0 : 16);

		System.arraycopy(ByteCodec.toBytes(n), 0, stream, offset, 4);

		offset += 4;
		for (int i = 0; i < list.size(); i++) {
			writeRange((CellArea) list.get(i), stream, offset);

			offset += 16;
		}
	}

	/**
	 * Stores the range as four 4-byte values, in this order: first row, last row, first column,
	 * last column.
	 */
	static void writeRange(CellArea ca, byte[] stream, int offset) {
		System.arraycopy(ByteCodec.toBytes(ca.firstRow), 0, stream, offset,
				4);
		System.arraycopy(ByteCodec.toBytes(ca.lastRow), 0, stream,
				offset + 4, 4);
		System.arraycopy(ByteCodec.toBytes(ca.firstColumn), 0, stream,
				offset + 8, 4);
		System.arraycopy(ByteCodec.toBytes(ca.lastColumn), 0, stream,
				offset + 12, 4);
	}

	private void writeConstantValue(ConstantValueInfo value) throws Exception {
		RangeNodeRecord w = new RangeNodeRecord(
				value, this.buildContext.workbook);
		w.write(this.stream);
	}

	/**
	 * Writes the method record, its optional header and footer records and its payloads, then the
	 * end record that closes the method.
	 */
	private void writeMethodInfo(MethodInfo method) throws Exception {
		MethodInfoRecord w2 = new MethodInfoRecord(
				method, this.buildContext.workbook);
		w2.write(this.stream);
		if (w2.header != null) {
			w2.header.write(this.stream);
		}

		if (w2.footer != null) {
			w2.footer.write(this.stream);
		}
		if (method.primary != null) {
			writePayload(method.primary);
		}
		if (method.secondary != null) {
			writePayload(method.secondary);
		}

		BinaryRecordBase.writeEnd(410, this.stream);
	}

	private void writeAuthorInfo(GuidEntry author) throws Exception {
		AuthorInfoRecord w = new AuthorInfoRecord(
				author, this.buildContext.workbook);
		w.write(this.stream);
	}

	private void writeClassInfo(ClassInfo classInfo) throws Exception {
		ClassInfoRecord w = new ClassInfoRecord(
				classInfo, this.buildContext.workbook);
		w.write(this.stream);

		// Only method (kind 2) and indexed-entry (kind 6) children are written; other kinds are
		// skipped, and the end record is written either way.
		if ((classInfo.children != null) && (classInfo.children.getCount() > 0)) {
			for (BaseNode node : (Iterable<BaseNode>) classInfo.children)
				switch (node.getKind()) {
				case 2:
					writeMethodInfo((MethodInfo) node);
					break;
				case 6:
					writeIndexedEntry((IndexedEntry) node);
				}
		}
		BinaryRecordBase.writeEnd(408, this.stream);
	}

	private void writeSimpleNode(GuidMarker node) throws Exception {
		SimpleNodeRecord w2 = new SimpleNodeRecord(
				node, this.buildContext.workbook);
		w2.write(this.stream);
	}

	private void writeCellStyle(CellStyle style) throws Exception {
		StyleNodeRecord w2 = new StyleNodeRecord(
				style, this.buildContext.workbook);
		w2.write(this.stream);
	}

	private void writeIndexedEntry(IndexedEntry entry) throws Exception {
		SeriesDataRecord w = new SeriesDataRecord(
				entry, this.buildContext.workbook);
		w.write(this.stream);

		// The owner payload goes inside the entry, before the entry's end record.
		if (entry.owner != null) {
			writePayload(entry.owner);
		}
		BinaryRecordBase.writeEnd(420, this.stream);
	}

	private void writeLayoutState(LayoutState state) throws Exception {
		LayoutStateRecord w = new LayoutStateRecord(
				state, this.buildContext.workbook);
		w.write(this.stream);

		// Same child handling as writeClassInfo, closed by a different end code.
		if ((state.childState != null) && (state.childState.getCount() > 0)) {
			for (BaseNode node : (Iterable<BaseNode>) state.childState) {
				switch (node.getKind())
				{
				case 2:
					writeMethodInfo((MethodInfo) node);
					break;
				case 6:
					writeIndexedEntry((IndexedEntry) node);
				}
			}
		}
		BinaryRecordBase.writeEnd(406, this.stream);
	}

	private void writeParsedRecord(ParsedRecord record) throws Exception {
		LabelRecord4 w = new LabelRecord4(
				record, this.buildContext.workbook);
		w.write(this.stream);
	}

	private void writeRangeEntry(RangeEntry range) throws Exception {
		ShapeRecord w = new ShapeRecord(
				range, this.buildContext.workbook);
		w.write(this.stream);
	}

	private void writeHyperlink(HyperlinkInfo link) throws Exception {
		HyperlinkRecord w = new HyperlinkRecord(
				link, this.buildContext.workbook);
		w.write(this.stream);
	}

	private void writePayload(RecordM payload) throws Exception {
		// Frames the encoded payload between start and end records; the encoding uses the
		// document's owner.
		BinaryRecordBase.writeStart(505, 1, 4, this.stream);

		MessageBuilder mb = new MessageBuilder();
		mb.encode(payload.state, payload.flagged, this.document.owner);

		mb.write(this.stream);
		BinaryRecordBase.writeEnd(506, this.stream);
	}

	@Override
	void fillContent() throws Exception {
		// Kinds without a case here, such as 4 and 9, produce no output.
		for (BaseNode node : (Iterable<BaseNode>) this.viewState.views) {
			switch (node.getKind()) {
			case 0:
				writeSimpleNode((GuidMarker) node);
				break;
			case 1:
				writeCellStyle((CellStyle) node);
				break;
			case 2:
				writeMethodInfo((MethodInfo) node);
				break;
			case 3:
				writeConstantValue((ConstantValueInfo) node);
				break;
			case 5:
				writeAuthorInfo((GuidEntry) node);
				break;
			case 6:
				writeIndexedEntry((IndexedEntry) node);
				break;
			case 8:
				writeClassInfo((ClassInfo) node);
				break;
			case 11:
				writeLayoutState((LayoutState) node);
				break;
			case 7:
				writeParsedRecord((ParsedRecord) node);
				break;
			case 10:
				writeRangeEntry((RangeEntry) node);
				break;
			case 12:
				writeHyperlink((HyperlinkInfo) node);
			}
		}
		// Closes the whole view-state content after every node has been written.
		BinaryRecordBase.writeEnd(403, this.stream);
	}
}
