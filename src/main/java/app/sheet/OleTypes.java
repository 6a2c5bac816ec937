package app.sheet;

/**
 * The formats an embedded object's data can have (EmbeddedObject.formatId): for each id the file
 * extension, the OLE program id and the OLE class id its storage carries. 255 is an unknown
 * format; 35 a packaged file (the "\u0001Ole10Native" stream); 31 an OLE storage of a class not
 * listed here; 13 a PDF document ("Acrobat Document").
 */
class OleTypes {
	static final int UNKNOWN = 255;
	static final int PACKAGE = 35;
	static final int STORAGE = 31;
	static final int PDF = 13;

	private static final int[] IDS = { 5, 6, 7, 8, 9, 13, 16, 22, 23, 35, 54 };
	private static final String[] EXTENSIONS = { ".xls", ".doc", ".ppt", ".docx", ".pptx", ".pdf", ".vsd", ".bmp", ".emf", ".bin", ".xlsx" };
	private static final String[] PROG_IDS = { "Excel.Sheet.8", "Word.Document.8", "PowerPoint.Show.8", "Word.Document.12",
			"PowerPoint.Show.12", "AcroExch.Document", "Visio.Drawing", "Paint.Picture", "Picture", "Package", "Excel.Sheet.12" };
	private static final Dimension[] CLASS_IDS = { InterfaceGuids.guid00020820, InterfaceGuids.guid00020906,
			InterfaceGuids.guid64818d10, InterfaceGuids.guidF4754c9b, InterfaceGuids.guidCf4f55f4, InterfaceGuids.guidB801ca65,
			InterfaceGuids.guid00021a14, InterfaceGuids.guid0003000a, Dimension.DEFAULT, InterfaceGuids.guid0003000c,
			new Dimension("00020830-0000-0000-c000-000000000046") };

	/** The compound-file signature OLE storages start with. */
	private static final byte[] OLE_SIGNATURE = { (byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A, (byte) 0xE1 };

	private static int indexOf(int id) {
		for (int i = 0; i < IDS.length; i++) {
			if (IDS[i] == id) {
				return i;
			}
		}
		return -1;
	}

	/** The format of a file name (its UTF-8 bytes) by its extension; fallback when none matches. */
	static int resolveId(byte[] fileName, int fallback) {
		if (fileName == null) {
			return fallback;
		}
		String name = Encodings.defaultEncoding().decode(fileName).toLowerCase();
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return fallback;
		}
		String extension = name.substring(dot);
		for (int i = 0; i < IDS.length; i++) {
			if (IDS[i] != PACKAGE && EXTENSIONS[i].equals(extension)) {
				return IDS[i];
			}
		}
		return fallback;
	}

	/** The class id of a format; the empty class id for an unknown one. */
	static Dimension dimensionOf(int id) {
		int i = indexOf(id);
		return i < 0 ? Dimension.DEFAULT : CLASS_IDS[i];
	}

	/** The program id of a format; "" for an unknown one. */
	static String progIdFor(int id) {
		int i = indexOf(id);
		return i < 0 ? "" : PROG_IDS[i];
	}

	/** The file extension of a format, or fallback. */
	static String extensionFor(int id, String fallback) {
		int i = indexOf(id);
		return i < 0 || id == PACKAGE ? fallback : EXTENSIONS[i];
	}

	/** Formats whose data is a picture kept as it is (no storage is built around it). */
	static boolean isIconType(int id) {
		return id == 22 || id == 23;
	}

	/** Whether bytes are an OLE compound file. */
	static boolean isOleData(byte[] bytes) {
		if (bytes == null || bytes.length < OLE_SIGNATURE.length) {
			return false;
		}
		for (int i = 0; i < OLE_SIGNATURE.length; i++) {
			if (bytes[i] != OLE_SIGNATURE[i]) {
				return false;
			}
		}
		return true;
	}

	/** The format of a class id, or UNKNOWN. */
	static int idOf(Dimension classId) {
		if (classId == null || Dimension.matches(classId, Dimension.DEFAULT)) {
			return UNKNOWN;
		}
		for (int i = 0; i < IDS.length; i++) {
			if (Dimension.matches(CLASS_IDS[i], classId)) {
				return IDS[i];
			}
		}
		return UNKNOWN;
	}

	/**
	 * The format (outlineLevel) and class id (extent) of an OLE storage: by its root's class id,
	 * a packaged file when it holds the "\u0001Ole10Native" stream, else a storage of another class.
	 */
	static PrintSettings create(Object owner, Object name, ConfigTree root, Object options) {
		PrintSettings info = new PrintSettings();
		info.extent = root.getOptions();
		int id = idOf(info.extent);
		if (id == UNKNOWN) {
			if (root.hasEntry("\u0001Ole10Native")) {
				id = PACKAGE;
			} else if (!root.hasEntry("CONTENTS")) {
				id = STORAGE;
			}
		}
		info.outlineLevel = id;
		return info;
	}

	/** The format of an object's data: an OLE storage as create reads it, else by the file's signature. */
	static PrintSettings readInfo(ByteBufferStream stream) throws Exception {
		byte[] head = new byte[8];
		long start = stream.position();
		int n = stream.read(head, 0, head.length);
		stream.setPosition(start);
		if (n == head.length && isOleData(head)) {
			return create(null, null, new CompoundFile(stream).getRootEntry(), null);
		}
		PrintSettings info = new PrintSettings();
		if (n >= 4 && head[0] == '%' && head[1] == 'P' && head[2] == 'D' && head[3] == 'F') {
			info.outlineLevel = PDF;
		} else if (n >= 2 && head[0] == 'B' && head[1] == 'M') {
			info.outlineLevel = 22;
		} else if (n >= 4 && head[0] == 1 && head[1] == 0 && head[2] == 0 && head[3] == 0) {
			info.outlineLevel = 23;
		}
		info.extent = dimensionOf(info.outlineLevel);
		return info;
	}
}
