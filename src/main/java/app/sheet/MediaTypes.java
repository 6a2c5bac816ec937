package app.sheet;

/**
 * The OpenDocument media types of a package's root entry.
 */
class MediaTypes {

	/**
	 * Sets the format of settings from a manifest media type: 14 for a spreadsheet, 55 for a
	 * spreadsheet template. False (settings unchanged) for any other type.
	 */
	static boolean update(PrintSettings settings, String mediaType) {
		if ("application/vnd.oasis.opendocument.spreadsheet".equals(mediaType)) {
			settings.outlineLevel = 14;
			return true;
		}
		if ("application/vnd.oasis.opendocument.spreadsheet-template".equals(mediaType)) {
			settings.outlineLevel = 55;
			return true;
		}
		return false;
	}
}
