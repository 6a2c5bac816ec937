package app.sheet;

/**
 * One entry of a zip package: its name, its bytes once read or written, and its time stamp.
 */
class ZipEntry {

	private final String name;

	byte[] data;

	private DateValue time;

	ZipEntry(String name) {
		this.name = name;
	}

	String getName() {
		return this.name;
	}

	long getSize() {
		return this.data == null ? 0 : this.data.length;
	}

	DateValue getTime() {
		return this.time;
	}

	void setTime(DateValue time) {
		this.time = time;
	}

	void setModified(DateValue time) {
		this.time = time;
	}
}
