package app.sheet;

import java.util.HashMap;
import java.util.Locale;

/**
 * State of one formula parse or re-encode pass: the workbook and sheet the text is read against,
 * the cell the formula sits in (row/column/sheet of the formula token; relative references are
 * stored as offsets from it), the limits of the file format, the current operand class (32
 * reference, 64 value, 96 array) and the pass (stage). The separators and limits come from
 * AbstractFormatter. Names and sheet references met during the pass are cached here. Parse errors
 * are reported through the report/error methods, which end the parse with a formula exception
 * naming the cell.
 */
class ParseContext extends AbstractFormatter {
	Workbook workbook;
	Workbook3 book;
	Workbook3 sheets;
	Workbook3 sheetRef;
	Workbook engine;
	Workbook document;
	Workbook host;
	Locale locale;
	Object sourceObject;
	Object source;
	Object target;
	Object rule;
	Object extra;

	/** 0 for the xls (BIFF8) byte form, 1 for the xlsx/xlsb form, 3 for evaluation, 6 signed. */
	int mode;
	int stage;
	int parseMode;
	int sectionType;
	int refClass = 64;
	int baseType;
	int baseClass;
	int currentFunc = -1;
	int nesting;
	int parseState;

	int baseRow;
	int baseCol;
	int currentRow;
	int currentCol;
	int maxRow;
	int maxCol;
	int maxRows;
	int maxCols;
	int maxSheetIndex;

	boolean relative;
	boolean compact;
	boolean legacy;
	boolean legacyLimits;
	boolean fourByteMode;
	boolean extendedHeader;
	boolean shortHeader;
	boolean useShortLength;
	boolean extendedFunctions;
	boolean r1c1;
	boolean active;
	boolean reset;
	boolean swapLevel;
	boolean inRef;
	boolean inArray;
	boolean inNameDef;
	boolean arrayAllowed = true;
	boolean forceArrayClass;
	boolean changed;
	boolean normalizeNames;
	boolean localizedNames;
	boolean localized;
	boolean mapNames;
	boolean lookupOnly;
	boolean allowBrackets = true;
	boolean checkBooleans;
	boolean skipComputed;
	boolean volatileRef;
	boolean hasRevisionLog;

	private HashMap<String, FormulaToken4> refCache = new HashMap<>();
	private HashMap<String, MarkupNode> names = new HashMap<>();
	private NamedTable table;

	/**
	 * mode: 0 the xls (BIFF8) token form, 1 the xlsx/xlsb form, 3 for evaluation; strict takes the
	 * separators from the workbook's language; region picks the separators otherwise; compact
	 * selects the xls limits (65536 rows, 256 columns).
	 */
	ParseContext(Workbook workbook, int mode, boolean strict, int region, boolean compact) {
		super(workbook, mode, strict, region, compact);
		this.workbook = workbook;
		this.engine = workbook;
		this.document = workbook;
		this.host = workbook;
		this.book = this.owner;
		this.sheets = this.book;
		this.sheetRef = this.book;
		this.mode = mode;
		this.useShortLength = compact;
		setLimits(compact);
	}

	ParseContext(Workbook workbook, int mode, boolean strict) {
		this(workbook, mode, strict, workbook.getZoomLevel(), workbook.getMode() == 0);
	}

	ParseContext(Workbook workbook, boolean signed, boolean strict, int mode, Locale locale) {
		this(workbook, 0, strict, mode, workbook.getMode() == 0);
		this.signAllowed = signed;
		this.locale = locale;
	}

	/** The xls form holds 65536 rows and 256 columns with 1-byte columns; the others 1048576 x 16384. */
	private void setLimits(boolean compact) {
		this.compact = compact;
		this.legacy = compact;
		this.legacyLimits = compact;
		this.maxRow = this.maxValue;
		this.maxCol = this.maxDigits;
		this.maxRows = this.maxRow;
		this.maxCols = this.maxCol;
		this.fourByteMode = !compact;
		this.extendedFunctions = compact;
		this.maxSheetIndex = book == null ? 0 : book.getCount() - 1;
	}

	/** A parse context is not an evaluation context (kind 3). */
	@Override
	public int kind() {
		return 1;
	}

	void init() {
		this.stage = 0;
		this.refClass = 64;
		this.inRef = false;
		this.inArray = false;
		this.changed = false;
		this.nesting = 0;
		this.refCache.clear();
		this.names.clear();
		this.maxSheetIndex = book == null ? 0 : book.getCount() - 1;
	}

	void copyFrom(ParseContext other) {
		super.copyFrom(other);
		this.baseRow = other.baseRow;
		this.baseCol = other.baseCol;
		this.currentRow = other.currentRow;
		this.currentCol = other.currentCol;
		this.stage = other.stage;
		this.sectionType = other.sectionType;
		this.target = other.target;
		this.source = other.source;
		this.sourceObject = other.sourceObject;
		this.rule = other.rule;
		this.relative = other.relative;
	}

	void attach(CellEvaluator evaluator) {
		this.sheet = evaluator.sheet;
		this.row = evaluator.row;
		this.column = evaluator.column;
		this.currentRow = evaluator.row;
		this.currentCol = evaluator.column;
		this.baseRow = evaluator.row;
		this.baseCol = evaluator.column;
	}

	void setSource(Object source) {
		this.source = source;
	}

	/** The operand class bits OR-ed into a reference token id. */
	int refClassBits() {
		return refClass;
	}

	// Section starts of the re-encode traversal: each says which kind of block comes next.
	void startCells() {
		startSection(1);
	}

	void startWindowViews() {
		startSection(2);
	}

	void startChartSheet() {
		startSection(3);
	}

	void startShapes() {
		startSection(4);
	}

	void startFormulaEvents() {
		startSection(6);
	}

	void startValidations() {
		startSection(7);
	}

	void startOutline() {
		startSection(8);
	}

	void startExtras() {
		startSection(9);
	}

	void startControls() {
		startSection(10);
	}

	void startDrawings() {
		startSection(11);
	}

	void startTables() {
		startSection(12);
	}

	private void startSection(int type) {
		this.sectionType = type;
		this.target = null;
		this.refCache.clear();
	}

	// Errors: the parse cannot go on, so each report ends it with a formula exception that names
	// the cell (FormulaToken2.throwBuilder).
	void reportError(String message) {
		throwText(message);
	}

	void reportError(StringBuilder message) {
		throwBuilder(message);
	}

	void reportBuilder(StringBuilder message) {
		throwBuilder(message);
	}

	void reportMessage(String message) {
		reportError(message);
	}

	void reportInternalError(String message) {
		reportError("Internal error: " + message);
	}

	void reportUnsupported(String message) {
		reportError("Unsupported: " + message);
	}

	void appendError(StringBuilder message) {
		reportError(message.toString());
	}

	void addError(String message) {
		reportError(message);
	}

	void report(String message) {
		reportError(message);
	}

	void error(String message) {
		reportError(message);
	}

	void error(StringBuilder message) {
		reportError(message.toString());
	}

	// Sheet references met in the formula text, cached by their text.
	FormulaToken4 findCached(String name) {
		return refCache.get(name);
	}

	void putCached(String name, FormulaToken4 ref) {
		refCache.put(name, ref);
	}

	FormulaToken4 lookupRef(String name) {
		return refCache.get(name);
	}

	FormulaToken4 parseSheetRef(String text, int sheetEnd, boolean register) {
		return PtgFactory.resolveReference(this, text, sheetEnd, register);
	}

	/** Reference to the sheet the formula stands on, through the book's reference table. */
	FormulaToken4 refFor(boolean create) {
		int sheetIndex = currentSheetIndex();
		return FormulaToken4.newExternIndex((short) book.getRefTable().findOrAddRef(book.currentSheet(), sheetIndex, sheetIndex, create));
	}

	FormulaToken4 currentRef() {
		return refFor(true);
	}

	FormulaToken4 defaultSheetRef() {
		return refFor(true);
	}

	FormulaToken4 blankRef(boolean create) {
		return FormulaToken4.newExternIndex((short) book.getRefTable().refOf(book.currentSheet(), create));
	}

	FormulaToken4 errorRef() {
		return FormulaToken4.newString("#REF!");
	}

	FormulaToken4 resolveSame(boolean create) {
		return refFor(create);
	}

	FormulaToken4 resolveAddin(boolean create) {
		return FormulaToken4.newExternIndex((short) book.getRefTable().refOf(book.getOwnSheetIndex(), create));
	}

	FormulaToken4 resolveName(String text, boolean register) {
		return PtgFactory.resolveReference(this, text, text.lastIndexOf(':'), register);
	}

	FormulaToken4 lookupName(String name, boolean register) {
		FormulaToken4 cached = findCached(name);
		if (cached != null) {
			return cached;
		}
		FormulaToken4 ref = resolveName(name, register);
		if (ref != null) {
			putCached(name, ref);
		}
		return ref;
	}

	FormulaToken4 findDefinedName(String text) {
		return findCached(text);
	}

	/** Index of the book entry named bookName in the name table, -2 when there is none. */
	int findSheetIndex(String bookName, boolean register, String startSheet) {
		if (StringCodec.isNullOrEmpty(bookName)) {
			return book.currentSheet();
		}
		NameTable table = book.getNameTable();
		for (int i = 0; i < table.getCount(); i++) {
			ObjectEntry entry = table.getRecord(i);
			if (entry.getType() != 1 && StringCodec.sameText(entry.getName(), bookName)) {
				return i;
			}
		}
		return -2;
	}

	private int currentSheetIndex() {
		return sheet == null ? book.currentSheet() : sheet.getIndex();
	}

	// Names and tables met in the text.
	MarkupNode findName(String name) {
		return names.get(name);
	}

	MarkupNode findNodeByName(String name) {
		return names.get(name);
	}

	void addName(String name, MarkupNode node) {
		names.put(name, node);
	}

	void registerName(String name, MarkupNode node) {
		names.put(name, node);
		changed = true;
	}

	NamedTable findTable(String name) {
		return (NamedTable) book.nameMap.get(name.toUpperCase());
	}

	NamedTable currentTable() {
		return table;
	}
}
