/*
 * Reads an OLE compound file into a tree of storages and streams held in the root field, and
 * writes that tree back out. On reading, the header yields the FAT sector list, including any
 * DIFAT chain. The FAT then gives the directory, the mini stream and the mini FAT, and fill walks
 * each storage's sibling tree recursively to build the ConfigTree. On saving, collect flattens the
 * tree into an OutEntry list with balanced sibling links. save lays stream data, the mini stream,
 * the mini FAT and the directory into body sectors through appendChain, then sizes the FAT and
 * DIFAT and writes the header, body and tables in that order.
 */
package app.sheet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * An OLE compound file (the container of .xls workbooks, encrypted packages and embedded objects)
 * held in memory: a tree of storages (ConfigTree, each with its class id) whose leaves are streams
 * (ByteBufferStream). Reading takes the whole file apart into the tree; save writes the tree back
 * as a version 3 compound file with 512-byte sectors, streams under 4096 bytes going into the
 * mini stream.
 */
class CompoundFile {

	/**
	 * Compared with the first eight header bytes read as a little-endian long, and written back in
	 * save as two 32-bit halves, low half first.
	 */
	private static final long SIGNATURE = 0xE11AB1A1E011CFD0L;

	/**
	 * Marks unused FAT slots; chain also treats it as the end of a chain.
	 */
	private static final int FREESECT = -1;

	private static final int ENDOFCHAIN = -2;

	/**
	 * FATSECT and DIFSECT mark, in the written FAT, the sectors that hold the FAT and DIFAT
	 * themselves.
	 */
	private static final int FATSECT = -3;

	private static final int DIFSECT = -4;

	/**
	 * Absent sibling or child link in a directory entry; it has the same value as FREESECT.
	 */
	private static final int NOSTREAM = -1;

	/**
	 * Used only by save: streams shorter than this go into 64-byte mini sectors. Reading takes the
	 * cutoff from the file header instead.
	 */
	private static final int MINI_CUTOFF = 4096;

	/**
	 * The only state; read replaces it, and save only reads it.
	 */
	private ConfigTree root;

	/**
	 * An empty compound file whose root storage has the given class id.
	 */
	CompoundFile(Dimension classId) {
		this.root = new ConfigTree(classId);
	}

	CompoundFile(ConfigTree root) {
		this.root = root;
	}

	/**
	 * Reads the whole compound file from the start of source.
	 */
	CompoundFile(ReadSource source) throws Exception {
		read(source);
	}

	/**
	 * getTree, getRoot, getRootEntry, getStorage and getProperties all return this same root tree.
	 */
	ConfigTree getTree() {
		return this.root;
	}

	ConfigTree getRoot() {
		return this.root;
	}

	ConfigTree getRootEntry() {
		return this.root;
	}

	ConfigTree getStorage() {
		return this.root;
	}

	ConfigTree getProperties() {
		return this.root;
	}

	// ---- reading ----

	private static int u16(byte[] b, int p) {
		// Little-endian; masking each byte with 255 stops sign extension.
		return (b[p] & 255) | ((b[p + 1] & 255) << 8);
	}

	private static int i32(byte[] b, int p) {
		// Little-endian, giving a signed int; callers mask with 0xFFFFFFFFL where the field is
		// unsigned.
		return (b[p] & 255) | ((b[p + 1] & 255) << 8) | ((b[p + 2] & 255) << 16) | ((b[p + 3] & 255) << 24);
	}

	private static void readFully(ReadSource source, byte[] buffer, int count) throws Exception {
		int done = 0;
		while (done < count) {
			int n = source.read(buffer, done, count - done);
			// Unlike readSector, a short read here is an error, because the header must be
			// complete.
			if (n <= 0) {
				throw new IOException("The file is corrupted.");
			}
			done += n;
		}
	}

	private byte[] readSector(ReadSource source, int sector, int sectorSize) throws Exception {
		// The header occupies the first sector-sized block, so sector N starts at (N+1) × size.
		// For example, sector 3 of 512 bytes starts at 2048. A negative marker masked as unsigned
		// gives a huge offset, which the length check rejects.
		long offset = ((sector & 0xFFFFFFFFL) + 1L) * sectorSize;
		if (offset >= source.length()) {
			throw new IOException("The file is corrupted.");
		}
		source.seek(offset, 0);
		byte[] block = new byte[sectorSize];
		// A short last sector is read as far as the file goes.
		int done = 0;
		while (done < sectorSize) {
			int n = source.read(block, done, sectorSize - done);
			if (n <= 0) {
				break;
			}
			done += n;
		}
		return block;
	}

	/**
	 * Follows a chain in the given table from start, failing on a loop or a sector off the table.
	 */
	private static ArrayList<Integer> chain(int[] table, int start) throws IOException {
		ArrayList<Integer> sectors = new ArrayList<Integer>();
		int sector = start;
		while (sector != ENDOFCHAIN && sector != FREESECT) {
			// Negative markers other than the two chain ends are rejected. A chain longer than the
			// table must revisit a sector, so the size check stops loops.
			if (sector < 0 || sector >= table.length || sectors.size() > table.length) {
				throw new IOException("The file is corrupted.");
			}
			sectors.add(sector);
			sector = table[sector];
		}
		return sectors;
	}

	private byte[] readChain(ReadSource source, int[] fat, int start, int sectorSize, long size) throws Exception {
		ArrayList<Integer> sectors = chain(fat, start);
		// A negative size returns the whole chain, as used for the directory and mini FAT. A size
		// beyond the chain also returns the whole chain, without error.
		ByteBufferStream data = new ByteBufferStream(sectors.size() * sectorSize);
		for (int sector : sectors) {
			data.write(readSector(source, sector, sectorSize), 0, sectorSize);
		}
		byte[] all = data.toByteArray();
		if (size < 0 || size >= all.length) {
			return all;
		}
		byte[] cut = new byte[(int) size];
		System.arraycopy(all, 0, cut, 0, cut.length);
		return cut;
	}

	/**
	 * One parsed 128-byte directory entry.
	 */
	private static class DirEntry {
		String name;
		int type;
		int left;
		int right;
		int child;
		byte[] classId;
		int start;
		long size;
	}

	private void read(ReadSource source) throws Exception {
		source.seek(0L, 0);
		// Files that are too short or have the wrong signature get LoadException code 4;
		// structural damage later gets IOException.
		if (source.length() < 512) {
			throw new LoadException(4, "This file's format is not supported or you don't specify a correct format.");
		}
		byte[] header = new byte[512];
		readFully(source, header, 512);
		long signature = (i32(header, 0) & 0xFFFFFFFFL) | ((long) i32(header, 4) << 32);
		if (signature != SIGNATURE) {
			throw new LoadException(4, "This file's format is not supported or you don't specify a correct format.");
		}
		int sectorShift = u16(header, 30);
		int miniShift = u16(header, 32);
		// Only shifts 9 and 12 are accepted, that is 512- or 4096-byte sectors; the mini shift is
		// not checked.
		if (sectorShift != 9 && sectorShift != 12) {
			throw new IOException("The file is corrupted.");
		}
		int sectorSize = 1 << sectorShift;
		int miniSize = 1 << miniShift;
		int fatCount = i32(header, 44);
		int firstDir = i32(header, 48);
		long miniCutoff = i32(header, 56) & 0xFFFFFFFFL;
		int firstMiniFat = i32(header, 60);
		int miniFatCount = i32(header, 64);
		int difatSector = i32(header, 68);
		int difatCount = i32(header, 72);

		// The FAT's own sectors: 109 in the header, the rest in the DIFAT chain, whose sectors each
		// end with the number of the next one.
		ArrayList<Integer> fatSectors = new ArrayList<Integer>();
		// The header holds up to 109 FAT sector numbers from offset 76, and 76 + 109 × 4 = 512
		// ends exactly at the header's end.
		for (int i = 0; i < 109 && fatSectors.size() < fatCount; i++) {
			fatSectors.add(i32(header, 76 + i * 4));
		}
		int perSector = sectorSize / 4;
		for (int d = 0; d < difatCount && fatSectors.size() < fatCount; d++) {
			if (difatSector == ENDOFCHAIN || difatSector == FREESECT) {
				break;
			}
			byte[] block = readSector(source, difatSector, sectorSize);
			// Each DIFAT sector gives perSector − 1 numbers, 127 for 512-byte sectors, because its
			// last word links to the next DIFAT sector.
			for (int i = 0; i < perSector - 1 && fatSectors.size() < fatCount; i++) {
				fatSectors.add(i32(block, i * 4));
			}
			difatSector = i32(block, sectorSize - 4);
		}
		// Each FAT sector holds perSector entries, so two 512-byte FAT sectors cover 256 sectors.
		int[] fat = new int[fatSectors.size() * perSector];
		for (int f = 0; f < fatSectors.size(); f++) {
			byte[] block = readSector(source, fatSectors.get(f), sectorSize);
			for (int i = 0; i < perSector; i++) {
				fat[f * perSector + i] = i32(block, i * 4);
			}
		}

		byte[] dir = readChain(source, fat, firstDir, sectorSize, -1);
		int entryCount = dir.length / 128;
		DirEntry[] entries = new DirEntry[entryCount];
		for (int i = 0; i < entryCount; i++) {
			int p = i * 128;
			DirEntry e = new DirEntry();
			int nameLength = u16(dir, p + 64);
			e.type = dir[p + 66] & 255;
			// The length field counts bytes including a terminating null. "Root Entry" is stored
			// as 22, giving 22 / 2 − 1 = 10 characters; the result is capped at 31 characters.
			int chars = Math.max(0, Math.min(32, nameLength / 2) - 1);
			e.name = Encodings.getDefault().decode(dir, p, chars * 2);
			e.left = i32(dir, p + 68);
			e.right = i32(dir, p + 72);
			e.child = i32(dir, p + 76);
			e.classId = new byte[16];
			System.arraycopy(dir, p + 80, e.classId, 0, 16);
			e.start = i32(dir, p + 116);
			// With 512-byte sectors only the low 32 bits of the size are read, and the high word
			// is ignored.
			e.size = sectorShift == 9 ? (i32(dir, p + 120) & 0xFFFFFFFFL) : ((i32(dir, p + 120) & 0xFFFFFFFFL) | ((long) i32(dir, p + 124) << 32));
			entries[i] = e;
		}
		// Entry 0 must be the root storage, type 5.
		if (entryCount == 0 || entries[0].type != 5) {
			throw new IOException("The file is corrupted.");
		}

		DirEntry rootEntry = entries[0];
		// The mini stream is the root entry's chain in the regular FAT, trimmed to the root's
		// size.
		byte[] miniStream = rootEntry.size > 0 ? readChain(source, fat, rootEntry.start, sectorSize, rootEntry.size) : new byte[0];
		int[] miniFat = new int[0];
		if (miniFatCount > 0 && firstMiniFat != ENDOFCHAIN) {
			byte[] table = readChain(source, fat, firstMiniFat, sectorSize, -1);
			miniFat = new int[table.length / 4];
			for (int i = 0; i < miniFat.length; i++) {
				miniFat[i] = i32(table, i * 4);
			}
		}

		this.root = new ConfigTree(new Dimension(rootEntry.classId));
		// seen is shared across the whole recursion and starts with the root, so any entry reached
		// twice, including a link back to the root, fails as corrupted.
		HashSet<Integer> seen = new HashSet<Integer>();
		seen.add(0);
		fill(source, entries, rootEntry.child, this.root, fat, miniFat, miniStream, sectorSize, miniSize, miniCutoff, seen);
	}

	/**
	 * Adds the entry at index and its siblings (the red-black tree under a storage) to tree.
	 */
	private void fill(ReadSource source, DirEntry[] entries, int index, ConfigTree tree, int[] fat, int[] miniFat, byte[] miniStream,
			int sectorSize, int miniSize, long miniCutoff, HashSet<Integer> seen) throws Exception {
		// NOSTREAM and out-of-range links are skipped without error.
		if (index == NOSTREAM || index < 0 || index >= entries.length) {
			return;
		}
		if (!seen.add(index)) {
			throw new IOException("The file is corrupted.");
		}
		DirEntry e = entries[index];
		// Visits left, self, right, so children are added in tree order. Types other than 1 and 2
		// add nothing themselves, but their siblings are still walked.
		fill(source, entries, e.left, tree, fat, miniFat, miniStream, sectorSize, miniSize, miniCutoff, seen);
		if (e.type == 1) {
			ConfigTree storage = new ConfigTree(new Dimension(e.classId));
			fill(source, entries, e.child, storage, fat, miniFat, miniStream, sectorSize, miniSize, miniCutoff, seen);
			tree.putChild(e.name, storage);
		} else if (e.type == 2) {
			byte[] data;
			if (e.size == 0) {
				data = new byte[0];
			} else if (e.size < miniCutoff) {
				ArrayList<Integer> sectors = chain(miniFat, e.start);
				data = new byte[(int) e.size];
				int done = 0;
				for (int sector : sectors) {
					int offset = sector * miniSize;
					int n = Math.min(miniSize, data.length - done);
					if (n <= 0) {
						break;
					}
					if (offset + n > miniStream.length) {
						throw new IOException("The file is corrupted.");
					}
					System.arraycopy(miniStream, offset, data, done, n);
					done += n;
				}
			} else {
				data = readChain(source, fat, e.start, sectorSize, e.size);
			}
			ByteBufferStream stream = new ByteBufferStream(data.length);
			stream.write(data, 0, data.length);
			// Rewound so that readers of the stream start at byte 0.
			stream.seek(0L, 0);
			tree.putEntry(e.name, stream);
		}
		fill(source, entries, e.right, tree, fat, miniFat, miniStream, sectorSize, miniSize, miniCutoff, seen);
	}

	// ---- writing ----

	private static class OutEntry {
		/**
		 * Defaults: no data chain and no links, which suits storages and empty streams.
		 */
		String name;
		int type;
		byte[] classId = new byte[16];
		byte[] data;
		int start = ENDOFCHAIN;
		int left = NOSTREAM;
		int right = NOSTREAM;
		int child = NOSTREAM;
	}

	/**
	 * Directory order: shorter names first, then by upper-case comparison.
	 */
	private static final Comparator<String> NAME_ORDER = new Comparator<String>() {
		// Length decides first, so "B" sorts before "AA"; names of equal length compare
		// case-insensitively through upper case.
		public int compare(String a, String b) {
			if (a.length() != b.length()) {
				return a.length() - b.length();
			}
			return a.toUpperCase().compareTo(b.toUpperCase());
		}
	};

	private static byte[] classIdBytes(ConfigTree tree) {
		// A missing class id, or one that is not 16 bytes long, is written as 16 zero bytes.
		Dimension id = tree.getOptions();
		byte[] bytes = id == null ? null : id.toByteArray();
		return bytes == null || bytes.length != 16 ? new byte[16] : bytes;
	}

	/**
	 * Adds the children of tree to the list and returns the index of the root of their sibling
	 * tree, balanced by taking the middle name each time.
	 */
	private int collect(ConfigTree tree, ArrayList<OutEntry> out) throws Exception {
		// Entries are appended depth-first, each storage's descendants straight after it. indexes
		// keeps each name's position in out so that link can refer to them.
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < tree.size(); i++) {
			names.add((String) tree.keyAt(i));
		}
		Collections.sort(names, NAME_ORDER);
		int[] indexes = new int[names.size()];
		for (int i = 0; i < names.size(); i++) {
			String name = names.get(i);
			Object value = tree.lookup(name);
			OutEntry e = new OutEntry();
			e.name = name;
			indexes[i] = out.size();
			out.add(e);
			if (value instanceof ConfigTree) {
				e.type = 1;
				e.classId = classIdBytes((ConfigTree) value);
				e.child = collect((ConfigTree) value, out);
			} else {
				e.type = 2;
				// A value that is neither a storage nor a ByteBufferStream is written as an empty
				// stream.
				e.data = value instanceof ByteBufferStream ? ((ByteBufferStream) value).toByteArray() : new byte[0];
			}
		}
		return link(out, indexes, 0, indexes.length - 1);
	}

	private static int link(ArrayList<OutEntry> out, int[] indexes, int from, int to) {
		if (from > to) {
			return NOSTREAM;
		}
		// For five names 0..4, the middle name 2 is the root, 0 takes 1 as its right child, and 3
		// takes 4; depths stay within one of each other.
		int middle = (from + to) >>> 1;
		OutEntry e = out.get(indexes[middle]);
		e.left = link(out, indexes, from, middle - 1);
		e.right = link(out, indexes, middle + 1, to);
		return indexes[middle];
	}

	private static void put32(ByteBufferStream out, int value) throws Exception {
		out.write(new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) }, 0, 4);
	}

	private static void pad(ByteBufferStream out, int unit, byte fill) throws Exception {
		while (out.length() % unit != 0) {
			out.writeByte(fill);
		}
	}

	/**
	 * Writes the tree as a compound file at the position of target.
	 */
	void save(ReadSource target) throws Exception {
		ArrayList<OutEntry> entries = new ArrayList<OutEntry>();
		OutEntry rootEntry = new OutEntry();
		rootEntry.name = "Root Entry";
		rootEntry.type = 5;
		rootEntry.classId = classIdBytes(this.root);
		entries.add(rootEntry);
		// The root entry must be added first so that it sits at directory index 0, as read
		// requires.
		rootEntry.child = collect(this.root, entries);

		ArrayList<Integer> fat = new ArrayList<Integer>();
		ByteBufferStream body = new ByteBufferStream();
		ByteBufferStream mini = new ByteBufferStream();
		ArrayList<Integer> miniFat = new ArrayList<Integer>();

		for (OutEntry e : entries) {
			// Storages and empty streams get no sectors, so their start stays ENDOFCHAIN.
			if (e.type != 2 || e.data.length == 0) {
				continue;
			}
			if (e.data.length < MINI_CUTOFF) {
				// mini is padded to 64 bytes after each stream, so length / 64 is the next free
				// mini sector. A 100-byte first stream takes mini sectors 0 and 1 (chain 1, END),
				// and the next stream starts at 2.
				e.start = (int) (mini.length() / 64);
				int n = (e.data.length + 63) / 64;
				for (int i = 0; i < n; i++) {
					miniFat.add(i < n - 1 ? e.start + i + 1 : ENDOFCHAIN);
				}
				mini.write(e.data, 0, e.data.length);
				pad(mini, 64, (byte) 0);
			} else {
				// Every FAT entry so far matches one body sector, so fat.size() is the next body
				// sector number.
				e.start = fat.size();
				appendChain(fat, body, e.data, e.data.length);
			}
		}
		if (mini.length() > 0) {
			// The mini stream itself lives in regular sectors, pointed to from the root entry, and
			// its padded length becomes the root's size.
			rootEntry.start = fat.size();
			appendChain(fat, body, mini.getBuffer(), (int) mini.length());
		}
		int firstMiniFat = ENDOFCHAIN;
		int miniFatSectors = 0;
		if (miniFat.size() > 0) {
			ByteBufferStream table = new ByteBufferStream();
			for (int value : miniFat) {
				put32(table, value);
			}
			// Padding with 0xFF bytes fills the rest of the sector with FREESECT entries, 128 to a
			// 512-byte sector.
			pad(table, 512, (byte) 0xFF);
			firstMiniFat = fat.size();
			miniFatSectors = (int) (table.length() / 512);
			appendChain(fat, body, table.getBuffer(), (int) table.length());
		}

		ByteBufferStream dir = new ByteBufferStream();
		for (OutEntry e : entries) {
			byte[] name = new byte[64];
			// Names are cut to 31 characters. The length field adds 2 bytes for the terminating
			// null that read's minus-one allows for.
			String text = e.name.length() > 31 ? e.name.substring(0, 31) : e.name;
			byte[] encoded = Encodings.getDefault().encode(text);
			System.arraycopy(encoded, 0, name, 0, encoded.length);
			dir.write(name, 0, 64);
			dir.write(new byte[] { (byte) (encoded.length + 2), (byte) ((encoded.length + 2) >> 8), (byte) e.type, (byte) 1 }, 0, 4);
			put32(dir, e.left);
			put32(dir, e.right);
			put32(dir, e.child);
			dir.write(e.classId, 0, 16);
			// Zero state bits and 16 zero time bytes bring the start sector to offset 116 and the
			// size to 120, where read looks for them.
			put32(dir, 0);
			dir.write(new byte[16], 0, 16);
			int size = e.type == 2 ? e.data.length : (e.type == 5 ? (int) mini.length() : 0);
			// Storages write start 0. Zero-length streams, and a root with no mini stream, write
			// ENDOFCHAIN.
			put32(dir, e.type == 1 ? 0 : (size == 0 ? ENDOFCHAIN : e.start));
			put32(dir, size);
			put32(dir, 0);
		}
		// Four 128-byte entries fill a 512-byte sector. The filler entries set bytes 68 to 79, the
		// three links, to NOSTREAM.
		while (dir.length() % 512 != 0) {
			// unused directory slots: empty entries with no siblings
			byte[] empty = new byte[128];
			for (int i = 68; i < 80; i++) {
				empty[i] = (byte) 0xFF;
			}
			dir.write(empty, 0, 128);
		}
		int firstDir = fat.size();
		appendChain(fat, body, dir.getBuffer(), (int) dir.length());

		// The FAT covers every sector including its own and the DIFAT's.
		int used = fat.size();
		int fatSectors = 0;
		int difatSectors = 0;
		// Repeats until stable, because FAT and DIFAT sectors need FAT entries of their own. With
		// used = 300: the first pass gives 3 FAT sectors; the second pass has total 303, which
		// still needs 3, so the loop stops. DIFAT sectors appear only beyond 109 FAT sectors, at
		// 127 each.
		while (true) {
			int total = used + fatSectors + difatSectors;
			int needFat = (total + 127) / 128;
			int needDifat = needFat > 109 ? (needFat - 109 + 126) / 127 : 0;
			if (needFat == fatSectors && needDifat == difatSectors) {
				break;
			}
			fatSectors = needFat;
			difatSectors = needDifat;
		}
		int firstFat = used;
		for (int i = 0; i < fatSectors; i++) {
			fat.add(FATSECT);
		}
		int firstDifat = difatSectors > 0 ? fat.size() : ENDOFCHAIN;
		for (int i = 0; i < difatSectors; i++) {
			fat.add(DIFSECT);
		}
		// Padding makes fat.size() exactly fatSectors × 128, because fatSectors is the rounded-up
		// count of used entries.
		while (fat.size() % 128 != 0) {
			fat.add(FREESECT);
		}

		ByteBufferStream header = new ByteBufferStream(512);
		put32(header, (int) SIGNATURE);
		put32(header, (int) (SIGNATURE >>> 32));
		header.write(new byte[16], 0, 16);
		// Sector shift 9 and mini shift 6 land at offsets 30 and 32, the 512-byte and 64-byte
		// sizes that read parses.
		header.write(new byte[] { 0x3E, 0, 3, 0, (byte) 0xFE, (byte) 0xFF, 9, 0, 6, 0, 0, 0, 0, 0, 0, 0 }, 0, 16);
		put32(header, 0);
		put32(header, fatSectors);
		put32(header, firstDir);
		put32(header, 0);
		put32(header, MINI_CUTOFF);
		put32(header, firstMiniFat);
		put32(header, miniFatSectors);
		put32(header, firstDifat);
		put32(header, difatSectors);
		// The header lists the first 109 FAT sectors; any further ones go in the DIFAT sectors.
		for (int i = 0; i < 109; i++) {
			put32(header, i < fatSectors ? firstFat + i : FREESECT);
		}

		// The header fills one 512-byte block, so body sector i lands where readSector expects
		// sector i.
		target.write(header.getBuffer(), 0, 512);
		target.write(body.getBuffer(), 0, (int) body.length());
		ByteBufferStream tables = new ByteBufferStream();
		for (int i = 0; i < fatSectors * 128; i++) {
			put32(tables, fat.get(i));
		}
		// Each DIFAT sector continues the FAT sector list from the 110th entry, 127 at a time. Its
		// last word names the next DIFAT sector, or ENDOFCHAIN for the last one.
		for (int d = 0; d < difatSectors; d++) {
			for (int i = 0; i < 127; i++) {
				int k = 109 + d * 127 + i;
				put32(tables, k < fatSectors ? firstFat + k : FREESECT);
			}
			put32(tables, d < difatSectors - 1 ? firstDifat + d + 1 : ENDOFCHAIN);
		}
		target.write(tables.getBuffer(), 0, (int) tables.length());
		target.flush();
	}

	/**
	 * Appends count bytes of data to body as whole sectors and their chain to fat.
	 */
	private static void appendChain(ArrayList<Integer> fat, ByteBufferStream body, byte[] data, int count) throws Exception {
		// 1000 bytes take two sectors, chained start + 1 then END. A count of 0 adds no sectors at
		// all.
		int start = fat.size();
		int n = (count + 511) / 512;
		for (int i = 0; i < n; i++) {
			fat.add(i < n - 1 ? start + i + 1 : ENDOFCHAIN);
		}
		body.write(data, 0, count);
		pad(body, 512, (byte) 0);
	}

	/**
	 * Same as save.
	 */
	void saveTo(ReadSource target) throws Exception {
		save(target);
	}
}
