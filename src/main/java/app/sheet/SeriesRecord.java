package app.sheet;

class SeriesRecord extends ArchiveEntryWriter{

	private int seriesIndex;
	private ByteValue series;
	
	SeriesRecord(int index, ByteValue series){
		seriesIndex = index;
		this.series = series;
	}
	
	@Override
	void fillContent() throws Exception{
		BinaryRecordBase.writeRecordId(0x210, stream);
		final int size = 15;
		// Layout of the 15 bytes: sheet index at 2, the cell's row at 6, its column at 10, flag at 14
		// (1, or 9 when always calculated), as CalcChainWriter writes i, r, l and a.
		byte[] b = new byte[size];
		b[0] = 0x3f;
		b[1] = 13;
		System.arraycopy(ByteCodec.encodeInt(seriesIndex), 0, b, 2, 4);
		System.arraycopy(ByteCodec.encodeInt(series.row), 0, b, 6, 4);
		System.arraycopy(ByteCodec.encodeShort(series.column), 0, b, 10, 2);
		b[14] = 1;
		if (series.isAlwaysCalc()){
			b[14] = 9;
		}
		stream.write(b);
		BinaryRecordBase.writeRecordId(0x211, stream);
	}
	
}
