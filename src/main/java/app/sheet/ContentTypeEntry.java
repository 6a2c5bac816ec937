package app.sheet;

/**
 * One entry of [Content_Types].xml: a Default keyed by file extension or an Override keyed by
 * part name, each with its content type.
 */
class ContentTypeEntry {

	boolean isDefault;

	String extension;

	String partName;

	String contentType;

	ContentTypeEntry(boolean isDefault, String key, String contentType) {
		this.isDefault = isDefault;
		if (isDefault) {
			this.extension = key;
		} else {
			this.partName = key;
		}
		this.contentType = contentType;
	}
}
