package app.sheet;

/**
 * Opens a zip package for loading; content holds its entries once open.
 */
class PackageReader {

	ZipArchive content;

	void open(ReadSource source) throws Exception {
		this.content = ZipArchive.fromStream(source);
	}
}
