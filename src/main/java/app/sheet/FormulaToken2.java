package app.sheet;

import app.sheet.ValueMath;

/**
 * Base implementation for formula evaluation and display tokens.
 * <p>
 * Subclasses supply the token kind, the blank check and the sheet collection.
 */
abstract class FormulaToken2 {
	/** The worksheet associated with the resolved token, if any. */
	public Sheet sheet;
	/** The logical token kind identifier. */
	public int type = 0;
	/** The row index used by cell-backed tokens. */
	public int row = 0;
	/** The column index used by cell-backed tokens. */
	public short column = 0;
	/** The resolved value stored against this token. */
	public Object value;
	/** Set for named, array and sheet-block references. */
	public boolean pending = false;
	void appendWrapped(final StringBuilder msg) {
		msg.append(hiddenLabel(new byte[] {  }));
		this.describeInto(msg);
		msg.append(')');
	}

	/**
	 * Appends a human-readable representation of the token.
	 *
	 * @param msg target message builder
	 */
	void describeInto(final StringBuilder msg) {
		switch (this.type) {
		case 2: {
			msg.append(hiddenLabel(new byte[] {  }));
			final Chunk name = (Chunk) this.value;
			if (name.sheetIndex > 0) {
				if (name.isIndexed()) {
					msg.append('[');
					msg.append(name.sheetIndex - 1);
					msg.append(']');
				} else {
					msg.append(this.getSheets().get(name.sheetIndex - 1).getName());
				}
				msg.append('!');
				msg.append(name.name);
			} else {
				final Sheet sheet = this.sheet;
				msg.append(name.name);
				if (sheet != null) {
					msg.append(" for sheet ");
					msg.append(this.sheet.getName());
				}
			}
			break;
		}
		case 3: {
			msg.append(hiddenLabel(new byte[] {  }));
			final ChartFormula value = (ChartFormula) this.value;
			if (value == null) {
				if (this.sheet != null) {
					msg.append("");
					msg.append(this.sheet.getName());
				}
				break;
			}
			final Chart chart = value.chart;
			if (chart == null) {
				if (this.sheet != null) {
					msg.append("");
					msg.append(this.sheet.getName());
				}
				break;
			}
			msg.append("");
			msg.append(chart.getSheet().getName());
			msg.append('!');
			final int firstRow = chart.getReferenceResolver().getRow();
			final int firstColumn = chart.getReferenceResolver().getCol();
			CellRefParser.appendRef(msg, firstRow, firstColumn);
			break;
		}
		case 4: {
			msg.append(hiddenLabel(new byte[] {  }));
			final Shape area = (Shape) this.value;
			msg.append(area.getShapes().getDocument().getName());
			msg.append('!');
			final int firstRow2 = area.getRow();
			final int firstColumn2 = area.getCol();
			CellRefParser.appendRef(msg, firstRow2, firstColumn2);
			break;
		}
		case 6: {
			msg.append(hiddenLabel(new byte[] {  }));
			final ArrayValue basicArray = (ArrayValue) this.value;
			if (basicArray == null) {
				if (this.sheet != null) {
					msg.append("");
					msg.append(this.sheet.getName());
				}
				break;
			}
			msg.append("");
			msg.append(basicArray.owner.context.getName());
			if (basicArray.owner.ranges.size() > 0) {
				msg.append('!');
				final CellArea range = (CellArea) basicArray.owner.ranges.get(0);
				CellRefParser.appendRef(msg, range.firstRow, range.firstColumn);
				if (!range.isSingleCell()) {
					msg.append(':');
					CellRefParser.appendRef(msg, range.lastRow, range.lastColumn);
				}
				break;
			}
			break;
		}
		case 7: {
			msg.append(hiddenLabel(new byte[] {  }));
			final ConditionalRule block = (ConditionalRule) this.value;
			if (block == null) {
				if (this.sheet != null) {
					msg.append("");
					msg.append(this.sheet.getName());
				}
				break;
			}
			msg.append("");
			msg.append(block.owner.getOwner().getName());
			if (block.ranges.size() > 0) {
				final CellArea range = (CellArea) block.ranges.get(0);
				msg.append('!');
				CellRefParser.appendRef(msg, range.firstRow, range.firstColumn);
				if (!range.isSingleCell()) {
					msg.append(':');
					CellRefParser.appendRef(msg, range.lastRow, range.lastColumn);
				}
				break;
			}
			break;
		}
		case 1: {
			msg.append(hiddenLabel(new byte[] {  }));
			if (this.sheet != null) {
				msg.append(this.sheet.getName());
				msg.append('!');
				CellRefParser.appendRef(msg, this.row, this.column);
				break;
			}
			CellRefParser.appendRef(msg, this.row, this.column);
			break;
		}
		case 8: {
			final ParsedObject function = (ParsedObject) this.value;
			msg.append(hiddenLabel(new byte[] {  }));
			msg.append(function.getKind());
			msg.append("; Source=[");
			final String[] tokens = function.getNames();
			if (tokens != null && tokens.length > 0) {
				for (final String token : tokens) {
					msg.append(token);
					msg.append(',');
				}
				msg.setCharAt(msg.length() - 1, ']');
			} else {
				msg.append(']');
			}
			msg.append(']');
			if (this.sheet != null) {
				msg.append("");
				msg.append(this.sheet.getName());
				break;
			}
			break;
		}
		case 11: {
			final TableValue table = (TableValue) this.value;
			msg.append(hiddenLabel(new byte[] {  }));
			msg.append(table.getKind());
			msg.append("; Source=[");
			final String[] columnNames = table.getStrings();
			if (columnNames != null && columnNames.length > 0) {
				for (final String column : columnNames) {
					msg.append(column);
					msg.append(',');
				}
				msg.setCharAt(msg.length() - 1, ']');
			} else {
				msg.append(']');
			}
			msg.append(']');
			if (this.sheet != null) {
				msg.append("");
				msg.append(this.sheet.getName());
				break;
			}
			break;
		}
		case 9: {
			final BlockListValue blockList = (BlockListValue) this.value;
			msg.append(hiddenLabel(new byte[] {  }));
			msg.append(blockList.count);
			msg.append(']');
			if (this.sheet != null) {
				msg.append("");
				msg.append(this.sheet.getName());
				break;
			}
			break;
		}
		default: {
			msg.append(hiddenLabel(new byte[] {  }));
			if (this.sheet != null) {
				msg.append(this.sheet.getName());
				msg.append('!');
				CellRefParser.appendRef(msg, this.row, this.column);
				break;
			}
			CellRefParser.appendRef(msg, this.row, this.column);
			break;
		}
		}
	}

	/**
	 * Stores a completed resolved value.
	 *
	 * @param kind result kind
	 * @param value resolved value
	 */
	public void setValue(final int kind, final Object value) {
		switch (kind) {
		case 1: {
			this.setPosition((ByteValue) value);
			break;
		}
		case 6: {
			this.setArray((ArrayValue) value);
			break;
		}
		case 7: {
			this.setBlock((ConditionalRule) value);
			break;
		}
		case 3: {
			this.setCell((ChartFormula) value);
			break;
		}
		case 4: {
			this.setArea((Shape) value);
			break;
		}
		case 12: {
			this.setError((ItemNode) value);
			break;
		}
		case 2: {
			this.setNamed((Chunk) value);
			break;
		}
		case 8: {
			this.setFunction((ParsedObject) value);
			break;
		}
		case 9: {
			this.setBlockList((BlockListValue) value);
			break;
		}
		case 11: {
			this.setTable((TableValue) value);
			break;
		}
		default: {
			this.reset();
			this.type = kind;
			this.value = value;
			break;
		}
		}
	}

	void throwText(final String message) {
		this.throwBuilder(new StringBuilder(message));
	}
	void throwBuilder(final StringBuilder message) {
		this.appendWrapped(message);
		throw new CellShiftException(5, ValueMath.toText(message));
	}

	void throwWrapped(final String message) {
		this.throwWrappedBuilder(new StringBuilder(message));
	}
	void throwWrappedBuilder(final StringBuilder message) {
		message.append('(');
		this.describeInto(message);
		message.append(')');
		throw new CellShiftException(5, ValueMath.toText(message));
	}

	void throwMessage(final String message) {
		final StringBuilder sb = new StringBuilder();
		sb.append(hiddenLabel(new byte[] {  }));
		sb.append(message);
		this.throwWrappedBuilder(sb);
	}


	void appendParenthesized(final StringBuilder message) {
		message.append('(');
		this.describeInto(message);
		message.append(')');
	}

	/**
	 * Appends the token description to the given text.
	 *
	 * @param value base token text
	 * @return formatted token text
	 */
	String formatText(final String value) {
		final StringBuilder sb = new StringBuilder(value);
		this.appendWrapped(sb);
		return ValueMath.toText(sb);
	}

	String formatParenthesized(final String value) {
		final StringBuilder sb = new StringBuilder(value);
		this.appendParenthesized(sb);
		return ValueMath.toText(sb);
	}

	/**
	 * Returns whether the token value is blank.
	 *
	 * @return {@code true} when blank
	 */
	public abstract boolean isBlank();
	/**
	 * Returns the token kind identifier.
	 *
	 * @return token kind
	 */
	public abstract int kind();
	/**
	 * Returns the workbook-sheet context.
	 *
	 * @return workbook-sheet collection
	 */
	public abstract Workbook3 getSheets();
	/** Clears the token state. */
	public void reset() {
		this.type = 0;
		this.value = null;
		this.pending = false;
	}
	/**
	 * Marks the token as a simple cell reference.
	 */
	public void setSimple() {
		this.reset();
		this.type = 1;
	}

	/**
	 * Marks the token as an error result.
	 */
	public void setErrorRef() {
		this.reset();
		this.type = 12;
	}
	/**
	 * Marks the token as an area reference.
	 */
	public void setAreaRef() {
		this.reset();
		this.type = 4;
		this.row = 0;
		this.column = 0;
	}
	/**
	 * Marks the token as a block list reference.
	 */
	public void setBlockRef() {
		this.reset();
		this.type = 9;
		this.row = 0;
		this.column = 0;
	}
	/**
	 * Marks the token as a table reference.
	 */
	public void setTableRef() {
		this.reset();
		this.type = 11;
		this.row = 0;
		this.column = 0;
	}
	/**
	 * Marks the token as a function reference.
	 */
	public void setFunctionRef() {
		this.reset();
		this.type = 8;
		this.row = 0;
		this.column = 0;
	}
	/**
	 * Marks the token as a cell reference.
	 */
	public void setCellRef() {
		this.reset();
		this.type = 3;
		this.row = 0;
		this.column = 0;
	}
	/**
	 * Marks the token as a worksheet block reference.
	 */
	public void setSheetRef() {
		this.reset();
		this.type = 7;
		this.pending = true;
	}
	/**
	 * Marks the token as an array reference.
	 */
	public void setArrayRef() {
		this.reset();
		this.type = 6;
		this.pending = true;
	}
	/**
	 * Marks the token as a named reference.
	 */
	public void setNamedRef() {
		this.reset();
		this.type = 2;
		this.pending = true;
		this.row = 0;
		this.column = 0;
	}
	/**
	 * Copies token state from another formula token.
	 *
	 * @param other source token
	 */
	public void copyFrom(final FormulaToken2 other) {
		this.sheet = other.sheet;
		this.type = other.type;
		this.value = other.value;
		this.row = other.row;
		this.column = other.column;
		this.pending = other.pending;
	}
	/**
	 * Stores a resolved cell position.
	 *
	 * @param position resolved position
	 */
	public void setPosition(final ByteValue position) {
		this.setSimple();
		this.value = position;
		this.row = position.row;
		this.column = (short) position.column;
	}
	/**
	 * Stores a resolved named token.
	 *
	 * @param name resolved name
	 */
	public void setNamed(final Chunk name) {
		this.setNamedRef();
		this.value = name;
	}
	/**
	 * Stores a resolved function token.
	 *
	 * @param function resolved function
	 */
	public void setFunction(final ParsedObject function) {
		this.setFunctionRef();
		this.value = function;
	}
	/**
	 * Stores a resolved table token.
	 *
	 * @param table resolved table
	 */
	public void setTable(final TableValue table) {
		this.setTableRef();
		this.value = table;
	}
	/**
	 * Stores a resolved block list token.
	 *
	 * @param blockList resolved block list
	 */
	public void setBlockList(final BlockListValue blockList) {
		this.setBlockRef();
		this.value = blockList;
	}
	/**
	 * Stores a resolved cell token.
	 *
	 * @param cell resolved cell
	 */
	public void setCell(final ChartFormula cell) {
		this.setCellRef();
		this.value = cell;
	}
	/**
	 * Stores a resolved shape token.
	 *
	 * @param area resolved shape
	 */
	public void setArea(final Shape area) {
		this.setAreaRef();
		this.value = area;
	}
	/**
	 * Stores a resolved error token.
	 *
	 * @param error resolved error node
	 */
	public void setError(final ItemNode error) {
		this.setErrorRef();
		this.value = error;
	}
	/**
	 * Stores a resolved block token.
	 *
	 * @param block resolved block
	 */
	public void setBlock(final ConditionalRule block) {
		if (this.type != 7) {
			this.setSheetRef();
		}
		this.value = block;
	}
	/**
	 * Stores a resolved array token.
	 *
	 * @param array resolved array
	 */
	public void setArray(final ArrayValue array) {
		if (this.type != 6) {
			this.setArrayRef();
		}
		this.value = array;
	}

	/**
	 * The labels of the description are kept hidden in the code (their bytes are left out); none
	 * is decoded, so each stands as an empty text.
	 */
	private static String hiddenLabel(final byte[] hidden) {
		return "";
	}
}
