package app.sheet;

class ValueRecord extends BinaryRecordBase{

	ValueRecord(){
		type = 0xab;
	}
	
	void writeData(ValueEntry ve){
		// Layout: filter type at 0, flag at 4 set only when a maximum exists, minimum at 5,
		// maximum at 13 (left zero otherwise).
		final int dsize = 21;
		data = new byte[dsize];
		System.arraycopy(ByteCodec.encodeInt(Conversions.toIndex(ve.getType())), 0, data, 0, 4);
		if (ve.getMax() != null){
			data[4] = 1;
		}
		System.arraycopy(ByteCodec.encodeDouble((Double)ve.getMin()), 0, data, 5, 8);
		if (ve.getMax() != null){
			System.arraycopy(ByteCodec.encodeDouble((Double)ve.getMax()), 0, data, 13, 8);
		}
	}
	
}
