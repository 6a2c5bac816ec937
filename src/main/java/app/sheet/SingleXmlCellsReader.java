package app.sheet;

/**
 * Reads the records of the single XML cells part from the stream until record type 0x156.
 */
class SingleXmlCellsReader {
	private int recordOffset;
	private Sheet workbook;
	private ByteReader reader;
	private int recordType;
	private byte[] recordData;
	private ModelHolder cell = null;
	
	/**
	 * Must come after a 0x157 record, because cell starts out null.
	 */
	private void readNameRecord() throws Exception {
		recordData = reader.readBlock();
		if (cell.getStyle() == null)
			cell.setStyle(new StyleData());
		StyleData style = cell.getStyle();
		style.setPrimary(ByteCodec.readInt(recordData,0));
		style.setSecondary(ByteCodec.readValue(recordData, 24));
		style.name = ByteUtil.readString(recordData, 24);
	}

	/**
	 * Each cell record opens a new holder; later name and XML properties records attach to it.
	 */
	private void readCellRecord() {
		recordData = reader.readBlock();
		cell = new ModelHolder(workbook);
		workbook.getObjects().add(cell);
		cell.model = ByteUtil.readField(recordData, 0);
		cell.setId(ByteCodec.readInt(recordData, 20));
		cell.setDepth(ByteCodec.readInt(recordData, 60));
	}

	private void readXmlPropertiesRecord() throws Exception {
		recordData = reader.readBlock();
		if (cell.getStyle() == null)
			cell.setStyle(new StyleData());
		// The text follows the index, flags and size code, as ImageHeader writes record 0x15d.
		cell.getStyle().setText(ByteUtil.readString(recordData, 12));
		IndexedValue properties = cell.getStyle().properties = new IndexedValue();
		properties.setIndex(ByteCodec.readInt(recordData, 0));
		properties.visible = (recordData[4] & 2) != 0;
		properties.setSize(recordData[8]);
		properties.setLabel(ByteUtil.readString(recordData, 12));
	}

	SingleXmlCellsReader(Sheet workbook) {
		this.workbook = workbook;
	}
	
	void processRecords(ByteReader reader) throws Exception {
		this.reader = reader;
		while (true) {
			recordType = reader.readCompressedInt();
			if (recordType == 0x156)
				break;
			switch (recordType) {
			case 0x157:
				readCellRecord();
				break;
			case 0x15b:
				readNameRecord();
				break;
			case 0x15d:
				readXmlPropertiesRecord();
				break;
			default:
				// Any other record: read its length, then skip that many bytes.
				recordOffset = reader.readVarInt();
				reader.skip(recordOffset);
				break;
			}
		}
	}
}
