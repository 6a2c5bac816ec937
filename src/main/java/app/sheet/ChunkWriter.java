package app.sheet;

class ChunkWriter extends ArchiveEntryWriter {

	private ModelList source;
	ChunkWriter(ModelList asda23)
	{
		source = asda23;
	}

	@Override
	void fillContent() throws Exception {
	// Opens the group that the 0x156 marker after the loop closes.
	BinaryRecord2.writeMarker(0x155, stream);
	// one group of records per model, closed in reverse order
for (Object item : source) {
	ModelHolder holder = (ModelHolder) item;
	new ItemHeader(holder).write(stream);
	BinaryRecord2.writeValue(0x159, 1, 4, stream);
	new LabelHeader(holder).write(stream);
	new ImageHeader(holder.getStyle().properties).write(stream);
	
	// Each holder's group must be fully closed before the next holder's header is written.
	BinaryRecord2.writeMarker(0x15e, stream);
	BinaryRecord2.writeMarker(0x15c, stream);
	BinaryRecord2.writeMarker(0x15a, stream);
	BinaryRecord2.writeMarker(0x158, stream);
	}
    BinaryRecord2.writeMarker(0x156, stream);
}
}
