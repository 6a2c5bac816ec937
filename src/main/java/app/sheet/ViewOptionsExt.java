package app.sheet;

/**
 * Save options of the single-file web page (format 17): the workbook's HTML page (as format 12
 * writes it) packed as a MIME web archive.
 */
class ViewOptionsExt extends SaveOptions {

	ViewOptionsExt() {
		this.zoom = 17;
	}
}
