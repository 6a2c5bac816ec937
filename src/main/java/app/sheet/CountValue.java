package app.sheet;

import app.util.ValueConverter;

/**
 * Static helpers that turn plain numbers and stored cell values into formula values.
 */
class CountValue {
	private CountValue() {
	}

	/** A number value; 0 and 1 use the shared instances. */
	static NumericValue valueOf(double value) {
		if (value == 0.0) {
			return NumericValue.ZERO;
		}
		return value == 1.0 ? NumericValue.ONE : new NumericValue(value);
	}

	static NumericValue of(double value) {
		return valueOf(value);
	}

	static NumericValue fromCount(int count) {
		return valueOf(count);
	}

	static int unsignedOf(byte b) {
		return b & 0xFF;
	}

	/** Conversion modes are 0 and up; a negative mode asks for a strict number only. */
	static boolean isValidIndex(int mode) {
		return mode >= 0;
	}

	/**
	 * The formula value of a stored cell value, by the cell value type: 0 blank, 1 number (a
	 * Double), 2 boolean, 3 error code, 4 text (a String or an Option's label), 5 formula (its last
	 * result), 6 an RK-encoded number.
	 */
	static Evaluator fromType(int type, Object value) {
		switch (type) {
		case 1:
			return valueOf(((Number) value).doubleValue());
		case 2:
			return ValueConverter.toBoolean(value) ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE;
		case 3: {
			ErrorValue error = ErrorValue.fromCode(((Byte) value).byteValue());
			return error == null ? ErrorValue.valueError : error;
		}
		case 4:
			return new StringValue(value instanceof Option ? ((Option) value).label : value == null ? "" : value.toString());
		case 5: {
			ByteValue formula = (ByteValue) value;
			return fromType(formula.type, formula.value);
		}
		case 6:
			return valueOf(RkCodec.decodeRk(((Integer) value).intValue()));
		default:
			return NullValue.INSTANCE;
		}
	}

	static Evaluator of(int type, Object value) {
		return fromType(type, value);
	}

	static Evaluator create(int type, Object value) {
		return fromType(type, value);
	}

	/** Element-wise isEqualTo of two rows of values. */
	static boolean arraysEqual(Evaluator[] a, Evaluator[] b) {
		if (a == b) {
			return true;
		}
		if (a == null || b == null || a.length != b.length) {
			return false;
		}
		for (int i = 0; i < a.length; i++) {
			if (a[i] == null ? b[i] != null : !a[i].isEqualTo(b[i])) {
				return false;
			}
		}
		return true;
	}

	/** The value of a node at the evaluator's cell (references stay references). */
	static Evaluator evaluate(Evaluator node, CellEvaluator evaluator) {
		return node.evaluate(evaluator);
	}

	static Evaluator evaluateArg(Evaluator node, CellEvaluator evaluator) {
		return node.evaluate(evaluator);
	}

	/**
	 * A criteria argument of the SUMIFS family as the autofilter builds its conditions (FilterCondition):
	 * a number, error or blank is matched equal; text may start with <, <=, =, >=, > or <> (codes 0
	 * to 5), and what follows is read as a number where it is one. A number is compared with the
	 * cells' numbers (NumberFieldState). lastResult is as FormulaArray passes it and reads no cell.
	 */
	static AbstractFieldState resolveSlot(Evaluator criteria, CellEvaluator evaluator, boolean lastResult) {
		Evaluator value = criteria.evaluateIn(evaluator);
		FilterCondition condition = new FilterCondition();
		if (value.kind() == 3) {
			return new NumberFieldState(ComparisonOperator.createEqual(), ((NumericValue) value).getValue());
		} else if (value.isError()) {
			condition.setTyped(ComparisonOperator.createEqual(), 3, ((ErrorValue) value).getCode());
		} else if (value.isEmpty()) {
			condition.setValueOfType(2, null);
		} else {
			String text = value.asText(evaluator).getValue();
			String[] prefixes = { "<=", ">=", "<>", "<", ">", "=" };
			int[] codes = { 1, 3, 5, 0, 4, 2 };
			int code = 2;
			for (int i = 0; i < prefixes.length; i++) {
				if (text.startsWith(prefixes[i])) {
					code = codes[i];
					text = text.substring(prefixes[i].length());
					break;
				}
			}
			Object target = text;
			try {
				target = Double.valueOf(text.trim());
			} catch (NumberFormatException e) {
				// not a number: matched as text
			}
			condition.setValueOfType(code, text.isEmpty() ? null : target);
			if (target instanceof Double) {
				return new NumberFieldState(condition.value.getFormat(), (Double) target);
			}
		}
		return condition.value;
	}

	/**
	 * The value of the cell at row and column of a sheet's cells; a formula cell gives its last
	 * result when lastResult is set, else it is calculated first when it has not been.
	 */
	static Evaluator evaluate(Worksheet cells, int row, int column, boolean lastResult, CellEvaluator evaluator) {
		if (lastResult) {
			CellValue key = new CellValue();
			key.format = (short) column;
			CellValue found = cells.getCellTable().rows.find(row, key, 4);
			return found == null ? NullValue.INSTANCE : fromType(found.type, found.value);
		}
		return ParsedToken.valueAt(cells, row, column, evaluator);
	}

	static Evaluator makeEntry(Worksheet cells, int row, int column, boolean lastResult, CellEvaluator evaluator) {
		return evaluate(cells, row, column, lastResult, evaluator);
	}

	/**
	 * The value of a cell read from one of a sheet's rows (the range walks feed it to their
	 * aggregates): a formula is calculated first unless lastResult asks for its last result.
	 */
	/** The value a cell holds as stored (a cached or last result), blank for none. */
	static Evaluator rangeOf(CellValue cell, CellEvaluator evaluator) {
		return cell == null ? NullValue.INSTANCE : fromType(cell.type, cell.value);
	}

	static Evaluator resolve(Sheet sheet, CellValue cell, boolean lastResult, CellEvaluator evaluator) {
		if (cell.type == 5 && !lastResult) {
			return ((ByteValue) cell.value).evaluate(new CellEvaluator(evaluator), true);
		}
		return fromType(cell.type, cell.value);
	}

	/**
	 * The numbers of the arguments from first on into numbers (numbers[i - first]), converted
	 * under the given mode; an error argument gives that error, one that has no number #VALUE!.
	 */
	static ErrorValue resolveNumbers(Evaluator[] args, CellEvaluator evaluator, int first, double[] numbers, int mode) {
		for (int i = first; i < args.length && i - first < numbers.length; i++) {
			Evaluator value = args[i] == null ? NullValue.INSTANCE : args[i].evaluateIn(evaluator);
			if (value instanceof ErrorValue) {
				return (ErrorValue) value;
			}
			NumericValue number = value.evaluate(evaluator, mode);
			if (number == null) {
				return ErrorValue.valueError;
			}
			numbers[i - first] = number.getValue();
		}
		return null;
	}
}
