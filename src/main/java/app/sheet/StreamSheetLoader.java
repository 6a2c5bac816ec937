package app.sheet;

/**
 * Loader of the text documents content detection marks as format 17. No reader for that format
 * is in the engine, so loading one ends in the same error FileLoader gives for a format it does
 * not support, and the workbook is left as setupContext made it.
 */
class StreamSheetLoader {
	private Workbook context;
	private CellStyle2 options;

	StreamSheetLoader(Workbook context, CellStyle2 options) {
		this.context = context;
		this.options = options;
	}

	void load(ReadSource source) throws Exception {
		throw new LoadException(4, "This file's format is not supported or you don't specify a correct format.");
	}
}
