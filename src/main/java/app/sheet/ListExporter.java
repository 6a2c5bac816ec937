/*
 * Serializes a sheet's cell states as a bracketed record stream: fillContent writes an opening
 * record, an author list, an item list and a closing record, and each list is framed by its own
 * pair of records. The constructor's name-to-index map lets each item point at the author record
 * for its name.
 */
package app.sheet;

import java.util.HashMap;

class ListExporter extends ArchiveEntryWriter {

	private AuthRequest source;

	private HashMap indexByName;

	ListExporter(AuthRequest source) {
		this.source = source;
		indexByName = new HashMap();
		for (int i = 0; i < source.sheet.getCellStates().getCount(); i++) {
			CellState cs = source.sheet.getCellStates().get(i);
			// Duplicate names keep their first index, so names A, B, A map A to 0 and B to 1.
			if (indexByName.get(cs.getName()) == null) {
				indexByName.put(cs.getName(), i);
			}
		}
	}

	private void writeItem(CellState cs) throws Exception {
		PacketHeader item = new PacketHeader((Integer) indexByName.get(cs.getName()), cs);
		item.write(stream);
		// An attachment is written only for non-null comment text, and every item ends with the
		// same closing record.
		if (cs.getCommentText() != null) {
			AttachmentWriter w = new AttachmentWriter();
			w.init(cs);
			w.write(stream);
		}
		new BinaryRecordBase(636).write(stream);
	}

	private void writeHeader() throws Exception {
		new BinaryRecordBase(630).write(stream);
		// One author per comment, so that the first index of each name (indexByName) points at it.
		for (int i = 0; i < source.sheet.getCellStates().getCount(); i++) {
			new CommentAuthorRecord(source.sheet.getCellStates().get(i).getName()).write(stream);
		}
		new BinaryRecordBase(631).write(stream);
	}

	private void writeItems() throws Exception {
		new BinaryRecordBase(633).write(stream);
		for (int i = 0; i < source.sheet.getCellStates().getCount(); i++) {
			writeItem(source.sheet.getCellStates().get(i));
		}
		new BinaryRecordBase(634).write(stream);
	}

	@Override
	void fillContent() throws Exception {
		new BinaryRecordBase(628).write(stream);
		writeHeader();
		writeItems();
		new BinaryRecordBase(629).write(stream);
	}
}
