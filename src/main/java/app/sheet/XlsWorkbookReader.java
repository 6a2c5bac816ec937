package app.sheet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the BIFF8 Workbook stream of an .xls compound file into the workbook: the globals
 * (code page, shared strings, number formats, fonts, cell formats, sheet list) and then each
 * worksheet's substream (rows, columns, cell values, formulas, merged areas). The record hooks
 * are overridable: OpcodeRewriter reads BIFF5 through them.
 */
class XlsWorkbookReader {

	// BIFF border line codes, in the order of the xlsx line style names WorkbookCellStyle takes.
	private static final String[] LINE_STYLES = {"none", "thin", "medium", "dashed", "dotted", "thick",
			"double", "hair", "mediumDashed", "dashDot", "mediumDashDot", "dashDotDot",
			"mediumDashDotDot", "slantDashDot"};

	Workbook workbook;

	CellStyle2 loadOptions;

	/** The sheets of the workbook read into. */
	Workbook3 workbook2;

	/** The compound file the stream came from. */
	CompoundFile sourceBook;

	/** Set when something of the file was kept but not read (for the loader's handled flag). */
	boolean pending;

	int biffVersion = 8;

	/** Cursor into the current record for the string readers. */
	int[] charCounts = new int[1];

	NodeOptions options = new NodeOptions();

	private ArrayList sharedStrings = new ArrayList();

	private HashMap formats = new HashMap();

	private ArrayList fonts = new ArrayList();

	private ArrayList cellFormats = new ArrayList();

	private ArrayList sheetNames = new ArrayList();

	private ArrayList sheetOffsets = new ArrayList();

	private ArrayList sheetTypes = new ArrayList();

	private int activeSheet;

	private byte[] header = new byte[2];

	private byte[] recordBytes = new byte[0];

	private int recordLength;

	private boolean mac;

	/** The type of the record being read, set by the record loops. */
	private int recordType;

	/** Set by FILEPASS: the record bodies after it are RC4-encrypted. */
	private ArcfourCipher cipher;

	XlsWorkbookReader(Workbook wb, CellStyle2 loadOptions) {
		this.workbook = wb;
		this.loadOptions = loadOptions;
		this.workbook2 = wb.getSheets();
		this.options.workbook = wb;
	}

	/**
	 * Reads the Workbook stream of the document into the sheets of their workbook.
	 */
	static void readAll(CompoundFile document, Workbook3 sheets) throws Exception {
		ByteBufferStream stream = document.getTree().getCachedEntry("Workbook");
		if (stream == null) {
			stream = document.getTree().getCachedEntry("Book");
		}
		if (stream == null) {
			throw new LoadException(4, "The file has no workbook stream.");
		}
		new XlsWorkbookReader(sheets.getOwner(), null).loadWorkbook(document, stream);
	}

	int getVersion() {
		return 8;
	}

	// ---------------------------------------------------------------------------------------
	// Records
	// ---------------------------------------------------------------------------------------

	byte[] getRecordBytes() {
		return this.recordBytes;
	}

	int getRecordLength() {
		return this.recordLength;
	}

	/**
	 * Reads the length and body of a record whose type was already read.
	 */
	void readRecord(BinaryStreamReader r) throws Exception {
		this.recordLength = r.readShort(this.header) & 65535;
		if (this.recordBytes.length < this.recordLength) {
			this.recordBytes = new byte[this.recordLength];
		}
		if (this.recordLength > 0) {
			long position = r.readLong();
			byte[] body = new byte[this.recordLength];
			r.readChunk(body);
			if (this.cipher != null && !isPlainRecord(this.recordType)) {
				byte[] plain = body.clone();
				decrypt(body, position);
				if (this.recordType == 0x0085) {
					// the sheet's stream offset stays plain
					System.arraycopy(plain, 0, body, 0, Math.min(4, body.length));
				}
			}
			System.arraycopy(body, 0, this.recordBytes, 0, this.recordLength);
		}
		this.charCounts[0] = 0;
	}

	/** BOF, FILEPASS, UsrExcl, FileLock, InterfaceHdr, RRDInfo and RRDHead are never encrypted. */
	private static boolean isPlainRecord(int type) {
		return type == 0x0809 || type == 0x002F || type == 0x0194 || type == 0x0195 || type == 0x00E1 || type == 0x0196 || type == 0x0138;
	}

	/** The key stream runs over the whole stream in blocks of 1024 bytes, each keyed by its number. */
	private void decrypt(byte[] body, long position) {
		int done = 0;
		while (done < body.length) {
			long at = position + done;
			int inBlock = (int) (at % 1024);
			int count = Math.min(body.length - done, 1024 - inBlock);
			this.cipher.seekBlock((int) (at / 1024));
			this.cipher.skipBytes(inBlock);
			this.cipher.cryptBytes(body, done, count, body, done, count);
			done += count;
		}
	}

	/**
	 * The CryptoAPI RC4 of .xls: each 1024-byte block keyed by SHA-1(SHA-1(salt + password) +
	 * block number), cut to the key size (40 bits padded to 128).
	 */
	static class CryptoApiCipher extends ArcfourCipher {
		private final java.security.MessageDigest sha1;
		private final byte[] base;
		private final int keyBytes;
		private javax.crypto.Cipher rc4;

		CryptoApiCipher(byte[] salt, String password, int keyBits) throws Exception {
			this.sha1 = java.security.MessageDigest.getInstance("SHA-1");
			this.sha1.update(salt);
			this.base = this.sha1.digest(password.getBytes(java.nio.charset.StandardCharsets.UTF_16LE));
			this.keyBytes = keyBits == 0 ? 5 : keyBits / 8;
		}

		@Override
		boolean seekBlock(int block) {
			try {
				this.sha1.update(this.base);
				byte[] digest = this.sha1.digest(new byte[] {(byte) block, (byte) (block >> 8), (byte) (block >> 16), (byte) (block >> 24)});
				byte[] key = new byte[this.keyBytes == 5 ? 16 : this.keyBytes];
				System.arraycopy(digest, 0, key, 0, this.keyBytes);
				this.rc4 = javax.crypto.Cipher.getInstance("RC4");
				this.rc4.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "RC4"));
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		boolean cryptBytes(byte[] inBytes, int inLoc, int len, byte[] outBytes, int outLoc, int dummyLen) {
			try {
				this.rc4.update(inBytes, inLoc, len, outBytes, outLoc);
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		/** The verifier decrypted from block 0, and the hash after it, match. */
		boolean verify(byte[] verifier, byte[] verifierHash) throws Exception {
			seekBlock(0);
			byte[] plain = new byte[16];
			byte[] hash = new byte[20];
			cryptBytes(verifier, 0, 16, plain, 0, 16);
			cryptBytes(verifierHash, 0, 20, hash, 0, 20);
			return java.util.Arrays.equals(java.security.MessageDigest.getInstance("SHA-1").digest(plain), hash);
		}
	}

	/**
	 * FILEPASS: RC4 with salt and password verifier; the password is the load options' one, or
	 * Excel's default when none is given. A wrong password gives the loader's error.
	 */
	private void readFilePass(BinaryStreamReader r) throws Exception {
		readRecord(r);
		byte[] b = getRecordBytes();
		int kind = ByteCodec.readShort(b, 0) & 65535;
		int major = ByteCodec.readShort(b, 2) & 65535;
		if (kind != 1 || major < 1 || major > 4) {
			throw new LoadException(4, "This encryption of the file is not supported.");
		}
		Object password = this.loadOptions == null ? null : this.loadOptions.getFill();
		String text = password instanceof CharSequence && ((CharSequence) password).length() > 0 ? password.toString() : "VelvetSweatshop";
		byte[] salt = new byte[16];
		byte[] verifier = new byte[16];
		ArcfourCipher cipher;
		boolean valid;
		if (major == 1) {
			// RC4 with MD5 keys
			byte[] verifierHash = new byte[16];
			System.arraycopy(b, 6, salt, 0, 16);
			System.arraycopy(b, 22, verifier, 0, 16);
			System.arraycopy(b, 38, verifierHash, 0, 16);
			cipher = new ArcfourCipher();
			cipher.setKey(text.getBytes(java.nio.charset.StandardCharsets.UTF_16LE), salt);
			valid = cipher.checkResponse(verifier, verifierHash);
		} else {
			// CryptoAPI RC4: an encryption header, then salt, verifier and its SHA-1
			int headerSize = ByteCodec.readInt(b, 10);
			int keyBits = ByteCodec.readInt(b, 14 + 16);
			int p = 14 + headerSize + 4;
			byte[] verifierHash = new byte[20];
			System.arraycopy(b, p, salt, 0, 16);
			System.arraycopy(b, p + 16, verifier, 0, 16);
			System.arraycopy(b, p + 36, verifierHash, 0, 20);
			CryptoApiCipher api = new CryptoApiCipher(salt, text, keyBits);
			cipher = api;
			valid = api.verify(verifier, verifierHash);
		}
		if (!valid) {
			throw new LoadException(6, "Invalid password.");
		}
		this.cipher = cipher;
	}

	/**
	 * Reads the body of a record whose type code was already consumed, as readRecord.
	 */
	void appendRecordData(BinaryStreamReader r, int type) throws Exception {
		readRecord(r);
	}

	void skipRecord(BinaryStreamReader r) throws Exception {
		int length = r.readShort(this.header) & 65535;
		r.seekEnd(length);
	}

	void readUnusedRecord(BinaryStreamReader r) throws Exception {
		readRecord(r);
	}

	void skipUnusedRecord(BinaryStreamReader r) throws Exception {
		skipRecord(r);
	}

	void readNameRecord(BinaryStreamReader r) throws Exception {
		readRecord(r);
	}

	void readChartText(BinaryStreamReader r) throws Exception {
		skipRecord(r);
	}

	/**
	 * BOF: the version word (0x0600 for BIFF8).
	 */
	void readBofHeader(BinaryStreamReader r) throws Exception {
		readRecord(r);
		int version = ByteCodec.readShort(this.recordBytes, 0) & 65535;
		this.biffVersion = version == 0x0600 ? 8 : 5;
	}

	void setCodePage(int codepage, boolean mac) {
		this.mac = mac;
	}

	/**
	 * Called after all sheets are read.
	 */
	void onFinish() {
	}

	/**
	 * The formula tokens as stored: BIFF8 tokens are kept as they are.
	 */
	byte[] unwrapBytes(byte[] b) {
		return b;
	}

	// ---------------------------------------------------------------------------------------
	// Strings
	// ---------------------------------------------------------------------------------------

	/** A string with an 8-bit count at charCounts in the current record. */
	String readString() {
		return readUnicodeString(getRecordBytes(), this.charCounts);
	}

	String readString(byte[] b) {
		this.charCounts[0] = 0;
		return readUnicodeString(b, this.charCounts);
	}

	/** off characters (after their option byte) at charCounts in the current record. */
	String readStringAt(final int off) {
		return readCharacters(getRecordBytes(), this.charCounts, off);
	}

	/** A string with a 16-bit character count. */
	String readUnicodeString2(byte[] b, int[] off) {
		int count = ByteCodec.readShort(b, off[0]) & 65535;
		off[0] += 2;
		return readCharacters(b, off, count);
	}

	/** A string with an 8-bit character count. */
	String readUnicodeString(byte[] b, int[] off) {
		int count = b[off[0]] & 255;
		off[0]++;
		return readCharacters(b, off, count);
	}

	/**
	 * n characters after their option byte: bit 0 two bytes a character, bit 3 rich text runs
	 * after, bit 2 an extended block after; off moves past all of it.
	 */
	String readCharacters(byte[] in, int[] off, int n) {
		int flags = in[off[0]] & 255;
		off[0]++;
		int runs = 0;
		int extended = 0;
		if ((flags & 8) != 0) {
			runs = ByteCodec.readShort(in, off[0]) & 65535;
			off[0] += 2;
		}
		if ((flags & 4) != 0) {
			extended = ByteCodec.readInt(in, off[0]);
			off[0] += 4;
		}
		String text;
		if ((flags & 1) != 0) {
			text = new String(in, off[0], n * 2, java.nio.charset.StandardCharsets.UTF_16LE);
			off[0] += n * 2;
		} else {
			text = new String(in, off[0], n, java.nio.charset.StandardCharsets.ISO_8859_1);
			off[0] += n;
		}
		off[0] += runs * 4 + extended;
		return text;
	}

	/**
	 * SST: the shared strings, read over its CONTINUE records. A string's characters may go on in
	 * the next CONTINUE, which starts with a new option byte.
	 */
	void readSharedStrings(BinaryStreamReader r) throws Exception {
		this.sharedStrings.clear();
		ArrayList segments = new ArrayList();
		readRecord(r);
		segments.add(copyRecord());
		while (true) {
			int type = r.readShort(this.header) & 65535;
			if (type != 0x3C || r.isCorrupted()) {
				r.seekEnd(-2);
				break;
			}
			this.recordType = type;
			readRecord(r);
			segments.add(copyRecord());
		}
		SegmentCursor cursor = new SegmentCursor(segments);
		int count = cursor.readInt(4);
		for (int i = 0; i < count && !cursor.atEnd(); i++) {
			this.sharedStrings.add(cursor.readString());
		}
	}

	String readContinuedString(BinaryStreamReader r) throws Exception {
		readRecord(r);
		this.charCounts[0] = 0;
		return readUnicodeString2(getRecordBytes(), this.charCounts);
	}

	/** Drops the external sheet names read so far. */
	void resetStringTable() {
	}

	/**
	 * EXTERNSHEET: the book and first/last sheet of each reference formulas name by index, into
	 * the workbook's link table in their order.
	 */
	void readStringTable2(BinaryStreamReader r) throws Exception {
		resetStringTable();
		readRecord(r);
		byte[] b = getRecordBytes();
		int count = ByteCodec.readShort(b, 0) & 65535;
		for (int i = 0; i < count && 2 + i * 6 + 6 <= this.recordLength; i++) {
			int p = 2 + i * 6;
			this.workbook2.getLinkTable().getOrAddXti(ByteCodec.readShort(b, p) & 65535, ByteCodec.readShort(b, p + 2), ByteCodec.readShort(b, p + 4));
		}
	}

	private byte[] copyRecord() {
		byte[] copy = new byte[this.recordLength];
		System.arraycopy(this.recordBytes, 0, copy, 0, this.recordLength);
		return copy;
	}

	/** Reads over the SST record and its CONTINUE records as one stream. */
	private static class SegmentCursor {
		private final ArrayList segments;
		private int segment;
		private int pos;

		SegmentCursor(ArrayList segments) {
			this.segments = segments;
		}

		private byte[] current() {
			return (byte[]) this.segments.get(this.segment);
		}

		boolean atEnd() {
			while (this.segment < this.segments.size() && this.pos >= current().length) {
				this.segment++;
				this.pos = 0;
			}
			return this.segment >= this.segments.size();
		}

		int readByte() {
			if (atEnd()) {
				return 0;
			}
			return current()[this.pos++] & 255;
		}

		int readShort() {
			return readByte() | (readByte() << 8);
		}

		int readInt(int skip) {
			for (int i = 0; i < skip; i++) {
				readByte();
			}
			return readShort() | (readShort() << 16);
		}

		void skip(long count) {
			for (long i = 0; i < count; i++) {
				readByte();
			}
		}

		String readString() {
			int count = readShort();
			int flags = readByte();
			int runs = (flags & 8) != 0 ? readShort() : 0;
			int extended = (flags & 4) != 0 ? readInt(0) : 0;
			boolean wide = (flags & 1) != 0;
			StringBuilder text = new StringBuilder(count);
			for (int i = 0; i < count; i++) {
				if (this.segment < this.segments.size() && this.pos >= current().length && !atEnd()) {
					// the characters go on in the next CONTINUE after a new option byte
					wide = (readByte() & 1) != 0;
				}
				text.append((char) (wide ? readShort() : readByte()));
			}
			skip(runs * 4L + (extended & 0xFFFFFFFFL));
			return text.toString();
		}
	}

	/**
	 * FORMAT: a number format's index and code.
	 */
	FormatEntry readFormat(BinaryStreamReader r) throws Exception {
		readRecord(r);
		FormatEntry entry = new FormatEntry();
		int index = ByteCodec.readShort(getRecordBytes(), 0) & 65535;
		this.charCounts[0] = 2;
		entry.set(readUnicodeString2(getRecordBytes(), this.charCounts), index);
		return entry;
	}

	/**
	 * HORIZONTALPAGEBREAKS/VERTICALPAGEBREAKS: the break positions, into pageBreaks when given,
	 * else into up.
	 */
	void readMergedRanges(BinaryStreamReader r, PageBreakList pageBreaks, ColumnVisitor up) throws Exception {
		readRecord(r);
		int count = ByteCodec.readShort(getRecordBytes(), 0) & 65535;
		for (int i = 0; i < count && 2 + i * 6 + 2 <= this.recordLength; ++i) {
			int position = ByteCodec.readShort(getRecordBytes(), 2 + i * 6) & 65535;
			if (pageBreaks != null) {
				pageBreaks.ensureBreak(position);
			} else {
				up.addBreak(0, position);
			}
		}
	}

	// ---------------------------------------------------------------------------------------
	// Styles
	// ---------------------------------------------------------------------------------------

	/** FONT: height in twips, italic/strikeout, colour index, weight, underline, name. */
	private void readFont(BinaryStreamReader r) throws Exception {
		readRecord(r);
		byte[] b = getRecordBytes();
		Object[] font = new Object[6];
		font[0] = (ByteCodec.readShort(b, 0) & 65535) / 20.0D;
		int grbit = ByteCodec.readShort(b, 2) & 65535;
		font[1] = (grbit & 2) != 0;
		font[2] = (grbit & 8) != 0;
		font[3] = ByteCodec.readShort(b, 4) & 65535;
		font[4] = (ByteCodec.readShort(b, 6) & 65535) >= 700;
		this.charCounts[0] = 14;
		font[5] = new Object[] {b[10] & 255, readUnicodeString(b, this.charCounts)};
		this.fonts.add(font);
	}

	/**
	 * The part of an XF shared by the versions: number format, font, protection; returns the
	 * font index.
	 */
	int readXfRecord(WorkbookCellStyle cell, byte[] src) {
		int fontIndex = ByteCodec.readShort(src, 0) & 65535;
		int formatIndex = ByteCodec.readShort(src, 2) & 65535;
		String code = (String) this.formats.get(formatIndex);
		if (code != null) {
			cell.setFormat(code);
		} else {
			cell.setFormatIndex(formatIndex);
		}
		int protection = ByteCodec.readShort(src, 4) & 65535;
		cell.setLocked((protection & 1) != 0);
		cell.setHidden((protection & 2) != 0);
		// there is no font 4: the indexes above it are one further on
		int index = fontIndex >= 4 ? fontIndex - 1 : fontIndex;
		if (index < this.fonts.size()) {
			Object[] font = (Object[]) this.fonts.get(index);
			ColorInfo info = cell.getFontInfo();
			info.setFontSize((Double) font[0]);
			info.setItalic((Boolean) font[1]);
			info.setStrikeout((Boolean) font[2]);
			info.setBold((Boolean) font[4]);
			Object[] underlineAndName = (Object[]) font[5];
			info.setUnderline(((Integer) underlineAndName[0]) != 0);
			info.setFontName((String) underlineAndName[1]);
			int color = (Integer) font[3];
			if (color != 0x7FFF) {
				cell.setAttribute(0, 3, color, 0.0D);
			}
		}
		readRowFlags(cell, src, 7);
		return fontIndex;
	}

	/**
	 * The alignment byte before offset (horizontal, wrap, vertical) and the rotation byte at it.
	 */
	void readRowFlags(WorkbookCellStyle cell, byte[] src, int offset) {
		int alignment = src[offset - 1] & 255;
		cell.setAlignment(alignment & 7);
		cell.setWrapped((alignment & 8) != 0);
		cell.setVerticalAlign((alignment >> 4) & 7);
		int rotation = src[offset] & 255;
		if (rotation != 0) {
			cell.setRotation(rotation);
		}
	}

	/** One border of the cell: elem is WorkbookCellStyle's edge code, length the BIFF line code. */
	void applyLineStyle(WorkbookCellStyle cell, int length, int elem) {
		if (length > 0 && length < LINE_STYLES.length) {
			cell.setBorder(elem, LINE_STYLES[length], 3, 64, 0.0D);
		}
	}

	/** The fill's pattern colour indexes (foreground low 7 bits, background the next 7). */
	void writeIndexPair(WorkbookCellStyle cell, int value) {
		cell.setAttribute(1, 3, value & 127, 0.0D);
		cell.setAttribute(2, 3, (value >> 7) & 127, 0.0D);
	}

	/**
	 * A BIFF8 XF: the shared part, then borders (line codes and colours), fill pattern and
	 * colours.
	 */
	int applyXfRecord(WorkbookCellStyle cell, byte[] src) {
		int fontIndex = readXfRecord(cell, src);
		int indent = src[8] & 255;
		if ((indent & 15) != 0) {
			cell.setIndent(indent & 15);
		}
		if ((indent & 16) != 0) {
			cell.setShrinkToFit(true);
		}
		int lines = ByteCodec.readInt(src, 10);
		int colors = ByteCodec.readInt(src, 14);
		// edges: 3 left, 4 right, 5 top, 0 bottom
		setEdge(cell, 3, lines & 15, (lines >> 16) & 127);
		setEdge(cell, 4, (lines >> 4) & 15, (lines >> 23) & 127);
		setEdge(cell, 5, (lines >> 8) & 15, colors & 127);
		setEdge(cell, 0, (lines >> 12) & 15, (colors >> 7) & 127);
		int pattern = (colors >>> 26) & 63;
		if (pattern != 0) {
			cell.setFillPattern(pattern);
			writeIndexPair(cell, ByteCodec.readShort(src, 18) & 65535);
		}
		return fontIndex;
	}

	private static void setEdge(WorkbookCellStyle cell, int edge, int line, int color) {
		if (line > 0 && line < LINE_STYLES.length) {
			cell.setBorder(edge, LINE_STYLES[line], 3, color, 0.0D);
		}
	}

	// ---------------------------------------------------------------------------------------
	// Workbook
	// ---------------------------------------------------------------------------------------

	/**
	 * Reads the globals substream, then each worksheet substream at the offset its BOUNDSHEET
	 * gives.
	 */
	void loadWorkbook(CompoundFile document, ByteBufferStream stream) throws Exception {
		this.sourceBook = document;
		readWorkbook(stream);
	}

	void readWorkbook(ReadSource source) throws Exception {
		readRows(new BinaryStreamReader(source));
		onFinish();
		if (this.calcOnLoad) {
			this.workbook.recalculate(new CalcOptions());
		}
	}

	// Set by a formula marked to be calculated on opening (as one saved without its result is):
	// the workbook is calculated once read, as the xlsx reader does.
	private boolean calcOnLoad;

	/**
	 * The records of the stream: the globals, the styles they define, then the sheets.
	 */
	void readRows(BinaryStreamReader r) throws Exception {
		readGlobals(r);

		this.options.reserve(this.cellFormats.size());
		for (int i = 0; i < this.cellFormats.size(); i++) {
			WorkbookCellStyle style = new WorkbookCellStyle(this.workbook2);
			applyXfRecord(style, (byte[]) this.cellFormats.get(i));
			this.options.setRecordIndex(i, this.workbook2.importStyle(style));
		}

		if (this.workbook2.getCount() > 0) {
			this.workbook2.clear();
		}
		for (int i = 0; i < this.sheetNames.size(); i++) {
			Sheet sheet = this.workbook2.createNamedSheet((String) this.sheetNames.get(i));
			int visibility = ((int[]) this.sheetTypes.get(i))[0];
			if (visibility != 0) {
				sheet.setVisible(false);
			}
			if (((int[]) this.sheetTypes.get(i))[1] == 0) {
				r.seekStart((Integer) this.sheetOffsets.get(i));
				readSheet(r, sheet);
			} else {
				// chart, macro and VB module sheets are kept but not read
				this.pending = true;
			}
		}
		if (this.activeSheet < this.workbook2.getCount()) {
			this.workbook2.setActiveSheetIndex(this.activeSheet);
		}
	}

	private void readGlobals(BinaryStreamReader r) throws Exception {
		while (true) {
			int type = r.readShort(this.header) & 65535;
			if (r.isCorrupted()) {
				throw new LoadException(4, "The workbook stream ends early.");
			}
			this.recordType = type;
			switch (type) {
			case 0x0809:
				readBofHeader(r);
				break;
			case 0x0042:
				readRecord(r);
				setCodePage(ByteCodec.readShort(getRecordBytes(), 0) & 65535, this.mac);
				break;
			case 0x002F:
				readFilePass(r);
				break;
			case 0x0085: {
				readRecord(r);
				byte[] b = getRecordBytes();
				this.sheetOffsets.add(ByteCodec.readInt(b, 0));
				this.sheetTypes.add(new int[] {b[4] & 3, b[5] & 255});
				this.charCounts[0] = 6;
				this.sheetNames.add(readString());
				break;
			}
			case 0x00FC:
				readSharedStrings(r);
				break;
			case 0x0017:
				readStringTable2(r);
				break;
			case 0x041E: {
				FormatEntry entry = readFormat(r);
				this.formats.put(entry.index, entry.format);
				break;
			}
			case 0x0031:
				readFont(r);
				break;
			case 0x00E0:
				readRecord(r);
				this.cellFormats.add(copyRecord());
				break;
			case 0x0018:
				readNameRecord(r);
				break;
			case 0x003D:
				// WINDOW1: the sheet the book opens at
				readRecord(r);
				this.activeSheet = ByteCodec.readShort(getRecordBytes(), 10) & 65535;
				break;
			case 0x000A:
				skipRecord(r);
				return;
			default:
				skipUnusedRecord(r);
				break;
			}
		}
	}

	// ---------------------------------------------------------------------------------------
	// Worksheet
	// ---------------------------------------------------------------------------------------

	private void readSheet(BinaryStreamReader r, Sheet sheet) throws Exception {
		this.document = sheet;
		Worksheet cells = sheet.getCells();
		Cell formulaCell = null;
		int depth = 0;
		while (true) {
			int type = r.readShort(this.header) & 65535;
			if (r.isCorrupted()) {
				return;
			}
			this.recordType = type;
			if (type == 0x0809) {
				depth++;
				skipRecord(r);
				continue;
			}
			if (type == 0x000A) {
				skipRecord(r);
				if (--depth <= 0) {
					return;
				}
				continue;
			}
			if (depth > 1) {
				// an embedded chart substream
				skipRecord(r);
				continue;
			}
			byte[] b;
			switch (type) {
			case 0x0208: {
				readRecord(r);
				b = getRecordBytes();
				int row = ByteCodec.readShort(b, 0) & 65535;
				int height = ByteCodec.readShort(b, 6) & 65535;
				int flags = ByteCodec.readInt(b, 12);
				if ((height & 0x8000) == 0 && (flags & 0x40) != 0) {
					cells.setRowHeight(row, height / 20.0D);
				}
				if ((flags & 0x20) != 0) {
					cells.hideRow(row);
				}
				break;
			}
			case 0x007D: {
				readRecord(r);
				b = getRecordBytes();
				int first = ByteCodec.readShort(b, 0) & 65535;
				int last = ByteCodec.readShort(b, 2) & 65535;
				int width = ByteCodec.readShort(b, 4) & 65535;
				int flags = ByteCodec.readShort(b, 8) & 65535;
				for (int c = first; c <= last && c < 256; c++) {
					cells.setColumnWidth(c, width / 256.0D);
					if ((flags & 1) != 0) {
						cells.hideColumn(c);
					}
				}
				break;
			}
			case 0x0203:
				readRecord(r);
				b = getRecordBytes();
				cellAt(cells, b, 0).setValue(1, ByteCodec.readDouble(b, 6));
				break;
			case 0x027E:
				readRecord(r);
				b = getRecordBytes();
				cellAt(cells, b, 0).setValue(6, ByteCodec.readInt(b, 6));
				break;
			case 0x00BD: {
				readRecord(r);
				b = getRecordBytes();
				int row = ByteCodec.readShort(b, 0) & 65535;
				int column = ByteCodec.readShort(b, 2) & 65535;
				for (int p = 4; p + 6 <= this.recordLength - 2; p += 6, column++) {
					Cell cell = cells.getCell(row, column);
					cell.setValue(6, ByteCodec.readInt(b, p + 2));
					cell.setStyleIndex(this.options.resolveColor(ByteCodec.readShort(b, p) & 65535));
				}
				break;
			}
			case 0x00FD: {
				readRecord(r);
				b = getRecordBytes();
				int index = ByteCodec.readInt(b, 6);
				cellAt(cells, b, 0).setValue(index >= 0 && index < this.sharedStrings.size() ? (String) this.sharedStrings.get(index) : "");
				break;
			}
			case 0x0204:
				readRecord(r);
				b = getRecordBytes();
				this.charCounts[0] = 6;
				cellAt(cells, b, 0).setValue(readUnicodeString2(b, this.charCounts));
				break;
			case 0x0205: {
				readRecord(r);
				b = getRecordBytes();
				Cell cell = cellAt(cells, b, 0);
				if (b[7] != 0) {
					cell.setValue(3, b[6]);
				} else {
					cell.setValue(Boolean.valueOf(b[6] != 0));
				}
				break;
			}
			case 0x0201:
				readRecord(r);
				readBlank(cells, getRecordBytes());
				break;
			case 0x00BE: {
				// MULBLANK: a run of styled blank cells, one XF each, as MULRK without the numbers
				readRecord(r);
				b = getRecordBytes();
				int row = ByteCodec.readShort(b, 0) & 65535;
				int column = ByteCodec.readShort(b, 2) & 65535;
				for (int p = 4; p + 2 <= this.recordLength - 2; p += 2, column++) {
					cells.getCell(row, column).setStyleIndex(this.options.resolveColor(ByteCodec.readShort(b, p) & 65535));
				}
				break;
			}
			case 0x0006:
				readRecord(r);
				formulaCell = readFormula(cells, getRecordBytes());
				break;
			case 0x0207:
				readRecord(r);
				if (formulaCell != null) {
					this.charCounts[0] = 0;
					String text = readUnicodeString2(getRecordBytes(), this.charCounts);
					storeCachedText(formulaCell, text);
					formulaCell = null;
				}
				break;
			case 0x001B:
				readMergedRanges(r, cells.getHyperlinks(), null);
				break;
			case 0x001A:
				readMergedRanges(r, null, cells.getComments());
				break;
			case 0x00E5: {
				readRecord(r);
				b = getRecordBytes();
				int count = ByteCodec.readShort(b, 0) & 65535;
				for (int i = 0; i < count && 2 + i * 8 + 8 <= this.recordLength; i++) {
					int p = 2 + i * 8;
					cells.mergedAreas.addArea(CellArea.create(ByteCodec.readShort(b, p) & 65535, ByteCodec.readShort(b, p + 4) & 65535,
							ByteCodec.readShort(b, p + 2) & 65535, ByteCodec.readShort(b, p + 6) & 65535));
				}
				break;
			}
			default:
				skipUnusedRecord(r);
				break;
			}
		}
	}

	/** The cell of a record's row/column at offset, with the record's XF as its style. */
	private Cell cellAt(Worksheet cells, byte[] b, int offset) {
		Cell cell = cells.getCell(ByteCodec.readShort(b, offset) & 65535, ByteCodec.readShort(b, offset + 2) & 65535);
		cell.setStyleIndex(this.options.resolveColor(ByteCodec.readShort(b, offset + 4) & 65535));
		return cell;
	}

	/** BLANK: a styled cell without a value. */
	private void readBlank(Worksheet cells, byte[] b) {
		cellAt(cells, b, 0);
	}

	/**
	 * FORMULA: the cached result (a number, or by its type byte a string in the next STRING
	 * record, a boolean, an error or empty) and the tokens. Returns the cell when its text comes
	 * next.
	 */
	private Cell readFormula(Worksheet cells, byte[] b) throws Exception {
		Cell cell = cellAt(cells, b, 0);
		this.calcOnLoad |= (b[14] & 0x02) != 0;
		int size = ByteCodec.readShort(b, 20) & 65535;
		if (22 + size <= this.recordLength) {
			// the stored tokens start with their 2-byte length
			byte[] tokens = new byte[size + 2];
			System.arraycopy(b, 20, tokens, 0, size + 2);
			storeFormula(cells, cell, unwrapBytes(tokens));
		}
		// the result goes in after the tokens: a formula cell keeps its formula and takes it
		boolean special = (b[12] & 255) == 255 && (b[13] & 255) == 255;
		Cell pendingText = null;
		if (!special) {
			cell.setValue(1, ByteCodec.readDouble(b, 6));
		} else {
			switch (b[6]) {
			case 0:
				pendingText = cell;
				break;
			case 1:
				cell.setValue(2, Boolean.valueOf(b[8] != 0));
				break;
			case 2:
				cell.setValue(3, b[8]);
				break;
			default:
				break;
			}
		}
		return pendingText;
	}

	private void storeCachedText(Cell cell, String text) {
		cell.setValue(4, text);
	}

	/** Makes the cell a formula cell of the tokens, registered in the sheet's formula store. */
	private void storeFormula(Worksheet cells, Cell cell, byte[] tokens) throws Exception {
		cell.setFormulaBytes(tokens);
	}

	// The sheet whose records are being read (readSheet).
	Sheet document;
}
