package app.sheet;

/**
 * The data format record (4102) that opens the format of a whole series (point index 0xFFFF):
 * the series' position among the chart's series and trendline/error bar entries, and its order.
 */
class SeriesFormatRecord extends RecordBase {

	SeriesFormatRecord() {
		setRecordId(4102);
		setLength(8);
		data = new byte[8];
		data[0] = data[1] = (byte) 0xff;
	}

	void setIndices(int seriesIndex, int order) {
		System.arraycopy(ByteCodec.shortToBytes(seriesIndex), 0, data, 2, 2);
		System.arraycopy(ByteCodec.shortToBytes(order), 0, data, 4, 2);
	}

	void setIndex(int seriesIndex) {
		setIndices(seriesIndex, seriesIndex);
	}
}
