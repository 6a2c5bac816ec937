package app.sheet;

/**
 * Loader of the packages FileLoader tells by an index.xml entry (format 56, the Numbers kind of
 * package). Their document parts are compressed object archives that no reader in the engine
 * takes apart, so loading one ends in the same error FileLoader gives for a format it does not
 * support, and the workbook is left as setupContext made it.
 */
class SpreadsheetLoader {
	private Workbook context;
	private ZipArchive archive;
	private CellStyle2 options;

	SpreadsheetLoader(Workbook context, ZipArchive archive, CellStyle2 options) {
		this.context = context;
		this.archive = archive;
		this.options = options;
	}

	void load() throws Exception {
		throw new LoadException(4, "This file's format is not supported or you don't specify a correct format.");
	}
}
