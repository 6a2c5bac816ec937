package app.sheet;

/**
 * Writes a workbook as a zip package of binary parts (save format 16): the workbook part's
 * records (WorkbookRecordWriter) and each sheet's (SheetRecordWriter), their relationships, the
 * folders and files a subclass adds (writeFolders), then [Content_Types].xml. writeWorkbook writes
 * the package to the output as it is; EncryptedWorkbookWriter wraps it when there is a password.
 */
class WorkbookWriter implements Renderer {

	static final String WORKBOOK_PART = "xl/workbook.bin";

	static final String OFFICE_DOCUMENT = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument";

	static final String WORKSHEET = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet";

	Workbook workbook;

	SaveOptions options;

	/**
	 * Whether the package is written encrypted, and the key length in bytes (set by subclasses).
	 */
	boolean encrypt;

	int keyLength;

	boolean hasThumbnail;

	/**
	 * The state shared by the part writers of the package being written; made by writeStream.
	 */
	BuildContext packageInfo;

	private ZipOutput zip;

	WorkbookWriter(Workbook workbook, SaveOptions options) {
		this.workbook = workbook;
		this.options = options;
	}

	@Override
	public void process(ReadSource rs) throws Exception {
		writeWorkbook(rs);
	}

	@Override
	public void reset() {
		this.workbook = null;
		this.options = null;
		this.packageInfo = null;
		this.zip = null;
	}

	@Override
	public void dispose() {
		reset();
	}

	/**
	 * Writes the package to loc.
	 */
	public void writeWorkbook(ReadSource loc) throws Exception {
		writeStream(loc);
	}

	/**
	 * Writes the whole package into out: the folders and files of writeFolders first, then the
	 * parts finishContent records, then [Content_Types].xml listing them.
	 */
	void writeStream(ReadSource out) throws Exception {
		this.zip = new ZipOutput(out);
		this.packageInfo = new BuildContext(this.workbook, this.options);
		writeFolders();
		finishContent();
		writeParts();
		new ContentTypesPart(this.packageInfo).write(this.zip);
		this.zip.finish();
		this.zip = null;
	}

	/**
	 * Adds the folders and files a kind of package holds beyond the workbook's parts; none here.
	 */
	void writeFolders() throws Exception {
	}

	/**
	 * Records the parts of the package in packageInfo: the workbook part and one part per sheet,
	 * and the cell format index of every cell style.
	 */
	void finishContent() throws Exception {
		this.packageInfo.nodeRenderer = StyleTableBuilder.build(this.packageInfo);
		this.packageInfo.formatMap = this.packageInfo.nodeRenderer.xfIndexByCell;
		this.packageInfo.addPart(WORKBOOK_PART, "application/vnd.ms-excel.sheet.binary.macroEnabled.main");
		for (int i = 0; i < this.packageInfo.authRequests.size(); i++) {
			this.packageInfo.addPart(sheetPart(i), "application/vnd.ms-excel.worksheet");
		}
	}

	private static String sheetPart(int index) {
		return "xl/worksheets/sheet" + (index + 1) + ".bin";
	}

	private void writeParts() throws Exception {
		writeRelationships("_rels/.rels", RelationshipTable.createSingle(WORKBOOK_PART, OFFICE_DOCUMENT, null));

		WorkbookRecordWriter book = new WorkbookRecordWriter(this.packageInfo);
		book.write();
		ArchiveEntryWriter.writeEntry(WORKBOOK_PART, book.stream, this.zip);

		RelationshipTable sheets = new RelationshipTable();
		for (int i = 0; i < this.packageInfo.authRequests.size(); i++) {
			AuthRequest request = (AuthRequest) this.packageInfo.authRequests.get(i);
			String part = sheetPart(i);
			sheets.add(new Relationship(request.user, WORKSHEET, part.substring("xl/".length()), null));

			SheetRecordWriter writer = new SheetRecordWriter(this.packageInfo, request);
			writer.write();
			ArchiveEntryWriter.writeEntry(part, writer.stream, this.zip);
			if (request.relationshipTable.size() > 0) {
				writeRelationships("xl/worksheets/_rels/sheet" + (i + 1) + ".bin.rels", request.relationshipTable);
			}
		}
		writeRelationships("xl/_rels/workbook.bin.rels", sheets);
	}

	/**
	 * Writes a relationships part: one Relationship element per entry of table.
	 */
	private void writeRelationships(String partName, RelationshipTable table) throws Exception {
		TextWriter tw = StreamFactory.createWriter(partName, this.zip, true);
		tw.startDocument(true);
		tw.startElement("Relationships");
		tw.writeAttribute("xmlns", null, "http://schemas.openxmlformats.org/package/2006/relationships");
		for (Object value : table.relationships.values()) {
			Relationship r = (Relationship) value;
			tw.startElement("Relationship");
			tw.writeSimpleAttribute("Id", r.id);
			tw.writeSimpleAttribute("Type", r.type);
			tw.writeSimpleAttribute("Target", r.target);
			if (r.mode != null) {
				tw.writeSimpleAttribute("TargetMode", r.mode);
			}
			tw.endElement();
		}
		tw.endElement();
		tw.endDocument();
		tw.close();
	}

	/**
	 * Adds an empty folder entry (path ends with '/').
	 */
	void addFolder(String path) throws Exception {
		this.zip.createEntry(path);
		this.zip.closeEntry();
	}

	/**
	 * Copies the part source of the loaded package into the new one as path; nothing when the
	 * workbook was not loaded from a package holding it.
	 */
	void addFile(String path, String source) throws Exception {
		if (this.workbook.protection == null || this.workbook.protection.reader == null) {
			return;
		}
		ZipArchive archive = this.workbook.protection.reader.content;
		if (archive == null || archive.getEntry(source) == null) {
			return;
		}
		byte[] data = archive.read(source);
		this.zip.createEntry(path);
		this.zip.write(data, 0, data.length);
		this.zip.closeEntry();
		this.packageInfo.addPart(path, null);
	}
}
