package app.sheet;

import app.sheet.PathWriter;
import app.sheet.PathEscaper;

abstract class PathEntry2 {
	String path;

	abstract void write(PathWriter writer) throws Exception;

	abstract boolean isReady();

	/**
	 * Adds one leading slash, e.g. "a/b" becomes "/a/b".
	 */
	String getSlashPath() {
		return "/" + this.path;
	}

	String getEscapedPath() {
		return PathEscaper.escape(this.path);
	}
}
