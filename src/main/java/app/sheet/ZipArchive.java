package app.sheet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.ZipInputStream;

/**
 * A zip package read whole into memory (java.util.zip): the entries in file order, each opened
 * as its own stream.
 */
class ZipArchive implements Iterable<ZipEntry> {

	private final ArrayList<ZipEntry> entries = new ArrayList<ZipEntry>();

	/**
	 * Reads the package from the current position of source to its end.
	 */
	ZipArchive(ReadSource source) throws Exception {
		ByteBufferStream all = new ByteBufferStream();
		source.copyTo(all);
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(all.getBuffer(), 0, (int) all.length()));
		try {
			java.util.zip.ZipEntry next;
			byte[] block = new byte[8192];
			while ((next = in.getNextEntry()) != null) {
				if (next.isDirectory()) {
					continue;
				}
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				int n;
				while ((n = in.read(block)) > 0) {
					data.write(block, 0, n);
				}
				ZipEntry entry = new ZipEntry(next.getName());
				entry.data = data.toByteArray();
				if (next.getTime() != -1) {
					entry.setTime(DateValue.fromEpochMillis(next.getTime()));
				}
				this.entries.add(entry);
			}
		} catch (java.util.zip.ZipException | java.io.EOFException e) {
			throw new IOException("The file is corrupted.", e);
		} finally {
			in.close();
		}
	}

	static ZipArchive fromStream(ReadSource source) throws Exception {
		return new ZipArchive(source);
	}

	static ZipArchive open(ReadSource source) throws Exception {
		return new ZipArchive(source);
	}

	/**
	 * Names match exactly; a leading slash is ignored. Null when there is no such entry.
	 */
	ZipEntry getEntry(String name) {
		int index = findEntry(name, false);
		return index < 0 ? null : this.entries.get(index);
	}

	/**
	 * The index of the entry of that name, or -1.
	 */
	int findEntry(String name, boolean ignoreCase) {
		if (name.startsWith("/")) {
			name = name.substring(1);
		}
		for (int i = 0; i < this.entries.size(); i++) {
			String entryName = this.entries.get(i).getName();
			if (ignoreCase ? entryName.equalsIgnoreCase(name) : entryName.equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A read-only stream over the entry's bytes, at position 0.
	 */
	ReadSource openEntry(ZipEntry entry) throws Exception {
		return new ByteBufferStream(entry.data, 0, entry.data.length, false, false);
	}

	ReadSource openStream(ZipEntry entry) throws Exception {
		return openEntry(entry);
	}

	ReadSource readEntry(ZipEntry entry) throws Exception {
		return openEntry(entry);
	}

	/**
	 * The entry's bytes, or null when there is no entry of that name.
	 */
	byte[] read(String name) throws Exception {
		ZipEntry entry = getEntry(name);
		return entry == null ? null : entry.data.clone();
	}

	public Iterator<ZipEntry> iterator() {
		return this.entries.iterator();
	}

	void close() {
	}

	/** Puts entry in the package in place of the entry of the same name, or adds it. */
	void updateEntry(ZipEntry entry) {
		int index = findEntry(entry.getName(), false);
		if (index < 0) {
			this.entries.add(entry);
		} else {
			this.entries.set(index, entry);
		}
	}
}
