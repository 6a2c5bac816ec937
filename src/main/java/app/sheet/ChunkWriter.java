/*
 * Writes the chunk body as binary records to the inherited stream: a 0x155 marker, then for each
 * model its item, value, label and image records and four closing markers, then a 0x156 marker.
 */
package app.sheet;

class ChunkWriter extends ArchiveEntryWriter {

	private ModelList source;
	ChunkWriter(ModelList asda23)
	{
		source = asda23;
	}

	@Override
	void fillContent() throws Exception {
	BinaryRecordBase.writeMarker(0x155, stream);
	// one group of records per model, closed in reverse order
for (Object item : source) {
	// Each element must be a ModelHolder; any other type throws ClassCastException.
	ModelHolder holder = (ModelHolder) item;
	new ItemHeader(holder).write(stream);
	BinaryRecordBase.writeValue(0x159, 1, 4, stream);
	new LabelHeader(holder).write(stream);
	new ImageHeader(holder.getStyle().properties).write(stream);
	
	BinaryRecordBase.writeMarker(0x15e, stream);
	BinaryRecordBase.writeMarker(0x15c, stream);
	BinaryRecordBase.writeMarker(0x15a, stream);
	BinaryRecordBase.writeMarker(0x158, stream);
	}
    BinaryRecordBase.writeMarker(0x156, stream);
}
}
