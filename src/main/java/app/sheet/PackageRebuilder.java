package app.sheet;

/**
 * Keeps an OpenDocument package with the workbook read from it, as the package reader does for
 * the other packages (Workbook.protection), so that a later save can take over the parts the
 * workbook does not model.
 */
class PackageRebuilder {
	private ZipArchive archive;
	private Workbook model;

	PackageRebuilder(ZipArchive archive, Workbook model) {
		this.archive = archive;
		this.model = model;
	}

	void run() {
		BookStream kept = new BookStream();
		kept.reader = new PackageReader();
		kept.reader.content = this.archive;
		this.model.protection = kept;
	}
}
