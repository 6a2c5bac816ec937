package app.sheet;

/**
 * Reads the view settings of an OpenDocument spreadsheet (settings.xml): the table shown when the
 * document was saved (ActiveTable) becomes the active sheet.
 */
class SettingsWriter {
	private ResourceManager context;

	SettingsWriter(ResourceManager context) {
		this.context = context;
	}

	void write(ZipArchive document) throws Exception {
		TextStream reader = StreamFactory.openStreamWithMode(document, "settings.xml", true);
		if (reader == null) {
			return;
		}
		Workbook3 book = this.context.document.getSheets();
		while (reader.read()) {
			if (reader.getNodeType() != TextStream.ELEMENT || !reader.getLocalName().equals("config-item")
					|| !"ActiveTable".equals(reader.getAttribute("config:name")) || reader.isEmptyElement()) {
				continue;
			}
			StringBuilder name = new StringBuilder();
			while (reader.read() && reader.getNodeType() != TextStream.END_ELEMENT) {
				if (reader.getNodeType() == TextStream.TEXT) {
					name.append(reader.getValue());
				}
			}
			for (int i = 0; i < book.getCount(); i++) {
				if (book.get(i).getName().equals(name.toString())) {
					book.setActiveSheetIndex(i);
					break;
				}
			}
			return;
		}
	}
}
