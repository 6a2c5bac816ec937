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
	/** Name of the sheet whose formulas are being written (for messages and local names). */
	String sheetName;
	Object sourceObject;
	Object source;
	Object target;
	Object rule;
	Object extra;
	/**
	 * What the formula being written belongs to, set with setOwner: 4 a shape, 8 a parsed object,
	 * 9 a block list; target holds the owner, whose tables some tokens write from.
	 */
	int kind;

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
	private ListObject table;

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
		this.shortHeader = compact;
		setLimits(compact);
	}

	/** A context that writes formulas as text (getOrCreateRefList: mode 3). */
	ParseContext(Workbook workbook, int mode) {
		this(workbook, mode, false);
	}

	ParseContext(Workbook workbook, int mode, boolean strict) {
		this(workbook, mode, strict, workbook.getZoomLevel(), workbook.getMode() == 0);
	}

	/** A context for the formulas of one sheet (conditional formats, validations). */
	ParseContext(Sheet sheet, int mode, boolean strict) {
		this(sheet.getWorkbook().getOwner(), mode, strict);
		this.sheet = sheet;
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

	// A sheet of this book met by name is cached as its reference.
	FormulaToken4 lookupRef(String name) {
		FormulaToken4 ref = refCache.get(name);
		Sheet sheet = ref == null ? book.findSheetByName(name) : null;
		if (sheet != null) {
			ref = sheetRef(sheet.getIndex());
			refCache.put(name, ref);
		}
		return ref;
	}

	// One name without first:last is a sheet of this book when there is one; else a book name.
	FormulaToken4 parseSheetRef(String text, int sheetEnd, boolean register) {
		FormulaToken4 ref = sheetEnd < 0 ? lookupRef(text) : null;
		return ref != null ? ref : PtgFactory.resolveReference(this, text, sheetEnd, register);
	}

	/** Reference to the sheet the formula stands on, through the book's reference table. */
	FormulaToken4 refFor(boolean create) {
		int sheetIndex = currentSheetIndex();
		return FormulaToken4.newExternIndex((short) book.getRefTable().findOrAddRef(book.currentSheet(), sheetIndex, sheetIndex, create));
	}

	/** Reference to the given sheet of this workbook. */
	FormulaToken4 sheetRef(int sheetIndex) {
		return FormulaToken4.newExternIndex((short) book.getRefTable().findOrAddRef(book.currentSheet(), sheetIndex, sheetIndex, true));
	}

	boolean isSheetName(String name) {
		return book.findSheetByName(name) != null;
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

	/** Reference to a sheet that is not there (sheet 0xFFFF: a #REF! reference). */
	FormulaToken4 errorRef() {
		return FormulaToken4.newExternIndex((short) book.getRefTable().findOrAddRef(book.currentSheet(), 0xFFFF, 0xFFFF, true));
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

	ListObject findTable(String name) {
		return (ListObject) book.nameMap.get(name.toUpperCase());
	}

	ListObject currentTable() {
		return table;
	}

	/**
	 * The TableReference flag of a special item of a structured reference: #All 1, #Headers 2,
	 * #Data 4, #Totals 8, #This Row 16 (any case); 0 for other text.
	 */
	byte flagFor(String item) {
		String text = item.trim();
		if (text.equalsIgnoreCase("#All")) {
			return 1;
		}
		if (text.equalsIgnoreCase("#Headers")) {
			return 2;
		}
		if (text.equalsIgnoreCase("#Data")) {
			return 4;
		}
		if (text.equalsIgnoreCase("#Totals")) {
			return 8;
		}
		if (text.equalsIgnoreCase("#This Row")) {
			return 16;
		}
		return 0;
	}

	// Formula text to parse nodes. Precedence from loosest to tightest: comparisons, '&', '+' '-',
	// '*' '/', '^', '%', unary '-' '+', then references joined by ':' and '!'. Arguments are
	// separated by groupSeparator; array items by decimalSeparator (columns) and terminator (rows);
	// escapeChar is the decimal point of numbers.
	private char[] text;
	private int pos;
	private int end;

	/** The stored token bytes of a formula text (a leading '=' is allowed). */
	byte[] compile(String formula) {
		String body = formula.length() > 0 && formula.charAt(0) == '=' ? formula.substring(1) : formula;
		char[] chars = body.toCharArray();
		MarkupNode node = parseTokens(chars, 0, chars.length);
		if (node == null) {
			return null;
		}
		return compileNode(node, chars, false);
	}

	/**
	 * Encodes a parse node: wrap resolves its names and references, a sizing pass (appendChild)
	 * counts the token bytes and the trailing data, the buffer gets its header (none when
	 * compressed, else a 2- or 4-byte length form), and the writing pass (insertBefore) fills it.
	 */
	byte[] compileNode(MarkupNode node, char[] source, boolean compressed) {
		MarkupNode resolved = node.wrap(source, this);
		if (resolved == null) {
			return null;
		}
		FormulaTokenBuffer buffer = new FormulaTokenBuffer();
		MarkupNode sized = resolved.appendChild(source, this, buffer);
		if (sized == null) {
			return null;
		}
		buffer.writeHeader(this, compressed);
		sized.insertBefore(source, this, buffer);
		return buffer.data;
	}

	/**
	 * Parses text[start, end) (without the leading '=') into a tree of parse nodes; names and
	 * references stay Operand nodes until wrap resolves them. A syntax error is reported (formula
	 * exception); an empty text gives null.
	 */
	MarkupNode parseTokens(char[] text, int start, int end) {
		this.text = text;
		this.pos = start;
		this.end = end;
		skipSpaces();
		if (pos >= end) {
			return null;
		}
		MarkupNode node = parseComparison();
		skipSpaces();
		if (pos < end) {
			reportError(new StringBuilder("Invalid formula: unexpected '").append(text[pos]).append("' in ").append(text, 0, end));
		}
		return node;
	}

	private void skipSpaces() {
		while (pos < end && (text[pos] == ' ' || text[pos] == '\n' || text[pos] == '\r' || text[pos] == '\t')) {
			pos++;
		}
	}

	private boolean accept(char c) {
		skipSpaces();
		if (pos < end && text[pos] == c) {
			pos++;
			return true;
		}
		return false;
	}

	private MarkupNode binary(BinaryOperator op, MarkupNode left, MarkupNode right) {
		op.setLeft(left, this);
		op.setRight(right, this);
		return op;
	}

	private MarkupNode parseComparison() {
		MarkupNode left = parseConcat();
		while (true) {
			skipSpaces();
			if (pos >= end) {
				return left;
			}
			char c = text[pos];
			char next = pos + 1 < end ? text[pos + 1] : 0;
			BinaryOperator op;
			if (c == '=') {
				pos++;
				op = BinaryOperator.newEq();
			} else if (c == '<' && next == '>') {
				pos += 2;
				op = BinaryOperator.newNe();
			} else if (c == '<' && next == '=') {
				pos += 2;
				op = BinaryOperator.newLe();
			} else if (c == '>' && next == '=') {
				pos += 2;
				op = BinaryOperator.newGe();
			} else if (c == '<') {
				pos++;
				op = BinaryOperator.newLt();
			} else if (c == '>') {
				pos++;
				op = BinaryOperator.newGt();
			} else {
				return left;
			}
			left = binary(op, left, parseConcat());
		}
	}

	private MarkupNode parseConcat() {
		MarkupNode left = parseAdditive();
		while (accept('&')) {
			left = binary(BinaryOperator.newConcat(), left, parseAdditive());
		}
		return left;
	}

	private MarkupNode parseAdditive() {
		MarkupNode left = parseMultiplicative();
		while (true) {
			if (accept('+')) {
				left = binary(BinaryOperator.newAdd(), left, parseMultiplicative());
			} else if (accept('-')) {
				left = binary(BinaryOperator.newSub(), left, parseMultiplicative());
			} else {
				return left;
			}
		}
	}

	private MarkupNode parseMultiplicative() {
		MarkupNode left = parsePower();
		while (true) {
			if (accept('*')) {
				left = binary(BinaryOperator.newMul(), left, parsePower());
			} else if (accept('/')) {
				left = binary(BinaryOperator.newDiv(), left, parsePower());
			} else {
				return left;
			}
		}
	}

	private MarkupNode parsePower() {
		MarkupNode left = parsePercent();
		while (accept('^')) {
			left = binary(BinaryOperator.newPow(), left, parsePercent());
		}
		return left;
	}

	private MarkupNode parsePercent() {
		MarkupNode node = parseUnary();
		while (accept('%')) {
			FormulaToken percent = FormulaToken.newPercent();
			percent.setOperand(node);
			node = percent;
		}
		return node;
	}

	private MarkupNode parseUnary() {
		if (accept('-')) {
			FormulaToken negation = FormulaToken.newNegation();
			negation.setOperand(parseUnary());
			return negation;
		}
		if (accept('+')) {
			FormulaToken plus = FormulaToken.newUnaryPlus();
			plus.setOperand(parseUnary());
			return plus;
		}
		return parseRange();
	}

	/** References joined by ':' (A1:B2, Sheet1!A1:B2, A:A, 1:1). */
	private MarkupNode parseRange() {
		MarkupNode left = parsePrimary();
		while (accept(':')) {
			left = binary(BinaryOperator.newRange(), left, parsePrimary());
		}
		return left;
	}

	private MarkupNode parsePrimary() {
		skipSpaces();
		if (pos >= end) {
			reportError("Invalid formula: an operand is missing at the end.");
		}
		char c = text[pos];
		if (c == '(') {
			pos++;
			MarkupNode inner = parseComparison();
			// Inside parentheses ',' joins references into a union, as in SUM((A1,B2)).
			while (accept(groupSeparator)) {
				inner = binary(BinaryOperator.newUnion(), inner, parseComparison());
			}
			expect(')');
			FormulaToken parentheses = FormulaToken.newParentheses();
			parentheses.setOperand(inner);
			return parentheses;
		}
		if (c == '"') {
			return TextNode.ofString(readString());
		}
		if (c == '{') {
			pos++;
			return parseArray();
		}
		if (c == '#') {
			return parseError();
		}
		if (isDigit(c) || c == escapeChar && pos + 1 < end && isDigit(text[pos + 1])) {
			int start = pos;
			double number = readNumber();
			// A number followed by ':' is a row range such as 1:3; it stays a reference operand.
			if (pos < end && (text[pos] == ':' || Character.isLetter(text[pos]) || text[pos] == '!')) {
				pos = start;
			} else {
				return new NumberToken(number);
			}
		}
		return parseName();
	}

	/** A name, a reference or a function call; a sheet qualifier before '!' makes a reference operator. */
	private MarkupNode parseName() {
		int start = pos;
		if (text[pos] == '\'') {
			pos++;
			while (pos < end) {
				if (text[pos] == '\'') {
					if (pos + 1 < end && text[pos + 1] == '\'') {
						pos += 2;
						continue;
					}
					break;
				}
				pos++;
			}
			if (pos >= end) {
				reportError("Invalid formula: a quoted sheet name is not closed.");
			}
			pos++;
			if (pos >= end || text[pos] != '!') {
				reportError("Invalid formula: a quoted name must be followed by '!'.");
			}
		} else {
			while (pos < end && isNameChar(text[pos])) {
				if (text[pos] == '[') {
					while (pos < end && text[pos] != ']') {
						pos++;
					}
				}
				pos++;
			}
		}
		if (pos == start) {
			reportError(new StringBuilder("Invalid formula: unexpected '").append(text[pos]).append("'."));
		}
		// A quoted name's operand is the text inside the quotes (Operand.isQuoted looks before it).
		boolean quoted = text[start] == '\'';
		Operand operand = Operand.createRange(quoted ? start + 1 : start, pos - start - (quoted ? 2 : 0));
		if (pos < end && text[pos] == '!') {
			pos++;
			if (pos >= end) {
				reportError("Invalid formula: a reference is missing after '!'.");
			}
			MarkupNode target = parseName();
			return binary(BinaryOperator.newRef(), operand, target);
		}
		skipSpaces();
		if (pos < end && text[pos] == '(') {
			pos++;
			String name = new String(text, start, pos - 1 - start).trim();
			return parseFunction(name);
		}
		return operand;
	}

	private MarkupNode parseFunction(String name) {
		java.util.ArrayList<MarkupNode> args = new java.util.ArrayList<>();
		skipSpaces();
		if (!accept(')')) {
			while (true) {
				skipSpaces();
				if (pos < end && (text[pos] == groupSeparator || text[pos] == ')')) {
					args.add(MissOperand.INSTANCE);
				} else {
					args.add(parseComparison());
				}
				if (accept(groupSeparator)) {
					continue;
				}
				expect(')');
				break;
			}
		}
		FunctionDef def = FunctionDef.lookup(FunctionDef.normalize(name));
		if (def == null) {
			def = FunctionDef.ofName(name);
		}
		return ParsedFunction.createFunction(def, args.toArray(new MarkupNode[0]), this);
	}

	/** {1,2;3,4}: constants by rows. */
	private MarkupNode parseArray() {
		java.util.ArrayList<MarkupNode[]> rows = new java.util.ArrayList<>();
		java.util.ArrayList<MarkupNode> row = new java.util.ArrayList<>();
		while (true) {
			skipSpaces();
			boolean negative = accept('-');
			MarkupNode item = parsePrimary();
			if (negative) {
				FormulaToken negation = FormulaToken.newNegation();
				negation.setOperand(item);
				item = negation;
			}
			row.add(item);
			if (accept(decimalSeparator)) {
				continue;
			}
			if (accept(terminator)) {
				rows.add(row.toArray(new MarkupNode[0]));
				row = new java.util.ArrayList<>();
				continue;
			}
			expect('}');
			rows.add(row.toArray(new MarkupNode[0]));
			return new ArrayNode(rows.toArray(new MarkupNode[0][]));
		}
	}

	private MarkupNode parseError() {
		for (int length = 7; length >= 4; length--) {
			if (pos + length <= end) {
				ErrorValue error = ErrorValue.fromString(new String(text, pos, length).toUpperCase());
				if (error != null) {
					pos += length;
					return error;
				}
			}
		}
		reportError("Invalid formula: unknown error value.");
		return null;
	}

	private String readString() {
		StringBuilder builder = new StringBuilder();
		pos++;
		while (true) {
			if (pos >= end) {
				reportError("Invalid formula: a string is not closed.");
			}
			char c = text[pos++];
			if (c == '"') {
				if (pos < end && text[pos] == '"') {
					builder.append('"');
					pos++;
					continue;
				}
				return builder.toString();
			}
			builder.append(c);
		}
	}

	private double readNumber() {
		StringBuilder digits = new StringBuilder();
		while (pos < end && isDigit(text[pos])) {
			digits.append(text[pos++]);
		}
		if (pos < end && text[pos] == escapeChar) {
			digits.append('.');
			pos++;
			while (pos < end && isDigit(text[pos])) {
				digits.append(text[pos++]);
			}
		}
		if (pos < end && (text[pos] == 'E' || text[pos] == 'e')) {
			int mark = pos;
			StringBuilder exponent = new StringBuilder("E");
			pos++;
			if (pos < end && (text[pos] == '+' || text[pos] == '-')) {
				exponent.append(text[pos++]);
			}
			if (pos < end && isDigit(text[pos])) {
				while (pos < end && isDigit(text[pos])) {
					exponent.append(text[pos++]);
				}
				digits.append(exponent);
			} else {
				pos = mark;
			}
		}
		return Double.parseDouble(digits.toString());
	}

	private void expect(char c) {
		if (!accept(c)) {
			reportError(new StringBuilder("Invalid formula: '").append(c).append("' expected."));
		}
	}

	private static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}

	/** Characters of names, cell references and book qualifiers ([1]Sheet1). */
	private static boolean isNameChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '$' || c == '\\' || c == '?' || c == '['
				|| c > 127;
	}

	// Writing formulas as text: the node trees' appendText and stored token bytes.

	void setOwner(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	/** Error texts (#REF!, #DIV/0! ...) as the formula text holds them: the same in every mode. */
	String quote(String text) {
		return text;
	}

	/**
	 * A name from another book, by link table entry: "[n]name" with the book's index in the
	 * xlsx form (mode 1), "[book]name" with the book's name otherwise (as FormulaToken3 reads them).
	 */
	String externalName(int linkIndex, String name) {
		int book = owner.getLinkTable().getBookIndex(linkIndex);
		if (book < 0) {
			return name;
		}
		if (mode == 1) {
			return "[" + book + "]" + name;
		}
		return "[" + owner.getNameTable().getRecord(book).getName() + "]" + name;
	}

	/** A name local to a sheet: "Sheet!name", the sheet name quoted when needed. */
	String definedName(int sheetIndex, String name) {
		if (sheetIndex < 0 || sheetIndex >= owner.getCount()) {
			return name;
		}
		return SheetNameFormatter.quote(owner.get(sheetIndex).getName()) + "!" + name;
	}

	/**
	 * Writes stored formula token bytes as "=" and the formula's text, reading them in the
	 * workbook's token form (RefEvaluator) at this context's sheet.
	 */
	void appendFormula(byte[] data, int offset, int length, StringBuilder out) {
		CellEvaluator evaluator = sheet != null ? new CellEvaluator(sheet, 0, null) : new CellEvaluator(workbook, 0, null);
		// Relative (offset) references are read from this context's cell; 3-D ones only when the
		// tokens are marked relative (pending), as a shared formula's are.
		evaluator.row = this.row;
		evaluator.column = this.column;
		evaluator.pending = this.relative;
		Evaluator root = new RefEvaluator(evaluator, data, offset, length, false).parse();
		out.append('=');
		root.appendText(out, this);
	}

	/** Reference to the sheet of this workbook called sheetName (a table's own sheet). */
	FormulaToken4 findSheetToken(String sheetName) {
		return sheetRef(book.findSheetByName(sheetName).getIndex());
	}

	/**
	 * The text of stored formula tokens, read at (row, column) of this context's sheet (-1: none
	 * given); a length of 0 or less means the bytes start with their own length. The leading "="
	 * is kept only with withEquals.
	 */
	String toFormulaText(int row, int column, byte[] data, int offset, int length, boolean withEquals, boolean r1c1) {
		if (row >= 0) {
			this.row = row;
		}
		if (column >= 0) {
			this.column = (short) column;
		}
		StringBuilder out = new StringBuilder();
		appendFormula(data, offset, length > 0 ? length : -1, out);
		return withEquals || out.length() == 0 ? out.toString() : out.substring(1);
	}

	/** The sheet the formulas compiled next belong to. */
	void setSheet(Sheet sheet) {
		this.sheet = sheet;
	}
}
