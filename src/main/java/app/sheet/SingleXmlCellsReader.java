package app.sheet;

/**
 * Reads chart records from the stream until record type 0x156.
 */
class SingleXmlCellsReader {
	private int recordOffset;
	private Sheet workbook;
	private ByteReader reader;
	private int recordType;
	private byte[] recordData;
	private ModelHolder chart = null;
	
	/**
	 * Must come after a 0x157 record, because chart starts out null.
	 */
	private void readAxisRecord() throws Exception {
		recordData = reader.readBlock();
		if (chart.getStyle() == null)
			chart.setStyle(new StyleData());
		StyleData style = chart.getStyle();
		style.setPrimary(ByteCodec.readInt(recordData,0));
		style.setSecondary(ByteCodec.readValue(recordData, 24));
		style.name = ByteUtil.readString(recordData, 24);
	}

	/**
	 * Each chart record opens a new holder; later axis and text records attach to it.
	 */
	private void readChartRecord() {
		recordData = reader.readBlock();
		chart = new ModelHolder(workbook);
		workbook.getObjects().add(chart);
		chart.model = ByteUtil.readField(recordData, 0);
		chart.setId(ByteCodec.readInt(recordData, 20));
		chart.setDepth(ByteCodec.readInt(recordData, 60));
	}

	private void readTextRecord() throws Exception {
		recordData = reader.readBlock();
		if (chart.getStyle() == null)
			chart.setStyle(new StyleData());
		// The text follows the index, flags and size code, as ImageHeader writes record 0x15d.
		chart.getStyle().setText(ByteUtil.readString(recordData, 12));
		IndexedValue properties = chart.getStyle().properties = new IndexedValue();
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
				readChartRecord();
				break;
			case 0x15b:
				readAxisRecord();
				break;
			case 0x15d:
				readTextRecord();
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
