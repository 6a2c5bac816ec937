package app.sheet;

import java.util.ArrayList;

/**
 * Turns stored formula token bytes (reverse Polish order) into the tree of formula nodes that
 * evaluates them, reading operands through the evaluator's ExpressionReader (the xls form or the
 * xlsx form). A length below 0 means the bytes start with their own length prefix.
 */
class RefEvaluator {
	private final CellEvaluator evaluator;
	private final byte[] data;
	private final int offset;
	private final int length;
	private final boolean resolveNames;
	private Evaluator root;

	RefEvaluator(CellEvaluator evaluator, byte[] data, int offset, int length) {
		this(evaluator, data, offset, length, true);
	}

	RefEvaluator(CellEvaluator evaluator, byte[] data, int offset, int length, boolean resolveNames) {
		this.evaluator = evaluator;
		this.data = data;
		this.offset = offset;
		this.length = length;
		this.resolveNames = resolveNames;
	}

	/** The formula's node tree; a formula without tokens gives #NAME?, bytes it cannot read #VALUE!. */
	Evaluator parse() {
		if (root != null) {
			return root;
		}
		if (data == null) {
			return root = ErrorValue.nameError;
		}
		ExpressionReader reader = preset != null ? preset : evaluator.newNode();
		reader.init(data, offset, length < 0 ? -1 : offset + length);
		ArrayList<Evaluator> stack = new ArrayList<>();
		while (reader.offset < reader.limit) {
			if (!readToken(reader, stack)) {
				return root = ErrorValue.valueError;
			}
		}
		root = stack.size() == 1 ? stack.get(0) : ErrorValue.valueError;
		return root;
	}

	Evaluator compile() {
		return parse();
	}

	/** The formula's value at the evaluator's cell. */
	Evaluator evaluate() {
		return FormulaUtil.resolve(parse(), evaluator);
	}

	/** The reference the formula consists of, or null when it is not a single reference. */
	ReferenceOperand getRef() {
		Evaluator node = parse();
		return node instanceof ParsedToken ? ((ParsedToken) node).getOperand() : null;
	}

	/** Reads one token and puts its node on the stack; false for a token it does not know. */
	private boolean readToken(ExpressionReader reader, ArrayList<Evaluator> stack) {
		byte[] bytes = reader.data;
		int code = bytes[reader.offset] & 0xFF;
		int base = code < 0x20 ? code : (code & 0x1F) | 0x20;
		int operandClass = code < 0x20 ? 64 : code & 0x60;
		switch (base) {
		case 0x03:
			return binary(stack, Expr.newAdd(), reader);
		case 0x04:
			return binary(stack, Expr.newSub(), reader);
		case 0x05:
			return binary(stack, Expr.newMul(), reader);
		case 0x06:
			return binary(stack, Expr.newDiv(), reader);
		case 0x07:
			return binary(stack, Expr.newPow(), reader);
		case 0x08:
			return binary(stack, Expr.newConcat(), reader);
		case 0x09:
			return binary(stack, ComparisonOperator.createLessThan(), reader);
		case 0x0A:
			return binary(stack, ComparisonOperator.createLessEqual(), reader);
		case 0x0B:
			return binary(stack, ComparisonOperator.createEqual(), reader);
		case 0x0C:
			return binary(stack, ComparisonOperator.createGreaterEqual(), reader);
		case 0x0D:
			return binary(stack, ComparisonOperator.createGreaterThan(), reader);
		case 0x0E:
			return binary(stack, ComparisonOperator.createNotEqual(), reader);
		case 0x0F:
			return binary(stack, Expr.newIntersect(), reader);
		case 0x10:
			return binary(stack, Expr.newUnion(), reader);
		case 0x11:
			return binary(stack, Expr.newRange(), reader);
		case 0x12:
			return unary(stack, FormulaExpr.unaryPlus(), reader);
		case 0x13:
			return unary(stack, FormulaExpr.negation(), reader);
		case 0x14:
			return unary(stack, FormulaExpr.percent(), reader);
		case 0x15:
			return unary(stack, FormulaExpr.parentheses(), reader);
		case 0x16:
			reader.offset++;
			stack.add(NullValue.INSTANCE);
			return true;
		case 0x17:
			reader.offset++;
			stack.add(new StringValue(reader.readString(false)));
			return true;
		case 0x19:
			return readAttribute(reader, stack);
		case 0x1C: {
			ErrorValue error = ErrorValue.fromCode(bytes[reader.offset + 1]);
			reader.offset += 2;
			stack.add(error == null ? ErrorValue.valueError : error);
			return true;
		}
		case 0x1D:
			stack.add(bytes[reader.offset + 1] != 0 ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE);
			reader.offset += 2;
			return true;
		case 0x1E:
			stack.add(CountValue.valueOf(ByteCodec.readUInt16(bytes, reader.offset + 1)));
			reader.offset += 3;
			return true;
		case 0x1F:
			stack.add(new NumericValue(ByteCodec.readDouble(bytes, reader.offset + 1)));
			reader.offset += 9;
			return true;
		case 0x20:
			return readArray(reader, stack);
		case 0x26:
		case 0x27:
		case 0x28:
		case 0x29:
			// tMemArea, tMemErr, tMemNoMem, tMemFunc only mark the subexpression that follows as
			// ordinary tokens.
			return reader.skipToken();
		case 0x21:
		case 0x22:
			return readFunction(reader, stack, base, operandClass);
		case 0x23:
			return readName(reader, stack, operandClass);
		case 0x24:
			stack.add(new ParsedToken(operandClass, reader.readRefRelative(evaluator)));
			return true;
		case 0x25:
			stack.add(new ParsedToken(operandClass, reader.readArea2d(evaluator)));
			return true;
		case 0x2C:
			stack.add(new ParsedToken(operandClass, reader.readRefNoArea(evaluator)));
			return true;
		case 0x2D:
			stack.add(new ParsedToken(operandClass, reader.readAreaRelative(evaluator)));
			return true;
		case 0x39:
			return readExternName(reader, stack, operandClass);
		case 0x3A:
			stack.add(new ParsedToken(operandClass, reader.readArea3dRel(evaluator)));
			return true;
		case 0x3B:
			stack.add(new ParsedToken(operandClass, reader.readArea3dAbs(evaluator)));
			return true;
		default: {
			// Deleted references (tRefErr, tAreaErr and their 3-D forms) read as #REF!.
			ErrorValue error = reader.readTokenClass();
			if (error == null) {
				return false;
			}
			stack.add(error);
			return true;
		}
		}
	}

	private boolean binary(ArrayList<Evaluator> stack, Expr op, ExpressionReader reader) {
		reader.offset++;
		if (stack.size() < 2) {
			return false;
		}
		op.setRight(stack.remove(stack.size() - 1));
		op.setLeft(stack.remove(stack.size() - 1));
		stack.add(op);
		return true;
	}

	private boolean unary(ArrayList<Evaluator> stack, FormulaExpr op, ExpressionReader reader) {
		reader.offset++;
		if (stack.isEmpty()) {
			return false;
		}
		op.setOperand(stack.remove(stack.size() - 1));
		stack.add(op);
		return true;
	}

	/**
	 * tAttr: the SUM shortcut (0x10) is SUM of the operand; IF/CHOOSE jumps, GOTO, volatile and
	 * space marks only steer the byte layout and are skipped (CHOOSE also skips its jump table).
	 */
	private boolean readAttribute(ExpressionReader reader, ArrayList<Evaluator> stack) {
		byte[] bytes = reader.data;
		int type = bytes[reader.offset + 1] & 0xFF;
		int value = ByteCodec.readUInt16(bytes, reader.offset + 2);
		reader.offset += 4;
		if ((type & 0x04) != 0) {
			reader.offset += (value + 1) * 2;
		}
		if ((type & 0x10) != 0) {
			if (stack.isEmpty()) {
				return false;
			}
			Evaluator[] args = { stack.remove(stack.size() - 1) };
			stack.add(new Descriptor(64, FunctionDef.byCode(4), args));
		}
		return true;
	}

	/**
	 * tArray: an array constant; its size and values are kept after the tokens, where the reader's
	 * cursor reads them in token order.
	 */
	private boolean readArray(ExpressionReader reader, ArrayList<Evaluator> stack) {
		reader.skipEight();
		long size = reader.readRangeKey();
		int rows = (int) (size >>> 32);
		int cols = (int) size;
		if (rows < 1 || cols < 1) {
			return false;
		}
		Evaluator[][] values = new Evaluator[rows][cols];
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < cols; col++) {
				values[row][col] = reader.readExtraValue();
			}
		}
		stack.add(new ArrayConstant(values));
		return true;
	}

	/** tFunc (fixed argument count from the function table) and tFuncVar (count stored). */
	private boolean readFunction(ExpressionReader reader, ArrayList<Evaluator> stack, int base, int operandClass) {
		byte[] bytes = reader.data;
		int count;
		int code;
		if (base == 0x21) {
			code = ByteCodec.readUInt16(bytes, reader.offset + 1) & 0x7FFF;
			reader.offset += 3;
			FunctionDef def = FunctionDef.byCode(code);
			if (def == null) {
				return false;
			}
			count = def.getMinArgs();
		} else {
			count = bytes[reader.offset + 1] & 0x7F;
			code = ByteCodec.readUInt16(bytes, reader.offset + 2) & 0x7FFF;
			reader.offset += 4;
		}
		if (stack.size() < count) {
			return false;
		}
		Evaluator[] args = new Evaluator[count];
		for (int i = count - 1; i >= 0; i--) {
			args[i] = stack.remove(stack.size() - 1);
		}
		FunctionDef def = FunctionDef.byCode(code);
		if (def == null) {
			// An add-in or user function: its name comes first as a name operand.
			if (count == 0 || args[0] == null) {
				return false;
			}
			def = FunctionDef.ofName(args[0].toString());
			args = java.util.Arrays.copyOfRange(args, 1, count);
		}
		stack.add(new Descriptor(operandClass, def, args));
		return true;
	}

	/** tName: a defined name of this workbook, by its 1-based index. */
	private boolean readName(ExpressionReader reader, ArrayList<Evaluator> stack, int operandClass) {
		int index = ByteCodec.readUInt16(reader.data, reader.offset + 1) - 1;
		reader.offset += 5;
		ShiftTracker names = evaluator.getSheets().getWindowViews();
		if (index < 0 || index >= names.getCount()) {
			stack.add(ErrorValue.nameError);
			return true;
		}
		DefinedName name = names.get(index);
		stack.add(resolveNames ? new DefinedNameRef(operandClass, name, name.getSheetIndex() - 1) : ErrorValue.nameError);
		return true;
	}

	/** tNameX: an external name, by reference table entry and 1-based name index. */
	private boolean readExternName(ExpressionReader reader, ArrayList<Evaluator> stack, int operandClass) {
		int externIndex = ByteCodec.readUInt16(reader.data, reader.offset + 1);
		int nameIndex = ByteCodec.readUInt16(reader.data, reader.offset + 3) - 1;
		reader.offset += 7;
		ReferenceTableEntry ref = evaluator.getSheets().getRefTable().getCellAddress(externIndex);
		if (ref == null) {
			stack.add(ErrorValue.refError);
			return true;
		}
		ObjectEntry book = evaluator.getSheets().getNameTable().getRecord(ref.bookIndex & 0xFFFF);
		if (nameIndex < 0 || nameIndex >= book.getNames().size()) {
			stack.add(ErrorValue.nameError);
			return true;
		}
		stack.add(new DefinedNameRef(operandClass, (FormulaToken3) book.getNames().get(nameIndex), externIndex));
		return true;
	}

	/** Reads the tokens a prepared reader points at: from its offset up to its limit. */
	RefEvaluator(CellEvaluator evaluator, ExpressionReader reader, boolean resolveNames) {
		this(evaluator, reader.data, reader.offset, reader.limit - reader.offset, resolveNames);
		this.preset = reader;
	}

	// A reader handed in (in its own token form) that parse reads through instead of a new one.
	private ExpressionReader preset;
}
