package app.sheet;

/**
 * The package a workbook was loaded from, kept with the workbook while its parts are read.
 */
class BookStream {

	PackageReader reader;

	/**
	 * Drops the digital signature parts (_xmlsignatures/) from the kept package, so that a changed
	 * workbook is not saved with signatures of its old content.
	 */
	void detach(Workbook book) {
		if (this.reader == null || this.reader.content == null) {
			return;
		}
		for (java.util.Iterator<ZipEntry> it = this.reader.content.iterator(); it.hasNext();) {
			if (it.next().getName().startsWith("_xmlsignatures/")) {
				it.remove();
			}
		}
	}
}
