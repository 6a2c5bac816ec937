package app.sheet;

import java.util.ArrayList;

/**
 * One book entry of the workbook's name table (the table 3-D references point into through the
 * reference table): type 1 the workbook itself, 2 add-in functions, 3 an external workbook, 4 a
 * DDE/OLE link, 5 the self-reference entry. An external entry keeps the book's name and sheet
 * names; every entry keeps the external names used from it (FormulaToken3 items).
 */
class ObjectEntry {
	private int type;
	private int linkType;
	private String name;
	private String[] sheetNames;
	private ArrayList names = new ArrayList();
	private String[] nameParts;
	private byte[] data;
	private boolean detached;
	Workbook ownerSheet;
	private ArrayList sheetCaches = new ArrayList();

	ObjectEntry() {
	}

	ObjectEntry(int type) {
		this.type = type;
	}

	/** Book path for encoded external sheet names: "[book]sheet" when a sheet is given. */
	static String externSheetName(String book, int sheetIndex) {
		return book;
	}

	int getType() {
		return type;
	}

	int getKind() {
		return type;
	}

	int kind() {
		return type;
	}

	int getObjectType() {
		return type;
	}

	void setType(int type) {
		this.type = type;
	}

	void setKind(int kind) {
		this.type = kind;
	}

	int getLinkType() {
		return linkType;
	}

	void setLinkType(int linkType) {
		this.linkType = linkType;
	}

	boolean isInternal() {
		return type == 1;
	}

	boolean isSelfRef() {
		return type == 1 || type == 5;
	}

	boolean isLocal() {
		return type == 1;
	}

	boolean isAddin() {
		return type == 2;
	}

	boolean isGlobal() {
		return type == 2;
	}

	boolean isDetached() {
		return detached;
	}

	void setDetached(boolean detached) {
		this.detached = detached;
	}

	/** An external entry whose book is not known (no name, no sheets). */
	boolean isUndefined() {
		return type == 3 && name == null && sheetNames == null;
	}

	String getName() {
		return name;
	}

	String getLabel() {
		return name;
	}

	String getPath() {
		return name;
	}

	String getDisplayName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	/** An external book: its name, its sheet names and the link type. */
	void initBook(String bookName, String[] sheetNames, int linkType) {
		this.type = 3;
		this.name = bookName;
		this.sheetNames = sheetNames;
		this.linkType = linkType;
	}

	String[] getSheetNames() {
		return sheetNames;
	}

	void setSheetNames(String[] sheetNames) {
		this.sheetNames = sheetNames;
	}

	void setStrings(String[] strings) {
		this.sheetNames = strings;
	}

	boolean hasSheetNames() {
		return sheetNames != null && sheetNames.length > 0;
	}

	int getSheetCount() {
		return sheetNames == null ? 0 : sheetNames.length;
	}

	/** Appends a sheet name to the book's list. */
	void addName(String sheetName) {
		int count = getSheetCount();
		String[] grown = new String[count + 1];
		if (count > 0) {
			System.arraycopy(sheetNames, 0, grown, 0, count);
		}
		grown[count] = sheetName;
		this.sheetNames = grown;
	}

	/** The external names (FormulaToken3) used from this book. */
	ArrayList getNames() {
		return names;
	}

	ArrayList getTokens() {
		return names;
	}

	ArrayList getRefs() {
		return names;
	}

	ArrayList getItems() {
		return names;
	}

	ArrayList getChildList() {
		return names;
	}

	ArrayList getRecords() {
		return names;
	}

	void setNames(ArrayList names) {
		this.names = names == null ? new ArrayList() : new ArrayList(names);
	}

	boolean hasNames() {
		return names.size() > 0;
	}

	/** The two '|'-separated parts of a DDE/OLE link: application and topic. */
	String[] getNameParts() {
		return nameParts;
	}

	String[] getProgIdParts() {
		return nameParts;
	}

	void setNameParts(String application, String topic) {
		this.nameParts = new String[] { application, topic };
	}

	/** An external workbook's link (the binary reader's supporting-book record): its path. */
	void addHyperlink(String path, String targetMode) {
		this.type = 3;
		this.name = path;
	}

	/** A DDE or OLE link (the binary reader's supporting-book record): topic and application. */
	void addLink(String topic, String application) {
		this.type = 4;
		setNameParts(application, topic);
	}

	/** The cached cells of the external sheet at index (ExternalSheetCache), made on first use. */
	ExternalSheetCache getOrCreateList(int index) {
		while (sheetCaches.size() <= index) {
			sheetCaches.add(new ExternalSheetCache());
		}
		return (ExternalSheetCache) sheetCaches.get(index);
	}

	byte[] getData() {
		return data;
	}

	void setData(byte[] data) {
		this.data = data;
	}

	/** Same type and same book name (case-insensitive) or, for links, same parts. */
	boolean matches(ObjectEntry other) {
		if (other == null || other.type != type) {
			return false;
		}
		if (nameParts != null || other.nameParts != null) {
			return nameParts != null && other.nameParts != null && StringCodec.equalsText(nameParts[0], other.nameParts[0])
					&& StringCodec.equalsText(nameParts[1], other.nameParts[1]);
		}
		return name == null ? other.name == null : other.name != null && name.equalsIgnoreCase(other.name);
	}

	/** Position of a sheet name (any case) in the book's sheet names, or -1. */
	int indexOfName(String sheetName) {
		for (int i = 0; i < getSheetCount(); i++) {
			if (StringCodec.sameText(sheetNames[i], sheetName)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Position of an external name in this book's names, or -1: the name's text must match and its
	 * scope must be the given sheet (0xFFFE for a book-level name, stored as offset 0; sheets are
	 * stored 1-based). anyScope also accepts a book-level name when the sheet has none.
	 */
	int indexOfName(String name, int sheet, boolean anyScope) {
		int scope = (sheet & 0xFFFF) == 0xFFFE ? 0 : (sheet & 0xFFFF) + 1;
		int bookLevel = -1;
		for (int i = 0; i < names.size(); i++) {
			FormulaToken3 token = (FormulaToken3) names.get(i);
			if (StringCodec.sameText(token.getFormula(), name)) {
				if (token.getOffset() == scope) {
					return i;
				}
				if (token.getOffset() == 0 && bookLevel < 0) {
					bookLevel = i;
				}
			}
		}
		return anyScope ? bookLevel : -1;
	}

	/**
	 * The index of the external name called name in this book's names (letter case ignored); a
	 * name the book does not have yet is added at the end.
	 */
	int lookupName(Workbook3 workbook, String name) {
		for (int i = 0; i < names.size(); i++) {
			if (StringCodec.sameText(((FormulaToken3) names.get(i)).getFormula(), name)) {
				return i;
			}
		}
		FormulaToken3 token = new FormulaToken3(this);
		token.setFormula(name);
		names.add(token);
		return names.size() - 1;
	}
}
