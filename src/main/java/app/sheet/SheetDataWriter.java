/*
 * Serializes a ListObject and its item nodes into one record with id 2162, or passes the object's
 * raw bytes through unchanged. serialize must run before write. It stores the sheet, sizes the
 * buffer with computeSize, then fills the fixed header, the title, an index string and one block
 * per item through writeColumn. computeSize and columnSize must match writeColumn byte for byte,
 * and columnSize also caches each active item's extended value for writeColumn to read back. write
 * emits the buffer and splits it behind continuation headers when it is longer than 8224 bytes.
 */
package app.sheet;

import app.util.IntFormatter;
import java.util.HashMap;

class SheetDataWriter extends RecordBase {
	/**
	 * columnSize fills this with an extended value for each active item that has glyphs, keyed by
	 * the item. serialize creates a new map each time.
	 */
	HashMap objectProperties;
	private int dataLength;
	/**
	 * serialize sets this, and columnSize and writeColumn dereference it, so they need serialize
	 * to have run first.
	 */
	private ListObject sheet;

	SheetDataWriter() {
		dataLength = 0;
		sheet = null;
		setRecordId(2162);

	}

	/**
	 * Writes the first two bytes of the encoded length of str, then a flag byte that is 1 when the
	 * compact encoding's byte count differs from the character count, then the encoded bytes. It
	 * returns the offset just past them.
	 */
	private int writeString(String str, int i) {
		System.arraycopy(ByteCodec.encodeInt(str.length()), 0,
				data, i, 2);
		int strLen = i + 2;
		byte[] bytes = StringCodec.toCompactBytes(str);
		boolean b = bytes.length != str.length();
		data[strLen++] = (byte) (b ? 1 : 0);
		System.arraycopy(bytes, 0, data, strLen, bytes.length);
		strLen += bytes.length;
		return strLen;
	}

	/**
	 * Size of a rich-text block as writeRichText lays it out: the shape options bytes, plus 8
	 * header bytes and the entry table when options is present. The result is 0 when both are
	 * null.
	 */
	static int measureRichText(ShapeOptionsRecord shapeOptions,
			StyleOptionList options) {
		int size = 0;
		if (shapeOptions != null) {
			size += shapeOptions.getSize();
		}
		if (options != null) {
			size += 8 + SeriesTableRecord.computeSize(options);
		}
		return size;
	}

	static int writeRichText(ShapeOptionsRecord shapeOptions,
			StyleOptionList options, byte[] outputData, int offset) {
		if (shapeOptions != null) {
			System.arraycopy(shapeOptions.getBytes(), 0, outputData, offset,
					shapeOptions.getSize());
			offset += shapeOptions.getSize();
		}
		if (options != null) {
			// Skips 6 bytes, which stay zero in a fresh buffer, then writes the 2-byte entry
			// count, together making the 8 bytes that measureRichText counts.
			offset += 6;
			System.arraycopy(
					ByteCodec
							.encodeInt(options.getCount()),
					0, outputData, offset, 2);
			offset += 2;
			offset = SeriesTableRecord.writeEntries(options, outputData,
					offset);
		}
		return offset;
	}

	@Override
	void write(LittleEndianWriter stream) throws Exception {
		// Payloads up to 8224 bytes go out as one record behind a 4-byte header.
		if (dataLength > 8224) {
			// oversized records are split into continuation records
			byte[] continuationHeader = new byte[4];
			System.arraycopy(ByteCodec.encodeShort(getRecordId()), 0,
					continuationHeader, 0, 2);
			System.arraycopy(ByteCodec.encodeShort((short) 8224),
					0, continuationHeader, 2, 2);
			stream.write(continuationHeader);
			stream.write(data, 0, 8224);
			int dataIndex = 8224;
			// Each further chunk gets a 16-byte header: bytes 0 and 4 are 117, bytes 1 and 5 are
			// 8, and bytes 2 and 3 take the length written below.
			continuationHeader = new byte[16];
			continuationHeader[4] = 117;
			continuationHeader[0] = 117;
			continuationHeader[5] = 8;
			continuationHeader[1] = 8;
			int remainingBytes;
			// Full chunks carry 8212 bytes but declare 8224, and the last declares its size plus
			// 12. E.g. 20000 bytes give 8224 bytes, then one 8212 chunk, then 3564 bytes declared
			// as 3576.
			while ((remainingBytes = data.length - dataIndex) > 8192 + 20) {
				System.arraycopy(
						ByteCodec.encodeShort((short) 8224), 0,
						continuationHeader, 2, 2);
				stream.write(continuationHeader);
				stream.write(data, dataIndex, 8192 + 20);
				dataIndex += 8192 + 20;
			}
			System.arraycopy(
					ByteCodec
							.encodeInt(remainingBytes + 12),
					0, continuationHeader, 2, 2);
			stream.write(continuationHeader);
			stream.write(data, dataIndex, remainingBytes);
		} else {
			byte[] recordHeader = new byte[4];
			System.arraycopy(ByteCodec.encodeShort(getRecordId()), 0,
					recordHeader, 0, 2);
			System.arraycopy(
					ByteCodec.encodeInt(dataLength), 0,
					recordHeader, 2, 2);
			stream.write(recordHeader);
			stream.write(data);
		}
	}

	/**
	 * The 101 bytes are the 99-byte fixed header written by serialize plus the 2-byte column count
	 * that follows the title.
	 */
	int computeSize(int depth, ListObject sheetData) throws Exception {
		int size = stringSize(sheetData.getTitle()) + 101;
		int pivotIndex = sheetData.getIndex();
		size += stringSize(PointMath
				.toText(pivotIndex));
		for (int i = 0; i < sheetData.getItems().getCount(); i++) {
			ItemNode pivot = sheetData.getItems().get(i);
			size += columnSize(pivot, i);
		}
		return size;
	}

	int stringSize(String str) {
		return 2 + StringCodec.encodedLength(str);
	}

	/**
	 * Must mirror writeColumn: a 36-byte header, the name and id strings, optional end and start
	 * rich text, a 4-byte length and mid rich text only for sheets that are neither extended nor
	 * compact, 6 bytes plus the cached value for active items, the layer block, and the label
	 * bytes.
	 */
	int columnSize(ItemNode pivot, int index) throws Exception {
		String name = pivot.getName();
		if (name == null) {
			// The same fallback name is used in writeColumn, so the measured and written strings
			// agree.
			name = IntFormatter.format(pivot.index);
		}
		int size = stringSize(name);
		size += 18 + 18 + stringSize(pivot.getId());
		WorkbookCellStyle styleData = pivot.getEndSpan();
		if (styleData != null) {
			ShapeOptionsRecord styleBlock = new ShapeOptionsRecord(styleData);
			StyleOptionList tableData = pivot.wrapSpan(styleData);
			size += measureRichText(styleBlock, tableData);
		}
		styleData = pivot.getStartSpan();
		if (styleData != null) {
			ShapeOptionsRecord styleBlock = new ShapeOptionsRecord(styleData);
			StyleOptionList tableData = pivot.wrapSpan(styleData);
			size += measureRichText(styleBlock, tableData);
		}
		styleData = pivot.getMidSpan();
		if (!sheet.isExtended() && !sheet.isCompactForm()) {
			size += 4;
			if (styleData != null) {
				ShapeOptionsRecord styleBlock = new ShapeOptionsRecord(styleData);
				StyleOptionList tableData = pivot.wrapSpan(styleData);
				size += measureRichText(styleBlock, tableData);
			}
		}
		if (pivot.isActive()) {
			size += 4 + 2;
			FilterColumn eproc = pivot.getGlyphs();
			if (eproc != null) {
				ExtendedValueDelegate sob = new ExtendedValueDelegate();
				sob.setValue(eproc);
				// The cached delegate lets writeColumn write exactly the bytes counted here.
				objectProperties.put(pivot, sob);
				size += sob.getSize();
			}
		}
		if (pivot.getLayer() != null) {
			size += 12
					+ StringCodec.encodedLength(pivot.getLayer()
							.getLabel());
		}
		if (pivot.labelBytes != null) {
			size += pivot.labelBytes.length;
		}
		return size;
	}

	int writeColumn(ItemNode pivot, int index, int offset) {
		byte[] columnHeader = {
				0, 0, 0, 0,
				0, 0, 0, 0,
				0, 0, 0, 0,
				0, 0, 0, 0,
				0, 0, 0, 0,
				-1, -1, -1, -1,
				1, 0, 0, 0,
				0, 0, 0, 0,
				-1, -1, -1, -1 };
		// Header layout: byte 0 is the item index, bytes 4 to 7 the span count, 8 to 11 the layer
		// size code, 12 the level, 16 to 19 the end rich-text size, 24 and 25 the flags, and 28 to
		// 31 the start rich-text size.
		columnHeader[0] = (byte) pivot.index;
		System.arraycopy(ByteCodec.encodeInt(pivot.spanCount), 0,
				columnHeader, 4, 4);
		if (pivot.getLayer() != null) {
			System.arraycopy(ByteCodec
					.encodeInt(SizeCodes
							.toCode(pivot.getLayer().getSize())), 0,
					columnHeader, 8, 4);
		}
		columnHeader[12] = (byte)pivot.getLevel();
		ShapeOptionsRecord endStyle = null;
		StyleOptionList endList = null;
		WorkbookCellStyle styleData = pivot.getEndSpan();
		if (styleData != null) {
			endStyle = new ShapeOptionsRecord(styleData);
			endList = pivot.wrapSpan(styleData);
			System.arraycopy(
					ByteCodec.encodeInt(
							measureRichText(endStyle, endList)),
					0, columnHeader, 16, 4);
		}
		ShapeOptionsRecord startStyle = null;
		StyleOptionList startList = null;
		styleData = pivot.getStartSpan();
		if (styleData != null) {
			startStyle = new ShapeOptionsRecord(styleData);
			startList = pivot.wrapSpan(styleData);
			System.arraycopy(
					ByteCodec.encodeInt(
							measureRichText(startStyle, startList)),
					0, columnHeader, 28, 4);
		}
		ShapeOptionsRecord midStyle = null;
		StyleOptionList midList = null;
		styleData = pivot.getMidSpan();
		if (styleData != null) {
			midStyle = new ShapeOptionsRecord(styleData);
			midList = pivot.wrapSpan(styleData);
		}
		// Byte 24 starts as 1 and is cleared for inactive items. Bit 0x04 marks a layer and 0x80
		// marks label bytes; in byte 25, bit 0 marks a text formula and bit 1 marks the mid block.
		if (!pivot.isActive()) {
			columnHeader[24] = 0;
		}
		if (pivot.getLayer() != null) {
			columnHeader[24] |= 0x0004;
		}
		if (pivot.labelBytes != null) {
			columnHeader[24] |= 0x0080;
			if (pivot.isTextFormula()) {
				columnHeader[25] |= 0x0001;
			}
		}
		if (!sheet.isExtended() && !sheet.isCompactForm()) {
			columnHeader[25] |= 0x0002;
		}
		System.arraycopy(columnHeader, 0, data, offset, columnHeader.length);
		offset += columnHeader.length;
		String name = pivot.getName();
		if (name == null) {
			name = IntFormatter.format(pivot.index);
		}
		offset = writeString(name, offset);
		offset = writeString(pivot.getId(), offset);
		if (endStyle != null) {
			offset = writeRichText(endStyle, endList, data, offset);
		}
		if (startStyle != null) {
			offset = writeRichText(startStyle, startList, data, offset);
		}
		if (pivot.isActive()) {
			// The size fills the first 2 of 4 reserved bytes and they stay zero when nothing was
			// cached. A 0xffff marker follows, then the cached bytes.
			RecordBase sob = (ExtendedValueDelegate) objectProperties.get(pivot);
			if (sob != null) {
				System.arraycopy(ByteCodec
						.encodeShort(sob.getSize()), 0, data,
						offset, 2);
			}
			offset += 4;
			data[offset] = (byte) 0xff;
			data[offset + 1] = (byte) 0xff;
			offset += 2;
			if (sob != null) {
				System.arraycopy(sob.getBytes(), 0, data, offset,
						sob.getSize());
				offset += sob.getSize();
			}
		}
		if (pivot.getLayer() != null) {
			// Layer block: a 1 and a pad byte, a visibility byte (6 when visible, 2 when not) plus
			// 3 pad bytes, the 4-byte layer index, then the label.
			data[offset] = (byte) 1;
			offset += 2;
			IndexedValue layer = pivot.getLayer();
			data[offset] = (byte) (layer.visible ? 6 : 2);
			offset += 4;
			System.arraycopy(
					ByteCodec
							.encodeInt(layer.getIndex()),
					0, data, offset, 4);
			offset += 4;
			offset += StringCodec
					.writeString(data, offset, layer.getLabel());
		}
		if (pivot.labelBytes != null) {
			System.arraycopy(pivot.labelBytes, 0, data, offset,
					pivot.labelBytes.length);
			offset += pivot.labelBytes.length;
		}
		// When there is no mid span this writes a zero length and no rich text, which matches the
		// 4 bytes columnSize counts.
		if (!sheet.isExtended() && !sheet.isCompactForm()) {
			System.arraycopy(ByteCodec.encodeInt(
					measureRichText(midStyle, midList)), 0, data,
					offset, 4);
			offset += 4;
			offset = writeRichText(midStyle, midList, data, offset);
		}
		return offset;
	}

	void serialize(int depth, ListObject sheetData) throws Exception {
		sheet = sheetData;
		// Raw bytes are kept as they are, so no layout is done and objectProperties is not
		// rebuilt.
		if (sheetData.rawData != null) {
			dataLength = sheetData.rawData.length;
			data = sheetData.rawData;
			return;
		}

		// The map is recreated before computeSize, which fills it for writeColumn.
		this.objectProperties = new HashMap();
		dataLength = computeSize(depth, sheetData);
		data = new byte[dataLength];
		int dataIndex = 0;
		// Bytes 0 to 2 are constants, and the row and column bounds fill bytes 4 to 11. The same
		// bounds are repeated at 27 to 34.
		data[dataIndex++] = (byte) 114;
		data[dataIndex++] = (byte) 8;
		data[dataIndex++] = (byte) 1;
		dataIndex += 1;
		System.arraycopy(
				ByteCodec
						.encodeInt(sheetData.getRowFirst()),
				0, data, dataIndex, 2);
		dataIndex += 2;
		System.arraycopy(
				ByteCodec
						.encodeInt(sheetData.getRowLast()),
				0, data, dataIndex, 2);
		dataIndex += 2;
		System.arraycopy(
				ByteCodec
						.encodeInt(sheetData.getColFirst()),
				0, data, dataIndex, 2);
		dataIndex += 2;
		System.arraycopy(
				ByteCodec
						.encodeInt(sheetData.getColLast()),
				0, data, dataIndex, 2);
		dataIndex += 2;
		data[dataIndex++] = (byte) 5;
		dataIndex += 6;
		data[dataIndex++] = (byte) 1;
		// Jumps straight to offset 27, since the steps above end at 20.
		dataIndex = 27;
		System.arraycopy(
				ByteCodec
						.encodeInt(sheetData.getRowFirst()),
				0, data, dataIndex, 2);
		dataIndex += 2;
		System.arraycopy(
				ByteCodec
						.encodeInt(sheetData.getRowLast()),
				0, data, dataIndex, 2);
		dataIndex += 2;
		System.arraycopy(
				ByteCodec
						.encodeInt(sheetData.getColFirst()),
				0, data, dataIndex, 2);
		dataIndex += 2;
		System.arraycopy(
				ByteCodec
						.encodeInt(sheetData.getColLast()),
				0, data, dataIndex, 2);
		dataIndex += 2;
		// The options, index, extended, hidden and constant values each take the low byte of a
		// 4-byte slot.
		data[dataIndex++] = (byte) sheetData.getOptions();
		dataIndex += 3;
		data[dataIndex++] = (byte) sheetData.getIndex();
		dataIndex += 3;
		data[dataIndex++] = (byte) (sheetData.isExtended() ? 1 : 0);
		dataIndex += 3;
		data[dataIndex++] = (byte) (sheetData.isHidden() ? 1 : 0);
		dataIndex += 3;
		data[dataIndex++] = (byte) 0;
		dataIndex += 3;
		data[dataIndex++] = (byte) 64;
		dataIndex += 3;
		data[dataIndex++] = (byte) 102;
		data[dataIndex++] = (byte) 50;
		dataIndex += 2;
		int status = sheetData.getFlagWord();
		// Bits 0x806 of the flag word follow isWrapped, whatever getFlagWord returned for them.
		if (sheetData.isWrapped()) {
			status |= 0x806;
		} else {
			status &= ~0x806;
		}
		System.arraycopy(
				ByteCodec.encodeInt(status), 0, data,
				dataIndex, 4);
		dataIndex += 4;
		dataIndex += 32;
		dataIndex = writeString(sheetData.getTitle(), dataIndex);
		// The column count comes from the bounds, e.g. colFirst 2 and colLast 5 give 4.
		System.arraycopy(ByteCodec
				.encodeInt(sheetData.getColLast()
						- sheetData.getColFirst() + 1), 0, data,
				dataIndex, 2);
		dataIndex += 2;
		int pivotIndex = sheetData.getIndex();
		dataIndex = writeString(PointMath
				.toText(pivotIndex), dataIndex);
		// Items are written in list order, the same order computeSize measured them in, so each
		// block fills exactly the space reserved for it.
		for (int i = 0; i < sheetData.getItems().getCount(); i++) {
			ItemNode pivot = sheetData.getItems().get(i);
			dataIndex = writeColumn(pivot, i, dataIndex);
		}
	}

}
