package app.sheet;

/**
 * Base of the package readers WorkbookReader runs: the workbook the parts are read into, the load
 * options, and the index maps of the load (the file's style indexes to the workbook's).
 */
abstract class StreamUtil {

	Workbook workbook;

	CellStyle2 loadOptions;

	NodeOptions options;

	StreamUtil(Workbook workbook, CellStyle2 loadOptions) {
		this.workbook = workbook;
		this.loadOptions = loadOptions;
		this.options = new NodeOptions();
		this.options.workbook = workbook;
	}

	/**
	 * Reads the package into the workbook.
	 */
	abstract void write() throws Exception;

	/**
	 * Drops what the reading held; the package stays with the workbook.
	 */
	void dispose() {
	}

	/**
	 * The bytes of the stream at path (names split by '/') under the storage, null when there is
	 * none.
	 */
	static byte[] readEntry(ConfigTree storage, String path) throws Exception {
		String[] names = path.split("/");
		for (int i = 0; storage != null && i < names.length - 1; i++) {
			storage = storage.getChild(names[i]);
		}
		if (storage == null) {
			return null;
		}
		ByteBufferStream stream = storage.getCachedEntry(names[names.length - 1]);
		return stream == null ? null : stream.toByteArray();
	}
}
