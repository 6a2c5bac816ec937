package app.sheet;

/**
 * Path helpers for the loader.
 */
class FilePathTools {

	/**
	 * The file name of a path: what follows the last '/' or '\'. Null stays null.
	 */
	static String fromString(String path) {
		if (path == null) {
			return null;
		}
		int cut = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return cut < 0 ? path : path.substring(cut + 1);
	}
}
