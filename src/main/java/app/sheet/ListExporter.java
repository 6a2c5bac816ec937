package app.sheet;

import java.util.HashMap;

class ListExporter extends ArchiveEntryWriter {

	private AuthRequest source;

	private HashMap indexByName;

	ListExporter(AuthRequest source) {
		this.source = source;
		indexByName = new HashMap();
		for (int i = 0; i < source.sheet.getCells().getCount(); i++) {
			CellState cs = source.sheet.getCells().get(i);
			// Only the first index is kept for a repeated name.
			if (indexByName.get(cs.getName()) == null) {
				indexByName.put(cs.getName(), i);
			}
		}
	}

	private void writeItem(CellState cs) throws Exception {
		PacketHeader item = new PacketHeader(0, cs);
		item.write(stream);
		// An attachment record follows only when the cell has one. Every item ends with 636.
		if (cs.getData().getAttachment() != null) {
			AttachmentWriter w = new AttachmentWriter();
			w.init(cs.getData(), source.options);
			w.write(stream);
		}
		new BinaryRecord2(636).write(stream);
	}

	private void writeHeader() throws Exception {
		new BinaryRecord2(630).write(stream);
		// The header name comes from the first cell.
		String vendor = source.sheet.getCells().get(0).getName();
		NameRecord owner = new NameRecord(vendor);
		owner.write(stream);
		new BinaryRecord2(631).write(stream);
	}

	private void writeItems() throws Exception {
		new BinaryRecord2(633).write(stream);
		for (int i = 0; i < source.sheet.getCells().getCount(); i++) {
			writeItem(source.sheet.getCells().get(i));
		}
		new BinaryRecord2(634).write(stream);
	}

	@Override
	void fillContent() throws Exception {
		// Records are written in order: 628, the header (630..631), the items (633..634), then
		// 629.
		new BinaryRecord2(628).write(stream);
		writeHeader();
		writeItems();
		new BinaryRecord2(629).write(stream);
	}
}
