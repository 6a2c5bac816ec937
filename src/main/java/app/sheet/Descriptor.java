package app.sheet;

import java.util.ArrayList;

/**
 * A function call in a formula ready to evaluate (kind 6): the operand class it is used with
 * (32 reference, 64 value, 96 array), the function and its argument nodes. calculate gives the
 * function's value at the evaluator's cell: aggregates feed the values of their arguments to the
 * engine's aggregate classes (MinimumTracker, MaxTracker, ProductAggregate, StatisticAggregate,
 * GeometricMeanFunction ...), paired functions to its pair accumulators (CorrelationAccumulator,
 * ForecastAccumulator ...). A function the engine does not calculate gives #NAME?.
 */
class Descriptor extends Evaluator {
	private final int operandClass;
	private final FunctionDef function;
	private final Evaluator[] arguments;

	Descriptor(int operandClass, FunctionDef function, Evaluator[] arguments) {
		this.operandClass = operandClass;
		this.function = function;
		this.arguments = arguments;
	}

	int getId() {
		return operandClass;
	}

	int getFirst() {
		return operandClass;
	}

	FunctionDef getFlags() {
		return function;
	}

	FunctionDef getLast() {
		return function;
	}

	FunctionDef getMode() {
		return function;
	}

	FunctionDef getFunction() {
		return function;
	}

	FunctionDef getFunctionInfo() {
		return function;
	}

	Evaluator[] getArguments() {
		return arguments;
	}

	Evaluator[] getSegments() {
		return arguments;
	}

	int getArgumentCount() {
		return arguments == null ? 0 : arguments.length;
	}

	/**
	 * Whether the call refers to the evaluator's cell, so that it cannot be calculated there yet
	 * (the array and table states ask before they resolve it).
	 */
	boolean isBlocked(CellEvaluator evaluator, boolean deep) {
		return refersTo(evaluator, deep);
	}

	boolean isStale(CellEvaluator evaluator, boolean deep) {
		return refersTo(evaluator, deep);
	}

	/** Drops the value kept from the last calculation before the call is resolved again. */
	void prepare() {
		flushCache();
	}

	void invalidate() {
		flushCache();
	}

	@Override
	public int kind() {
		return 6;
	}

	@Override
	public int getValueClass() {
		return operandClass;
	}

	@Override
	protected Evaluator evaluate(CellEvaluator evaluator) {
		return calculate(evaluator);
	}

	@Override
	public Evaluator resolve(CellEvaluator evaluator) {
		Evaluator value = calculate(evaluator);
		return value.isReference() ? value.resolve(evaluator) : value;
	}

	@Override
	public NumericValue evaluate(CellEvaluator evaluator, int mode) {
		return resolve(evaluator).evaluate(evaluator, mode);
	}

	@Override
	public boolean refersTo(CellEvaluator target, boolean deep) {
		for (int i = 0; i < getArgumentCount(); i++) {
			if (arguments[i] != null && arguments[i].refersTo(target, deep)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isVolatile(CellEvaluator evaluator, boolean deep) {
		if (function.isVolatile()) {
			return true;
		}
		for (int i = 0; deep && i < getArgumentCount(); i++) {
			if (arguments[i] != null && arguments[i].isVolatile(evaluator, true)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void appendText(StringBuilder builder, ParseContext context) {
		builder.append(function.getName()).append('(');
		for (int i = 0; i < getArgumentCount(); i++) {
			if (i > 0) {
				builder.append(',');
			}
			if (arguments[i] != null) {
				arguments[i].appendText(builder, context);
			}
		}
		builder.append(')');
	}

	/** The cells the call refers to (OFFSET, INDEX ...), as a cursor; null when it gives a value. */
	CellRangeCursor resolveRange(CellEvaluator evaluator, boolean arrayOp) {
		return calculate(evaluator).toRange(evaluator, arrayOp);
	}

	/** The function's value at the evaluator's cell. */
	Evaluator calculate(CellEvaluator evaluator) {
		int count = getArgumentCount();
		if (count < function.getMinArgs() || count > function.getMaxArgs()) {
			return ErrorValue.valueError;
		}
		switch (function.getCode()) {
		case 0: // COUNT
			return aggregate(new ReferenceCounter(false, false), evaluator);
		case 169: // COUNTA
			return aggregate(new ReferenceCounter(true, false), evaluator);
		case 336: // CONCATENATE
			return join(new TextJoiner(false, ""), 0, evaluator);
		case 4: // SUM
		case 5: // AVERAGE
		case 361: // AVERAGEA
		case 46: // VAR
		case 194: // VARP
			return sumOrMean(evaluator);
		case 6: // MIN
			return aggregate(new MinimumTracker(false, false), evaluator);
		case 363: // MINA
			return aggregate(new MinimumTracker(true, false), evaluator);
		case 7: // MAX
			return aggregate(new MaxTracker(false, false), evaluator);
		case 362: // MAXA
			return aggregate(new MaxTracker(true, false), evaluator);
		case 183: // PRODUCT
			return aggregate(new ProductAggregate(false), evaluator);
		case 319: // GEOMEAN
			return aggregate(new GeometricMeanFunction(), evaluator);
		case 12: // STDEV
		case 193: // STDEVP
		case 227: // MEDIAN
		case 269: // AVEDEV
		case 318: // DEVSQ
		case 322: // KURT
		case 323: // SKEW
		case 364: // STDEVPA
		case 366: // STDEVA
			return aggregate(new StatisticAggregate(function.getCode(), false), evaluator);
		case 328: // PERCENTILE
			return percentile(evaluator);
		case 307: // CORREL
			return pairs(new CorrelationAccumulator(), arguments[0], arguments[1], evaluator);
		case 304: // SUMX2MY2
			return pairs(new SumX2My2Accumulator(), arguments[0], arguments[1], evaluator);
		case 309: // FORECAST
			// The accumulator takes the known y first and the known x second.
			return pairs(new ForecastAccumulator(309, evaluator, arguments[0]), arguments[1], arguments[2], evaluator);
		case 1: // IF
			return conditional(evaluator);
		case 100: // CHOOSE
			return choose(evaluator);
		case 36: // AND
		case 37: // OR
			return logical(evaluator, function.getCode() == 36);
		case 38: { // NOT
			Evaluator value = valueOf(0, evaluator);
			if (value.isError()) {
				return value;
			}
			BooleanValue b = value.toLogical(evaluator);
			return b == null ? ErrorValue.valueError : b.isTrue() ? BooleanValue.FALSE_VALUE : BooleanValue.TRUE_VALUE;
		}
		case 34: // TRUE
			return BooleanValue.TRUE_VALUE;
		case 35: // FALSE
			return BooleanValue.FALSE_VALUE;
		case 10: // NA
			return ErrorValue.naError;
		case 2: // ISNA
			return valueOf(0, evaluator) == ErrorValue.naError ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE;
		case 3: // ISERROR
			return valueOf(0, evaluator).isError() ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE;
		case 127: // ISTEXT
		case 128: // ISNUMBER
		case 129: { // ISBLANK
			// Of the value itself: a reference gives its cell's, text never counts as a number.
			int kind = valueOf(0, evaluator).kind();
			boolean is = function.getCode() == 127 ? kind == 2 : function.getCode() == 128 ? kind == 3 : kind == 10;
			return is ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE;
		}
		case 102: // VLOOKUP
		case 101: // HLOOKUP
			return lookup(evaluator, function.getCode() == 102);
		case 64: // MATCH
			return match(evaluator);
		case 65: // DATE
			return date(evaluator);
		case 67: // DAY
		case 68: // MONTH
		case 69: // YEAR
			return datePart(evaluator, function.getCode());
		case 480: { // IFERROR
			Evaluator value = valueOf(0, evaluator);
			return value.isError() ? branch(1, evaluator) : value;
		}
		case 86: // TYPE
			return type(evaluator);
		case 28: // LOOKUP
			return vectorLookup(evaluator);
		case 29: // INDEX
			return index(evaluator);
		case 78: // OFFSET
			return offset(evaluator);
		case 148: { // INDIRECT: the reference an A1 text names, compiled as a cell's formula is
			Evaluator text = valueOf(0, evaluator);
			if (text.isError()) {
				return text;
			}
			try {
				ParseContext context = new ParseContext(evaluator.getSheets().getOwner(), 0, false);
				context.init();
				byte[] tokens = context.compile(text.asText(evaluator).getValue());
				Evaluator reference = tokens == null ? null : new RefEvaluator(evaluator, tokens, 0, -1).parse();
				return reference instanceof ParsedToken ? reference : ErrorValue.refError;
			} catch (CellShiftException e) {
				return ErrorValue.refError;
			}
		}
		case 8: // ROW
		case 9: // COLUMN
		case 76: // ROWS
		case 77: { // COLUMNS
			// ROW and COLUMN without a reference are the formula's own cell's.
			int code = function.getCode();
			if (count == 0) {
				return new NumericValue((code == 8 ? evaluator.row : evaluator.column) + 1);
			}
			ParsedToken reference = referenceOf(0, evaluator);
			if (reference == null) {
				Evaluator value = valueOf(0, evaluator);
				return value.isError() ? value : ErrorValue.valueError;
			}
			ReferenceOperand area = reference.getOperand();
			return new NumericValue(code == 8 ? area.getRow() + 1 : code == 9 ? area.getCol() + 1
					: code == 76 ? area.getLastRow() - area.getRow() + 1 : area.getLastCol() - area.getCol() + 1);
		}
		case 344: { // SUBTOTAL
			NumericValue number = numberOf(0, evaluator);
			if (number == null) {
				Evaluator value = valueOf(0, evaluator);
				return value.isError() ? value : ErrorValue.valueError;
			}
			// 1-11 name AVERAGE, COUNT, COUNTA, MAX, MIN, PRODUCT, STDEV, STDEVP, SUM, VAR, VARP;
			// 101-111 the same without hidden rows, which the cells read here do not tell apart.
			int which = (int) number.getValue();
			which = which > 100 ? which - 100 : which;
			if (which < 1 || which > 11) {
				return ErrorValue.valueError;
			}
			int[] codes = { 5, 0, 169, 7, 6, 183, 12, 193, 4, 46, 194 };
			Evaluator[] rest = java.util.Arrays.copyOfRange(arguments, 1, count);
			return new Descriptor(operandClass, FunctionDef.byCode(codes[which - 1]), rest).calculate(evaluator);
		}
		case 60: // RATE
			return rate(evaluator);
		case 184: // FACT
		case 271: // GAMMALN
		case 270: // BETADIST
		case 281: // FDIST
		case 282: // FINV
		case 293: // NORMDIST
		case 294: // NORMSDIST
		case 295: // NORMINV
		case 296: // NORMSINV
			return distribution(evaluator, function.getCode());
		case 20: // SQRT
		case 24: // ABS
		case 25: // INT
		case 27: // ROUND
		case 212: // ROUNDUP
		case 213: // ROUNDDOWN
		case 39: // MOD
			return arithmetic(evaluator, function.getCode());
		case 32: // LEN
		case 112: // LOWER
		case 113: // UPPER
		case 115: // LEFT
		case 116: // RIGHT
		case 31: // MID
		case 118: // TRIM
		case 30: // REPT
		case 124: // FIND
		case 120: // SUBSTITUTE
		case 117: // EXACT
		case 82: // SEARCH
		case 114: // PROPER
		case 111: // CHAR
		case 121: // CODE
			return textPart(evaluator, function.getCode());
		case 33: { // VALUE
			NumericValue number = numberOf(0, evaluator);
			Evaluator value = valueOf(0, evaluator);
			return value.isError() ? value : number == null ? ErrorValue.valueError : number;
		}
		case 48: { // TEXT: the value shown through the number format given
			Evaluator value = valueOf(0, evaluator);
			Evaluator format = valueOf(1, evaluator);
			if (value.isError() || format.isError()) {
				return value.isError() ? value : format;
			}
			NumericValue number = value.kind() == 2 ? null : numberOf(0, evaluator);
			Object shown = number != null ? (Object) Double.valueOf(number.getValue()) : value.asText(evaluator).getValue();
			return new StringValue(FormatUtil.formatValue(evaluator.getSheets().getStringTable(), shown, format.asText(evaluator).getValue()));
		}
		case 345: // SUMIF
		case 346: // COUNTIF
			return conditionalIfs(evaluator, function.getCode() == 345 ? "SUMIF" : "COUNTIF");
		case 228: // SUMPRODUCT
			return sumProduct(evaluator);
		case 74: // NOW
		case 221: { // TODAY
			double now = evaluator.toDouble(DateValue.now());
			return new NumericValue(function.getCode() == 221 ? Math.floor(now) : now);
		}
		case 255: {
			String name = FunctionDef.normalize(function.getName());
			if ("MULTINOMIAL".equals(name)) {
				return aggregate(new MeanAccumulator(), evaluator);
			}
			if ("TEXTJOIN".equals(name) && count >= 3) {
				return textJoin(evaluator);
			}
			if ("FACTDOUBLE".equals(name) && count == 1) {
				return distribution(evaluator, -1);
			}
			if ("GCD".equals(name) && count >= 1) {
				return gcd(evaluator);
			}
			if ("XIRR".equals(name) && count >= 2 && count <= 3) {
				return xirr(evaluator);
			}
			if (name.matches("SUMIFS|COUNTIFS|AVERAGEIFS|MAXIFS|MINIFS") && count >= 2 || "AVERAGEIF".equals(name) && count >= 2 && count <= 3) {
				return conditionalIfs(evaluator, name);
			}
			return ErrorValue.nameError;
		}
		default:
			return ErrorValue.nameError;
		}
	}

	/** The value of argument index as an operand: a reference gives the referred cell's value. */
	private Evaluator valueOf(int index, CellEvaluator evaluator) {
		Evaluator argument = arguments[index];
		return argument == null ? NullValue.INSTANCE : argument.evaluateIn(evaluator);
	}

	/** The number of argument index, or null when it has none. */
	private NumericValue numberOf(int index, CellEvaluator evaluator) {
		return valueOf(index, evaluator).evaluate(evaluator, 0);
	}

	/**
	 * The values an argument stands for: the cells of a reference (blank cells as NullValue), the
	 * elements of an array, else its value. Returns whether they come from a reference or array.
	 */
	private static boolean valuesOf(Evaluator argument, CellEvaluator evaluator, ArrayList<Evaluator> into) {
		if (argument == null) {
			into.add(NullValue.INSTANCE);
			return false;
		}
		Evaluator value = argument.evaluate(evaluator);
		if (value instanceof ParsedToken) {
			ParsedToken token = (ParsedToken) value;
			Worksheet worksheet = token.worksheetOf(evaluator);
			if (worksheet == null) {
				into.add(ErrorValue.refError);
				return false;
			}
			ReferenceOperand operand = token.getOperand();
			for (int row = operand.getRow(); row <= operand.getLastRow(); row++) {
				for (int col = operand.getCol(); col <= operand.getLastCol(); col++) {
					into.add(ParsedToken.valueAt(worksheet, row, col, evaluator));
				}
			}
			return true;
		}
		if (value instanceof ArrayConstant) {
			// The elements of an array count as the cells of a reference do.
			ArrayConstant array = (ArrayConstant) value;
			for (int row = 0; row < array.getMinLength(); row++) {
				for (Evaluator element : array.getRules(row)) {
					into.add(element == null ? NullValue.INSTANCE : element);
				}
			}
			return true;
		}
		into.add(value.isReference() ? value.resolve(evaluator) : value);
		return false;
	}

	/**
	 * Feeds every argument's values to the aggregate (ReferenceResolver.filter); the first error
	 * that ends it is the result, else the aggregate's result.
	 */
	private Evaluator aggregate(ReferenceResolver aggregate, CellEvaluator evaluator) {
		ArrayList<Evaluator> values = new ArrayList<>();
		for (int i = 0; i < getArgumentCount(); i++) {
			values.clear();
			boolean fromReference = valuesOf(arguments[i], evaluator, values);
			for (Evaluator value : values) {
				Evaluator end = aggregate.filter(value, evaluator, fromReference);
				if (end != null && end.kind() == 0) {
					return end;
				}
			}
		}
		return aggregate.createEmpty();
	}

	/** Joins the texts of the arguments from first on; an error among them is the result. */
	private Evaluator join(TextJoiner joiner, int first, CellEvaluator evaluator) {
		ArrayList<Evaluator> values = new ArrayList<>();
		for (int i = first; i < getArgumentCount(); i++) {
			values.clear();
			boolean fromReference = valuesOf(arguments[i], evaluator, values);
			for (Evaluator value : values) {
				if (value.isError()) {
					return value;
				}
				joiner.filter(value, evaluator, fromReference);
			}
		}
		return joiner.createEmpty();
	}

	/** TEXTJOIN(delimiter, ignore_empty, text1, ...). */
	private Evaluator textJoin(CellEvaluator evaluator) {
		Evaluator delimiter = valueOf(0, evaluator);
		Evaluator ignoreEmpty = valueOf(1, evaluator);
		if (delimiter.isError()) {
			return delimiter;
		}
		if (ignoreEmpty.isError()) {
			return ignoreEmpty;
		}
		BooleanValue skip = ignoreEmpty.toLogical(evaluator);
		if (skip == null) {
			return ErrorValue.valueError;
		}
		return join(new TextJoiner(skip.isTrue(), delimiter.asText(evaluator).getValue()), 2, evaluator);
	}

	/** SUM, AVERAGE(A), VAR and VARP over the numbers the arguments give. */
	private Evaluator sumOrMean(CellEvaluator evaluator) {
		int code = function.getCode();
		DoubleArrayWriter numbers = new DoubleArrayWriter(16, code == 361, false, false);
		Evaluator end = aggregate(numbers, evaluator);
		if (end != null && end.kind() == 0) {
			return end;
		}
		double[] data = numbers.getData();
		int size = numbers.getSize();
		switch (code) {
		case 4:
			return new NumericValue(Statistics.sum(data, 0, size));
		case 46:
		case 194:
			int divisor = code == 46 ? size - 1 : size;
			return divisor < 1 ? ErrorValue.divZero : new NumericValue(Statistics.sumOfSquaredDeviations(data, 0, size) / divisor);
		default:
			return size == 0 ? ErrorValue.divZero : new NumericValue(Statistics.mean(data, 0, size));
		}
	}

	/** PERCENTILE(array, k): linear interpolation between the sorted values; k outside 0..1 is #NUM!. */
	private Evaluator percentile(CellEvaluator evaluator) {
		NumericValue k = numberOf(1, evaluator);
		if (k == null) {
			return ErrorValue.valueError;
		}
		DoubleArrayWriter numbers = new DoubleArrayWriter(16, false, false, false);
		Evaluator end = numbersOf(0, evaluator, numbers);
		if (end != null) {
			return end;
		}
		int size = numbers.getSize();
		double p = k.getValue();
		if (size == 0 || p < 0 || p > 1) {
			return ErrorValue.numError;
		}
		double[] data = java.util.Arrays.copyOf(numbers.getData(), size);
		java.util.Arrays.sort(data);
		double rank = p * (size - 1);
		int low = (int) Math.floor(rank);
		int high = Math.min(low + 1, size - 1);
		return new NumericValue(data[low] + (rank - low) * (data[high] - data[low]));
	}

	/**
	 * Feeds the pairs of two equally long arguments to the accumulator; pairs where either is not
	 * a number are skipped, an error in either is the result, arguments of different sizes give
	 * #N/A, no pair the accumulator's empty value.
	 */
	private static Evaluator pairs(PairAccumulator accumulator, Evaluator first, Evaluator second, CellEvaluator evaluator) {
		ArrayList<Evaluator> xs = new ArrayList<>();
		ArrayList<Evaluator> ys = new ArrayList<>();
		valuesOf(first, evaluator, xs);
		valuesOf(second, evaluator, ys);
		if (xs.size() != ys.size()) {
			return ErrorValue.naError;
		}
		boolean any = false;
		for (int i = 0; i < xs.size(); i++) {
			Evaluator x = xs.get(i);
			Evaluator y = ys.get(i);
			if (x.isError()) {
				return x;
			}
			if (y.isError()) {
				return y;
			}
			if (x.kind() != 3 || y.kind() != 3) {
				continue;
			}
			any = true;
			Evaluator end = accumulator.createRange(((NumericValue) x).getValue(), ((NumericValue) y).getValue());
			if (end != null && end.kind() == 0) {
				return end;
			}
		}
		return any ? accumulator.getDefault() : accumulator.getEmpty();
	}

	/** IF: only the branch the condition chooses is calculated; a missing else gives FALSE. */
	private Evaluator conditional(CellEvaluator evaluator) {
		Evaluator condition = valueOf(0, evaluator);
		if (condition.isError()) {
			return condition;
		}
		BooleanValue test = condition.toLogical(evaluator);
		if (test == null) {
			return ErrorValue.valueError;
		}
		if (test.isTrue()) {
			return branch(1, evaluator);
		}
		return getArgumentCount() > 2 ? branch(2, evaluator) : BooleanValue.FALSE_VALUE;
	}

	private Evaluator branch(int index, CellEvaluator evaluator) {
		Evaluator argument = arguments[index];
		return argument == null ? NumericValue.ZERO : argument.evaluate(evaluator);
	}

	/** CHOOSE(index, value1, ...): index 1 picks value1; outside the values #VALUE!. */
	private Evaluator choose(CellEvaluator evaluator) {
		NumericValue index = numberOf(0, evaluator);
		if (index == null) {
			Evaluator value = valueOf(0, evaluator);
			return value.isError() ? value : ErrorValue.valueError;
		}
		int i = (int) index.getValue();
		if (i < 1 || i >= getArgumentCount()) {
			return ErrorValue.valueError;
		}
		return branch(i, evaluator);
	}

	/** AND/OR over the logical values of the arguments (blanks and text in references skipped). */
	private Evaluator logical(CellEvaluator evaluator, boolean and) {
		ArrayList<Evaluator> values = new ArrayList<>();
		boolean result = and;
		boolean any = false;
		for (int i = 0; i < getArgumentCount(); i++) {
			values.clear();
			boolean fromReference = valuesOf(arguments[i], evaluator, values);
			for (Evaluator value : values) {
				if (value.isError()) {
					return value;
				}
				if (value.kind() == 10 || fromReference && value.kind() == 2) {
					continue;
				}
				BooleanValue b = value.toLogical(evaluator);
				if (b == null) {
					return ErrorValue.valueError;
				}
				any = true;
				result = and ? result && b.isTrue() : result || b.isTrue();
			}
		}
		return !any ? ErrorValue.valueError : result ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE;
	}

	/**
	 * Compares a lookup key with a value of the same kind in the order of the comparison
	 * operators (ValueEquality: text without regard to case); values of other kinds give null.
	 */
	private static Integer compareKey(Evaluator key, Evaluator value, CellEvaluator evaluator) {
		if (key.kind() != value.kind() || key.kind() != 1 && key.kind() != 2 && key.kind() != 3) {
			return null;
		}
		return ValueEquality.compare(key, value, evaluator);
	}

	/**
	 * The position (0-based) of key in values: exact finds the first equal value; otherwise values
	 * are taken as sorted ascending and the last one not greater than key is found. -1 when there
	 * is none.
	 */
	private static int find(Evaluator key, ArrayList<Evaluator> values, boolean exact, CellEvaluator evaluator) {
		int found = -1;
		for (int i = 0; i < values.size(); i++) {
			Integer c = compareKey(key, values.get(i), evaluator);
			if (c == null) {
				continue;
			}
			if (c == 0 && exact) {
				return i;
			}
			if (!exact) {
				if (c < 0) {
					break;
				}
				found = i;
			}
		}
		return found;
	}

	/** VLOOKUP/HLOOKUP(key, table, index, [sorted]): the value in row/column index of the match. */
	private Evaluator lookup(CellEvaluator evaluator, boolean vertical) {
		Evaluator key = valueOf(0, evaluator);
		if (key.isError()) {
			return key;
		}
		Evaluator table = arguments[1] == null ? null : arguments[1].evaluate(evaluator);
		if (!(table instanceof ParsedToken)) {
			return table != null && table.isError() ? table : ErrorValue.naError;
		}
		NumericValue index = numberOf(2, evaluator);
		if (index == null) {
			return ErrorValue.valueError;
		}
		boolean exact = false;
		if (getArgumentCount() > 3) {
			BooleanValue sorted = valueOf(3, evaluator).toLogical(evaluator);
			exact = sorted != null && !sorted.isTrue();
		}
		ParsedToken token = (ParsedToken) table;
		Worksheet worksheet = token.worksheetOf(evaluator);
		if (worksheet == null) {
			return ErrorValue.refError;
		}
		ReferenceOperand area = token.getOperand();
		int offset = (int) index.getValue() - 1;
		int span = vertical ? area.getLastCol() - area.getCol() : area.getLastRow() - area.getRow();
		if (offset < 0) {
			return ErrorValue.valueError;
		}
		if (offset > span) {
			return ErrorValue.refError;
		}
		ArrayList<Evaluator> keys = new ArrayList<>();
		int length = vertical ? area.getLastRow() - area.getRow() : area.getLastCol() - area.getCol();
		for (int i = 0; i <= length; i++) {
			keys.add(vertical ? ParsedToken.valueAt(worksheet, area.getRow() + i, area.getCol(), evaluator)
					: ParsedToken.valueAt(worksheet, area.getRow(), area.getCol() + i, evaluator));
		}
		int at = find(key, keys, exact, evaluator);
		if (at < 0) {
			return ErrorValue.naError;
		}
		return vertical ? ParsedToken.valueAt(worksheet, area.getRow() + at, area.getCol() + offset, evaluator)
				: ParsedToken.valueAt(worksheet, area.getRow() + offset, area.getCol() + at, evaluator);
	}

	/** MATCH(key, values, [type]): the 1-based position; type 0 exact, 1 (default) sorted ascending. */
	private Evaluator match(CellEvaluator evaluator) {
		Evaluator key = valueOf(0, evaluator);
		if (key.isError()) {
			return key;
		}
		int type = 1;
		if (getArgumentCount() > 2) {
			NumericValue t = numberOf(2, evaluator);
			if (t == null) {
				return ErrorValue.valueError;
			}
			type = (int) Math.signum(t.getValue());
		}
		ArrayList<Evaluator> values = new ArrayList<>();
		valuesOf(arguments[1], evaluator, values);
		int at;
		if (type < 0) {
			// Sorted descending: the last value not smaller than key.
			at = -1;
			for (int i = 0; i < values.size(); i++) {
				Integer c = compareKey(key, values.get(i), evaluator);
				if (c == null) {
					continue;
				}
				if (c > 0) {
					break;
				}
				at = i;
			}
		} else {
			at = find(key, values, type == 0, evaluator);
		}
		return at < 0 ? ErrorValue.naError : new NumericValue(at + 1);
	}

	/** DATE(year, month, day): months and days outside their range roll over. */
	private Evaluator date(CellEvaluator evaluator) {
		NumericValue[] parts = new NumericValue[3];
		for (int i = 0; i < 3; i++) {
			parts[i] = numberOf(i, evaluator);
			if (parts[i] == null) {
				Evaluator value = valueOf(i, evaluator);
				return value.isError() ? value : ErrorValue.valueError;
			}
		}
		int year = (int) parts[0].getValue();
		if (year < 1900) {
			year += 1900;
		}
		int month = (int) parts[1].getValue() - 1;
		year += Math.floorDiv(month, 12);
		month = Math.floorMod(month, 12) + 1;
		DateValue first = new DateValue(year, month, 1);
		double serial = evaluator.toDouble(first) + (int) parts[2].getValue() - 1;
		return evaluator.isInRange(serial) ? new NumericValue(serial) : ErrorValue.numError;
	}

	/** DAY, MONTH and YEAR of a date serial number. */
	private Evaluator datePart(CellEvaluator evaluator, int code) {
		NumericValue serial = numberOf(0, evaluator);
		if (serial == null) {
			Evaluator value = valueOf(0, evaluator);
			return value.isError() ? value : ErrorValue.valueError;
		}
		if (!evaluator.isInRange(serial.getValue())) {
			return ErrorValue.numError;
		}
		DateValue date = evaluator.fromDouble(Math.floor(serial.getValue()));
		return new NumericValue(code == 67 ? date.getDay() : code == 68 ? date.getMonth() : date.getYear());
	}

	/** RATE(nper, pmt, pv, [fv], [type], [guess]): solved by GrowthFunction from guess (0.1). */
	private Evaluator rate(CellEvaluator evaluator) {
		double[] values = { 0, 0, 0, 0, 0, 0.1 };
		for (int i = 0; i < getArgumentCount(); i++) {
			if (arguments[i] == null) {
				continue;
			}
			NumericValue number = numberOf(i, evaluator);
			if (number == null) {
				Evaluator value = valueOf(i, evaluator);
				return value.isError() ? value : ErrorValue.valueError;
			}
			values[i] = number.getValue();
		}
		return GrowthFunction.solve(values[0], values[1], values[2], values[3], values[4] != 0 ? 1 : 0, values[5]);
	}

	/** The numbers of one argument (an error it holds ends with that error). */
	private Evaluator numbersOf(int index, CellEvaluator evaluator, DoubleArrayWriter into) {
		ArrayList<Evaluator> values = new ArrayList<>();
		boolean fromReference = valuesOf(arguments[index], evaluator, values);
		for (Evaluator value : values) {
			Evaluator end = into.filter(value, evaluator, fromReference);
			if (end != null && end.kind() == 0) {
				return end;
			}
		}
		return null;
	}

	/** XIRR(values, dates, [guess]): XirrSolver over the flows and their day numbers. */
	private Evaluator xirr(CellEvaluator evaluator) {
		DoubleArrayWriter flows = new DoubleArrayWriter(16, false, false, false);
		DoubleArrayWriter dates = new DoubleArrayWriter(16, false, false, false);
		Evaluator end = numbersOf(0, evaluator, flows);
		if (end == null) {
			end = numbersOf(1, evaluator, dates);
		}
		if (end != null) {
			return end;
		}
		int size = flows.getSize();
		if (size == 0 || size != dates.getSize()) {
			return ErrorValue.numError;
		}
		int[] days = new int[size];
		for (int i = 0; i < size; i++) {
			days[i] = (int) dates.getData()[i];
		}
		double guess = 0.1;
		if (getArgumentCount() > 2 && arguments[2] != null) {
			NumericValue number = numberOf(2, evaluator);
			if (number == null) {
				return ErrorValue.valueError;
			}
			guess = number.getValue();
		}
		return XirrSolver.xirr(java.util.Arrays.copyOf(flows.getData(), size), days, guess);
	}

	/** TYPE: 1 number (and blank), 2 text, 4 logical value, 16 error, 64 array. */
	private Evaluator type(CellEvaluator evaluator) {
		Evaluator argument = arguments[0] == null ? NullValue.INSTANCE : arguments[0].evaluate(evaluator);
		if (argument.isArray()) {
			return new NumericValue(64);
		}
		switch (valueOf(0, evaluator).kind()) {
		case 0:
			return new NumericValue(16);
		case 1:
			return new NumericValue(4);
		case 2:
			return new NumericValue(2);
		default:
			return new NumericValue(1);
		}
	}

	/**
	 * LOOKUP(key, vector, [results]): the last value of the sorted vector not greater than key,
	 * or the value at its position in results.
	 */
	private Evaluator vectorLookup(CellEvaluator evaluator) {
		Evaluator key = valueOf(0, evaluator);
		if (key.isError()) {
			return key;
		}
		ArrayList<Evaluator> values = new ArrayList<>();
		valuesOf(arguments[1], evaluator, values);
		int at = find(key, values, false, evaluator);
		if (at < 0) {
			return ErrorValue.naError;
		}
		if (getArgumentCount() < 3) {
			return values.get(at);
		}
		ArrayList<Evaluator> results = new ArrayList<>();
		valuesOf(arguments[2], evaluator, results);
		return at < results.size() ? results.get(at) : ErrorValue.naError;
	}

	/** The reference an argument evaluates to, or null when it is not a reference. */
	private ParsedToken referenceOf(int index, CellEvaluator evaluator) {
		Evaluator value = arguments[index] == null ? null : arguments[index].evaluate(evaluator);
		return value instanceof ParsedToken ? (ParsedToken) value : null;
	}

	/** The integer of argument index, default when it is missing; null when it is not a number. */
	private Integer intOf(int index, CellEvaluator evaluator, int fallback) {
		if (index >= getArgumentCount() || arguments[index] == null) {
			return fallback;
		}
		NumericValue number = numberOf(index, evaluator);
		return number == null ? null : (int) number.getValue();
	}

	/**
	 * INDEX(reference, row, [column]): the cell at row and column of the reference (1-based); 0
	 * takes the whole column or row; a single row or column takes the one index given. Outside
	 * the reference #REF!.
	 */
	private Evaluator index(CellEvaluator evaluator) {
		ParsedToken reference = referenceOf(0, evaluator);
		if (reference == null) {
			Evaluator value = valueOf(0, evaluator);
			return value.isError() ? value : ErrorValue.refError;
		}
		Integer row = intOf(1, evaluator, 0);
		Integer col = intOf(2, evaluator, 0);
		if (row == null || col == null) {
			return ErrorValue.valueError;
		}
		ReferenceOperand area = reference.getOperand();
		int rows = area.getLastRow() - area.getRow() + 1;
		int cols = area.getLastCol() - area.getCol() + 1;
		if (rows == 1 && getArgumentCount() < 3) {
			col = row;
			row = 1;
		}
		if (row < 0 || col < 0 || row > rows || col > cols) {
			return ErrorValue.refError;
		}
		int firstRow = row == 0 ? area.getRow() : area.getRow() + row - 1;
		int lastRow = row == 0 ? area.getLastRow() : firstRow;
		int firstCol = col == 0 ? area.getCol() : area.getCol() + col - 1;
		int lastCol = col == 0 ? area.getLastCol() : firstCol;
		return new ParsedToken(32, ReferenceOperand.createArea3dResolved(area.getSheet(), firstRow, firstCol, lastRow, lastCol));
	}

	/**
	 * OFFSET(reference, rows, columns, [height], [width]): the reference moved by rows and columns,
	 * of the given size (the reference's by default). Before the first row or column #REF!.
	 */
	private Evaluator offset(CellEvaluator evaluator) {
		ParsedToken reference = referenceOf(0, evaluator);
		if (reference == null) {
			Evaluator value = valueOf(0, evaluator);
			return value.isError() ? value : ErrorValue.valueError;
		}
		ReferenceOperand area = reference.getOperand();
		Integer rows = intOf(1, evaluator, 0);
		Integer cols = intOf(2, evaluator, 0);
		Integer height = intOf(3, evaluator, area.getLastRow() - area.getRow() + 1);
		Integer width = intOf(4, evaluator, area.getLastCol() - area.getCol() + 1);
		if (rows == null || cols == null || height == null || width == null) {
			return ErrorValue.valueError;
		}
		int firstRow = area.getRow() + rows;
		int firstCol = area.getCol() + cols;
		if (firstRow < 0 || firstCol < 0 || height < 1 || width < 1) {
			return ErrorValue.refError;
		}
		return new ParsedToken(32, ReferenceOperand.createArea3dResolved(area.getSheet(), firstRow, firstCol, firstRow + height - 1, firstCol + width - 1));
	}

	/**
	 * The functions over the engine's numeric helpers (Statistics, BetaFunctions, FDistribution,
	 * NormalDistribution): FACT, FACTDOUBLE (code -1), GAMMALN, BETADIST, FDIST, FINV, NORMDIST,
	 * NORMSDIST, NORMINV, NORMSINV. Arguments outside a function's domain give #NUM!.
	 */
	private Evaluator distribution(CellEvaluator evaluator, int code) {
		// Defaults of the optional arguments: BETADIST's bounds 0 and 1.
		double[] x = { 0, 0, 0, 0, 1 };
		ErrorValue error = CountValue.resolveNumbers(arguments, evaluator, 0, x, 7);
		if (error != null) {
			return error;
		}
		double value;
		switch (code) {
		case 184:
			if (x[0] < 0) {
				return ErrorValue.numError;
			}
			value = Statistics.factorial((int) x[0]);
			break;
		case -1:
			if (x[0] < -1) {
				return ErrorValue.numError;
			}
			value = Statistics.doubleFactorial((int) x[0]);
			break;
		case 271:
			if (x[0] <= 0) {
				return ErrorValue.numError;
			}
			value = BetaFunctions.lnGamma(x[0]);
			break;
		case 270:
			if (x[1] <= 0 || x[2] <= 0 || x[3] >= x[4] || x[0] < x[3] || x[0] > x[4]) {
				return ErrorValue.numError;
			}
			value = BetaFunctions.regularized((x[0] - x[3]) / (x[4] - x[3]), x[1], x[2]);
			break;
		case 281:
			x[1] = Math.floor(x[1]);
			x[2] = Math.floor(x[2]);
			if (x[0] < 0 || x[1] < 1 || x[2] < 1 || x[1] >= 1.0E10 || x[2] >= 1.0E10) {
				return ErrorValue.numError;
			}
			value = FDistribution.fCdf(x[0], x[1], x[2]);
			break;
		case 282: {
			boolean[] failed = new boolean[1];
			value = FDistribution.fQuantile(x[0], Math.floor(x[1]), Math.floor(x[2]), failed);
			if (failed[0]) {
				return ErrorValue.numError;
			}
			break;
		}
		case 293:
			if (x[2] <= 0) {
				return ErrorValue.numError;
			}
			value = NormalDistribution.densityOrCdf(x[0], x[1], x[2], x[3] != 0);
			break;
		case 294:
			value = NormalDistribution.standardCdf(x[0]);
			break;
		case 295:
			if (x[0] <= 0 || x[0] >= 1 || x[2] <= 0) {
				return ErrorValue.numError;
			}
			value = NormalDistribution.inverseCdf(x[0], x[1], x[2]);
			break;
		default: // 296
			if (x[0] <= 0 || x[0] >= 1) {
				return ErrorValue.numError;
			}
			value = NormalDistribution.standardInverseCdf(x[0]);
			break;
		}
		return Double.isNaN(value) || Double.isInfinite(value) ? ErrorValue.numError : new NumericValue(value);
	}

	/** GCD over the integer parts of the arguments' numbers; a negative one gives #NUM!. */
	private Evaluator gcd(CellEvaluator evaluator) {
		DoubleArrayWriter numbers = new DoubleArrayWriter(16, false, false, false);
		Evaluator end = aggregate(numbers, evaluator);
		if (end != null && end.kind() == 0) {
			return end;
		}
		int result = 0;
		for (int i = 0; i < numbers.getSize(); i++) {
			double n = numbers.getData()[i];
			if (n < 0) {
				return ErrorValue.numError;
			}
			result = Statistics.gcd(result, (int) n);
		}
		return new NumericValue(result);
	}

	/**
	 * SQRT, ABS, INT, MOD and the ROUND family on their numeric arguments; an argument without a
	 * number gives its error, else #VALUE!.
	 */
	private Evaluator arithmetic(CellEvaluator evaluator, int code) {
		double[] x = new double[getArgumentCount()];
		for (int i = 0; i < x.length; i++) {
			NumericValue n = numberOf(i, evaluator);
			if (n == null) {
				Evaluator value = valueOf(i, evaluator);
				return value.isError() ? value : ErrorValue.valueError;
			}
			x[i] = n.getValue();
		}
		switch (code) {
		case 20:
			return x[0] < 0 ? ErrorValue.numError : new NumericValue(Math.sqrt(x[0]));
		case 24:
			return new NumericValue(Math.abs(x[0]));
		case 25:
			return new NumericValue(Math.floor(x[0]));
		case 39:
			return x[1] == 0 ? ErrorValue.divZero : new NumericValue(x[0] - x[1] * Math.floor(x[0] / x[1]));
		default: {
			// Halves round away from zero; ROUNDUP goes away from zero, ROUNDDOWN toward it.
			java.math.RoundingMode mode = code == 212 ? java.math.RoundingMode.UP : code == 213 ? java.math.RoundingMode.DOWN : java.math.RoundingMode.HALF_UP;
			if (Double.isNaN(x[0]) || Double.isInfinite(x[0])) {
				return ErrorValue.numError;
			}
			return new NumericValue(new java.math.BigDecimal(Double.toString(x[0])).setScale((int) x[1], mode).doubleValue());
		}
		}
	}

	/**
	 * LEN, LOWER, UPPER, LEFT and RIGHT of their first argument's text (LEFT and RIGHT: 1 character
	 * unless given); MID, TRIM (spaces at the ends dropped, runs inside made one), REPT, FIND
	 * (case kept, 1-based), SUBSTITUTE (every occurrence, or the one numbered) and EXACT.
	 */
	private Evaluator textPart(CellEvaluator evaluator, int code) {
		int count = getArgumentCount();
		String[] texts = new String[count];
		for (int i = 0; i < count; i++) {
			Evaluator value = valueOf(i, evaluator);
			if (value.isError()) {
				return value;
			}
			texts[i] = value.asText(evaluator).getValue();
		}
		String text = texts[0];
		switch (code) {
		case 31: {
			NumericValue start = numberOf(1, evaluator);
			NumericValue length = numberOf(2, evaluator);
			if (start == null || length == null || start.getValue() < 1 || length.getValue() < 0) {
				return ErrorValue.valueError;
			}
			int from = (int) Math.min(start.getValue() - 1, text.length());
			return new StringValue(text.substring(from, (int) Math.min(text.length(), from + length.getValue())));
		}
		case 118:
			return new StringValue(text.replaceAll("^ +| +$", "").replaceAll(" {2,}", " "));
		case 30: {
			NumericValue times = numberOf(1, evaluator);
			if (times == null || times.getValue() < 0) {
				return ErrorValue.valueError;
			}
			StringBuilder repeated = new StringBuilder();
			for (int i = 0; i < (int) times.getValue(); i++) {
				repeated.append(text);
			}
			return new StringValue(repeated.toString());
		}
		case 124: {
			NumericValue start = count > 2 ? numberOf(2, evaluator) : new NumericValue(1);
			int at = start == null || start.getValue() < 1 || start.getValue() > texts[1].length() + 1 ? -1 : texts[1].indexOf(text, (int) start.getValue() - 1);
			return at < 0 ? ErrorValue.valueError : new NumericValue(at + 1);
		}
		case 120: {
			if (count < 4) {
				return new StringValue(texts[1].length() == 0 ? text : text.replace(texts[1], texts[2]));
			}
			NumericValue which = numberOf(3, evaluator);
			if (which == null || which.getValue() < 1) {
				return ErrorValue.valueError;
			}
			int at = -1;
			for (int i = 0; i < (int) which.getValue() && texts[1].length() > 0; i++) {
				at = text.indexOf(texts[1], at + 1);
				if (at < 0) {
					break;
				}
			}
			return new StringValue(at < 0 ? text : text.substring(0, at) + texts[2] + text.substring(at + texts[1].length()));
		}
		case 117:
			return text.equals(texts[1]) ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE;
		case 82: {
			// As FIND without case, and with WildcardUtil's wildcards (? * and ~ escapes).
			NumericValue start = count > 2 ? numberOf(2, evaluator) : new NumericValue(1);
			if (start == null || start.getValue() < 1 || start.getValue() > texts[1].length() + 1) {
				return ErrorValue.valueError;
			}
			int from = (int) start.getValue() - 1;
			Object pattern = WildcardUtil.toPattern(text, true, false);
			int at;
			if (pattern instanceof RegexPattern) {
				RegexMatch found = ((RegexPattern) pattern).match(texts[1].substring(from));
				at = found.count() == 0 ? -1 : from + found.group(0).start();
			} else {
				at = texts[1].toLowerCase().indexOf((pattern == null ? text : (String) pattern).toLowerCase(), from);
			}
			return at < 0 ? ErrorValue.valueError : new NumericValue(at + 1);
		}
		case 114: {
			// A letter after a letter is lower case, any other letter upper case.
			StringBuilder proper = new StringBuilder(text.length());
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				proper.append(i > 0 && Character.isLetter(text.charAt(i - 1)) ? Character.toLowerCase(c) : Character.toUpperCase(c));
			}
			return new StringValue(proper.toString());
		}
		case 111: {
			NumericValue character = numberOf(0, evaluator);
			return character == null || character.getValue() < 1 || character.getValue() >= 256 ? ErrorValue.valueError : new StringValue(String.valueOf((char) (int) character.getValue()));
		}
		case 121:
			return text.length() == 0 ? ErrorValue.valueError : new NumericValue(text.charAt(0));
		case 32:
			return new NumericValue(text.length());
		case 112:
			return new StringValue(text.toLowerCase());
		case 113:
			return new StringValue(text.toUpperCase());
		default: {
			int chars = 1;
			if (count > 1) {
				NumericValue n = numberOf(1, evaluator);
				if (n == null || n.getValue() < 0) {
					return ErrorValue.valueError;
				}
				chars = (int) n.getValue();
			}
			chars = Math.min(chars, text.length());
			return new StringValue(code == 115 ? text.substring(0, chars) : text.substring(text.length() - chars));
		}
		}
	}

	/**
	 * The functions of criteria: SUMIF, COUNTIF and AVERAGEIF take one (range, criteria) pair first
	 * and their values from the third argument (from its top-left cell, as large as the range),
	 * else from the range; SUMIFS, AVERAGEIFS, MAXIFS and MINIFS take their values first and pairs
	 * after them, COUNTIFS pairs only. FormulaArray reads each pair as the range's cells meeting
	 * the criteria (number, text with a leading comparison, * and ? wildcards, blank) and merges
	 * the pairs; every range must be the size of the first (#VALUE!). The values are taken at the
	 * places where every pair holds.
	 */
	private Evaluator conditionalIfs(CellEvaluator evaluator, String name) {
		boolean single = name.endsWith("IF");
		boolean counting = name.startsWith("COUNT");
		int count = getArgumentCount();
		int first = single || counting ? 0 : 1;
		int end = single ? 2 : count;
		if ((end - first) % 2 != 0) {
			return ErrorValue.valueError;
		}
		ParsedToken values = null;
		if (!counting) {
			Evaluator value = arguments[single ? (count > 2 ? 2 : 0) : 0].evaluate(evaluator);
			if (value.isError() || !(value instanceof ParsedToken)) {
				return value.isError() ? value : ErrorValue.valueError;
			}
			values = (ParsedToken) value;
		}
		ReferenceOperand area = values == null ? null : values.getOperand();
		FormulaArray pairs = single || values == null ? new FormulaArray((end - first) / 2)
				: new FormulaArray((end - first) / 2, area.getLastRow() - area.getRow() + 1, area.getLastCol() - area.getCol() + 1);
		for (int a = first; a + 1 < end; a += 2) {
			Evaluator failed = pairs.evaluateWithCursor(arguments[a], arguments[a + 1], evaluator);
			if (failed != null) {
				return failed.isError() ? failed : ErrorValue.valueError;
			}
		}
		CellRangeCursor matched = pairs.buildNode(evaluator);
		Worksheet worksheet = values == null ? null : values.worksheetOf(evaluator);
		if (values != null && worksheet == null) {
			return ErrorValue.refError;
		}
		double total = 0;
		int found = 0;
		Double extreme = null;
		for (int row = 0; row < matched.getLastRow(); row++) {
			for (int col = 0; col < matched.getFirstCol(); col++) {
				if (matched.cellAt(row, col) != BooleanValue.TRUE_VALUE) {
					continue;
				}
				if (counting) {
					found++;
					continue;
				}
				Evaluator value = ParsedToken.valueAt(worksheet, area.getRow() + row, area.getCol() + col, evaluator);
				if (value.isError()) {
					return value;
				}
				if (value.kind() == 3) {
					double number = ((NumericValue) value).getValue();
					total += number;
					found++;
					extreme = extreme == null || ("MAXIFS".equals(name) ? number > extreme : number < extreme) ? number : extreme;
				}
			}
		}
		if (name.startsWith("AVERAGE")) {
			return found == 0 ? ErrorValue.divZero : new NumericValue(total / found);
		}
		if (name.startsWith("MAX") || name.startsWith("MIN")) {
			return new NumericValue(extreme == null ? 0 : extreme);
		}
		return new NumericValue(counting ? found : total);
	}

	/** SUMPRODUCT: the sum of the products of the arguments' values at each place (anything but a number counts 0); sizes must agree. */
	private Evaluator sumProduct(CellEvaluator evaluator) {
		double[] products = null;
		for (int a = 0; a < getArgumentCount(); a++) {
			ArrayList<Evaluator> values = new ArrayList<>();
			valuesOf(arguments[a], evaluator, values);
			if (products == null) {
				products = new double[values.size()];
				java.util.Arrays.fill(products, 1);
			} else if (products.length != values.size()) {
				return ErrorValue.valueError;
			}
			for (int i = 0; i < values.size(); i++) {
				Evaluator v = values.get(i);
				if (v.isError()) {
					return v;
				}
				products[i] *= v.kind() == 3 ? ((NumericValue) v).getValue() : 0;
			}
		}
		double total = 0;
		for (double p : products) {
			total += p;
		}
		return new NumericValue(total);
	}
}
