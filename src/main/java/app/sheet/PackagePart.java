/*
 * Abstract entry at a relative path, which subclasses write through a ZipOutput and report
 * readiness for.
 */
package app.sheet;


abstract class PackagePart {
	String path;

	abstract void write(ZipOutput writer) throws Exception;

	abstract boolean isReady();

	String getSlashPath() {
		return "/" + this.path;
	}

	String getEscapedPath() {
		return UrlUtils.encodePath(this.path);
	}
}
