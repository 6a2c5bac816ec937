/*
 * Represents a bracketed formula fragment made of an optional prefix node, a middle node and an
 * optional suffix node, and turns it into a resolved node when the parser wraps it. Resolution
 * tries, in order, an external-name lookup when context.stage is 8, 9 or 11, then an R1C1-style
 * cell, row or column code from computeRefCode, and finally a structured table reference whose row
 * flags and columns are gathered into a TableReference. The private validators walk nested
 * RangeRefNode and BinaryOperator trees in the middle; each reports through the ParseContext and
 * returns false at the first problem, so resolution returns null. appendChild, insertBefore and
 * createLayout all resolve through wrap first and then delegate to the result.
 */
package app.sheet;

import app.sheet.ValueMath;

class RangeRefNode implements MarkupNode {
	/**
	 * Text before the opening bracket, used as a table name or as the R of an R1C1 form; set only
	 * by the constructor.
	 */
	private MarkupNode prefix;
	/**
	 * Content between the brackets; set by canContain or setMiddle, and isClosed reports whether
	 * it is present.
	 */
	private MarkupNode middle;
	/**
	 * Text after the closing bracket, such as the C in R[1]C[2]; outside the R1C1 forms it is
	 * always rejected.
	 */
	private MarkupNode suffix;

	RangeRefNode(MarkupNode prefix) {
		this.prefix = prefix;
	}

	private void reportInvalidRows(ParseContext context) {
		context.reportError("Invalid table references. Specified rows to make up the contiguous range can only be one of following items: Headers, Data, Totals, Data and Headers, Data and Totals, CurrentRow");
	}

	/**
	 * Appends the offending node's source text to the fixed message so the error shows exactly
	 * what was parsed.
	 */
	private void reportUnknownToken(MarkupNode textOperand, char[] text, ParseContext context) {
		StringBuilder sb = new StringBuilder();
		sb.append("Unknown token: ");
		textOperand.writeTo(text, context, sb);
		context.reportError(sb);
	}

	/**
	 * Validates a nested bracket node found as a middle, merging row flags and adding columns into
	 * ref; range is true when the node is the start of a type-17 pair, which forbids '#' items and
	 * type 22 there.
	 */
	private boolean validateColumnPart(RangeRefNode part, char[] text, ParseContext context, TableReference ref, boolean range) {
		if (part.suffix != null) {
			reportUnknownToken(part.suffix, text, context);
			return false;
		}
		// A prefix is only accepted as a single '@' operand; it merges flag 16, after which the
		// middle may be a plain column or type 22, but not a '#' item.
		if (part.prefix != null) {
			if (part.prefix.getTypeCode() != -1) {
				reportUnknownToken(part.prefix, text, context);
				return false;
			}
			Operand operand = (Operand) part.prefix;
			if (operand.getLength() != 1 || text[operand.getOffset()] != '@') {
				reportUnknownToken(part.prefix, text, context);
				return false;
			}
			// mergeFlag returning false means the flag cannot combine with those already merged,
			// which is reported as an invalid row selection.
			if (!ref.mergeFlag((byte) 16)) {
				reportInvalidRows(context);
				return false;
			}
			switch (part.middle.getTypeCode()) {
			case -1:
				operand = (Operand) part.middle;
				if (text[operand.getOffset()] == '#') {
					reportUnknownToken(operand, text, context);
					return false;
				}

				if (!ref.addPart(text, operand)) {
					context.reportError("Invalid table column: " + operand.getText(text));
					return false;
				}
				break;
			// Type 22 merges flag 1 and is refused at a range start.
			case 22:
				if (range) {
					reportUnknownToken(part.middle, text, context);
					return false;
				}
				if (!ref.mergeFlag((byte) 1)) {
					reportInvalidRows(context);
					return false;
				}
				break;
			default:
				reportUnknownToken(part.middle, text, context);
				return false;
			}
		} else {
			switch (part.middle.getTypeCode()) {
			case -1:
				Operand operand = (Operand) part.middle;
				// A leading '#' marks a row item whose flag comes from context.flagFor; any other
				// operand text is treated as a column name.
				if (text[operand.getOffset()] == '#') {
					if (range) {
						reportUnknownToken(operand, text, context);
						return false;
					}
					if (!ref.mergeFlag(context.flagFor(operand.getText(text)))) {
						reportInvalidRows(context);
						return false;
					}
				} else {
					if (!ref.addPart(text, operand)) {
						context.reportError("Invalid table column: " + operand.getText(text));
						return false;
					}
				}
				break;
			case 22:
				if (range) {
					reportUnknownToken(part.middle, text, context);
					return false;
				}
				if (!ref.mergeFlag((byte) 1)) {
					reportInvalidRows(context);
					return false;
				}
				break;
			default:
				reportUnknownToken(part.middle, text, context);
				return false;
			}
		}

		return true;
	}

	/**
	 * Walks a type-16 operator tree, recursing into both sides; bracket leaves become single
	 * columns or flags, and type-17 pairs are checked as start and end columns. Any other node
	 * type is an unknown token.
	 */
	private boolean validateRefTree(MarkupNode textOperand, char[] text, ParseContext context, TableReference ref) {
		switch (textOperand.getTypeCode()) {
		case 16: {
			BinaryOperator part = (BinaryOperator) textOperand;
			if (!validateRefTree(part.getLeft(), text, context, ref)) {
				return false;
			}
			if (!validateRefTree(part.getRight(), text, context, ref)) {
				return false;
			}
			break;
		}
		case -3: {
			if (!validateColumnRef(textOperand, text, context, ref, false, true)) {
				return false;
			}
			break;
		}
		case 17:
			BinaryOperator part = (BinaryOperator) textOperand;
			if (!validateColumnRef(part.getLeft(), text, context, ref, true, true)) {
				return false;
			}
			if (!validateColumnRef(part.getRight(), text, context, ref, true, false)) {
				return false;
			}
			break;
		default:
			reportUnknownToken(textOperand, text, context);
			return false;
		}
		return true;
	}

	/**
	 * Accepts only a bare bracket node (no prefix or suffix) whose middle is a plain operand. With
	 * checkPart set, a column is refused once ref already holds one, so a type-17 pair checks its
	 * start with checkPart and its end without, letting the end column follow the start.
	 */
	private boolean validateColumnRef(MarkupNode textOperand, char[] text, ParseContext context, TableReference ref, boolean range, boolean checkPart) {
		if (textOperand.getTypeCode() != -3) {
			reportUnknownToken(textOperand, text, context);
			return false;
		}
		RangeRefNode part = (RangeRefNode) textOperand;
		if (part.prefix != null || part.suffix != null) {
			reportUnknownToken(part, text, context);
			return false;
		}
		if (part.middle.getTypeCode() != -1) {
			reportUnknownToken(part.middle, text, context);
			return false;
		}
		Operand operand = (Operand) part.middle;
		if (text[operand.getOffset()] == '#') {
			if (range) {
				reportUnknownToken(operand, text, context);
				return false;
			}
			if (!ref.mergeFlag(context.flagFor(operand.getText(text)))) {
				reportInvalidRows(context);
				return false;
			}
		} else {
			// The part count is masked to its low eight bits before testing for any existing
			// column.
			if (checkPart && (ref.partCount() & 0xFF) > 0) {
				reportUnknownToken(operand, text, context);
				return false;
			}
			if (!ref.addPart(text, operand)) {
				context.reportError("Invalid table column: " + operand.getText(text));
				return false;
			}
		}

		return true;
	}

	@Override
	public MarkupNode appendChild(char[] text, ParseContext context, FormulaTokenBuffer markups) {
		MarkupNode resolved = this.wrap(text, context);
		if (resolved == null) {
			return null;
		}
		return resolved.appendChild(text, context, markups);
	}

	@Override
	public MarkupNode insertBefore(char[] text, ParseContext context, FormulaTokenBuffer markups) {
		MarkupNode resolved = this.wrap(text, context);
		if (resolved == null) {
			return null;
		}
		return resolved.insertBefore(text, context, markups);
	}

	@Override
	public void writeTo(char[] text, ParseContext context, StringBuilder buffer) {
		if (this.prefix != null) {
			this.prefix.writeTo(text, context, buffer);
		}
		buffer.append('[');
		this.middle.writeTo(text, context, buffer);
		buffer.append(']');
		if (this.suffix != null) {
			this.suffix.writeTo(text, context, buffer);
		}
	}

	@Override
	public MarkupNode wrap(char[] text, ParseContext context) {
		return resolveReference(null, text, context);
	}

	/**
	 * Returns null after reporting an error, except that an unknown named table gives
	 * TableReference.invalid() without a report.
	 */
	MarkupNode resolveReference(FormulaToken4 externToken, char[] text, ParseContext context) {
		// In these stages the bracket content is looked up as a name through
		// PtgFactory.resolveExternName; a suffix is rejected with the PivotTable message, and the
		// name is the middle operand's text or, for any other middle, its rendered form.
		if (context.stage == 8 || context.stage == 9 || context.stage == 11) {
			if (this.suffix != null) {
				StringBuilder sb = new StringBuilder();
				sb.append("Invalid references for PivotTable formulas: ");
				this.writeTo(text, context, sb);
				context.reportError(sb);
				return null;
			}
			String name;
			if (this.middle.getTypeCode() == -1) {
				name = ((Operand) this.middle).getText(text);
			} else {
				StringBuilder sb = new StringBuilder();
				this.middle.writeTo(text, context, sb);
				name = ValueMath.toText(sb);
			}
			return PtgFactory.resolveExternName(externToken, name, context);
		}

		long computedRef;

		// R1C1-style references such as R[1]C[2] are resolved to plain cell references first
		if (!context.skipComputed && (computedRef = computeRefCode(text, context)) != 13510798882111488L) {
			// An extern token from the caller turns the computed code into an extern cell
			// reference instead of a local one.
			if (externToken == null) {
				return PtgFactory.cellRef(computedRef);
			} else {
				return PtgFactory.externCellRef(externToken, computedRef);
			}
		}

		// Once the R1C1 forms are ruled out, any suffix is an error.
		if (this.suffix != null) {
			reportUnknownToken(this.suffix, text, context);
			return null;
		}

		ListObject table;
		TableReference ref;
		if (this.prefix != null) {
			MarkupNode prefixMarkup = this.prefix;
			// A type -4 prefix is an operator whose left side should resolve to an extern token
			// and whose right side holds the table name.
			if (this.prefix.getTypeCode() == -4) {
				BinaryOperator tableName = (BinaryOperator) this.prefix;
				FormulaToken4 tableExtern = BinaryOperator.resolveReference(tableName.getLeft(), text, context);
				if (tableExtern == null) {
					// When the left side does not resolve but is a type -5 operator, the tree is
					// rebuilt: a new range takes that operator's left side, the table-name
					// operator takes its right side, this node becomes the range's right operand,
					// and the new range is wrapped instead.
					if (tableName.getLeft().getTypeCode() == -5) {
						BinaryOperator check = (BinaryOperator) tableName.getLeft();

						BinaryOperator small = BinaryOperator.newRange();
						if (!small.setLeft(check.getLeft(), context)) {
							return null;
						}
						if (!tableName.setLeft(check.getRight(), context)) {
							return null;
						}
						if (!small.setRight(this, context)) {
							return null;
						}

						return small.wrap(text, context);
					} else {
						reportUnknownToken(this.prefix, text, context);
						return null;
					}
				}

				prefixMarkup = tableName.getRight();
				externToken = tableExtern;
			}

			if (externToken != null) {
				// An extern token of size other than 1 makes the prefix the end of a range
				// starting at that token; with size 1 the prefix text is a table name looked up in
				// the context.
				if (externToken.computeSize(context) != 1) {
					Operand tableRangeEnd;
					if (prefixMarkup.getTypeCode() == -1) {
						tableRangeEnd = (Operand) prefixMarkup;
					} else {
						StringBuilder sb = new StringBuilder();
						prefixMarkup.writeTo(text, context, sb);
						// Non-operand prefixes are rendered to text and turned into a literal
						// operand at offset 0.
						tableRangeEnd = Operand.createLiteral(0, ValueMath.toText(sb));
					}
					ref = TableReference.ofRange(externToken, tableRangeEnd);
				} else {
					String tableName;
					if (prefixMarkup.getTypeCode() == -1) {
						tableName = ((Operand) prefixMarkup).getText(text);
					} else {
						StringBuilder sb = new StringBuilder();
						prefixMarkup.writeTo(text, context, sb);
						tableName = ValueMath.toText(sb);
					}
					table = context.findTable(tableName);
					if (table == null) {
						// An unknown table name returns TableReference.invalid() without reporting
						// an error.
						return TableReference.invalid();
					}
					ref = TableReference.ofNamed(table);
				}
			} else {
				String tableName;
				if (prefixMarkup.getTypeCode() == -1) {
					tableName = ((Operand) prefixMarkup).getText(text);
				} else {
					StringBuilder sb = new StringBuilder();
					prefixMarkup.writeTo(text, context, sb);
					tableName = ValueMath.toText(sb);
				}
				table = context.findTable(tableName);
				if (table == null) {
					return TableReference.invalid();
				}
				ref = TableReference.ofNamed(table);
			}
		} else {
			// With no prefix, the table is the one that contains the formula being parsed.
			table = context.currentTable();
			if (table == null) {
				context.reportError("Invalid table reference, formula should be in table when specifing no table name.");
				return null;
			}
			ref = TableReference.ofNamed(table);
		}

		switch (this.middle.getTypeCode()) {
		case -1: {
			Operand operand = (Operand) this.middle;
			// A single operand is a '#' row item, an '@' item (flag 16, plus a column when text
			// follows the '@'), or a plain column name.
			if (text[operand.getOffset()] == '#') {
				if (!ref.mergeFlag(context.flagFor(operand.getText(text)))) {
					reportInvalidRows(context);
					return null;
				}
			} else if (text[operand.getOffset()] == '@') {
				if (!ref.mergeFlag((byte) 16)) {
					reportInvalidRows(context);
					return null;
				}
				if (operand.getLength() > 1) {
					if (!ref.addPart(text, operand)) {
						// The message drops the leading '@' so only the column name is shown.
						context.reportError("Invalid table column: " + operand.substringFrom(text, 1));
						return null;
					}
				}
			} else {
				if (!ref.addPart(text, operand)) {
					context.reportError("Invalid table column: " + operand.getText(text));
					return null;
				}
			}
			break;
		}
		case -3: {
			if (!validateColumnPart((RangeRefNode) this.middle, text, context, ref, false)) {
				return null;
			}
			break;
		}
		// Both sides of a type-16 middle are walked by validateRefTree, which may recurse further.
		case 16: {
			BinaryOperator range = (BinaryOperator) this.middle;
			if (!validateRefTree(range.getLeft(), text, context, ref)) {
				return null;
			}
			if (!validateRefTree(range.getRight(), text, context, ref)) {
				return null;
			}
			break;
		}
		// A type-17 middle needs a bracket node on the left, checked as a range start by
		// validateColumnPart, and a bare column on the right.
		case 17:
			BinaryOperator range = (BinaryOperator) this.middle;
			if (range.getLeft().getTypeCode() != -3) {
				reportUnknownToken(range.getLeft(), text, context);
				return null;
			}
			if (!validateColumnPart((RangeRefNode) range.getLeft(), text, context, ref, true)) {
				return null;
			}
			if (!validateColumnRef(range.getRight(), text, context, ref, true, false)) {
				return null;
			}
			break;
		}
		return ref;
	}

	void setMiddle(MarkupNode markup) {
		this.middle = markup;
	}

	MarkupNode getPrefix() {
		return this.prefix;
	}

	void setSuffix(MarkupNode markup) {
		this.suffix = markup;
	}

	// Encodes an R1C1 (or localized Z1S1) reference; 13510798882111488L means "not such a reference"
	public long computeRefCode(char[] text, ParseContext context) {
		// Handles four shapes: a multi-letter prefix (RC or R<digits>C) with a column in the
		// brackets, a lone R with a row and an optional C or C<digits> suffix, a lone C with a
		// column, and a nested R[..]C form. The letters are 'z' and 's' when context.r1c1 is true,
		// otherwise 'r' and 'c', and | 32 compares them case-insensitively.
		IntTag tag;

		if (this.prefix == null) {
			return 13510798882111488L;
		}
		// The bracket content must be absent (MissOperand.INSTANCE), an IntTag (type 30) or an
		// operand that parses as an integer; absent content means an offset of zero from the base
		// row or column.
		if (this.middle != MissOperand.INSTANCE && this.middle.getTypeCode() != 30
				&& this.middle.getTypeCode() != -1) {
			return 13510798882111488L;
		}
		if (this.prefix.getTypeCode() == -1) {
			Operand rowAlpha = (Operand) this.prefix;
			// A quoted prefix is a name, never an R1C1 letter.
			if ((rowAlpha.isQuoted(text))) {
				return 13510798882111488L;
			}
			if (rowAlpha.getLength() > 1) {
				if (this.suffix != null) {
					return 13510798882111488L;
				}
				if ((text[rowAlpha.getOffset()] | 32) != (context.r1c1 ? 'z' : 'r')) {
					return 13510798882111488L;
				}
				// A two-letter prefix such as RC[3] keeps the row at baseRow and offsets the
				// column.
				if (rowAlpha.getLength() == 2) {
					if ((text[rowAlpha.getOffset() + 1] | 32) != (context.r1c1 ? 's' : 'c')) {
						return 13510798882111488L;
					}
					int colIndex;
					if (this.middle == MissOperand.INSTANCE) {
						colIndex = context.baseCol;
					} else if (this.middle.getTypeCode() == 30) {
						tag = (IntTag) this.middle;
						colIndex = tag.getValue();
						// Offsets are limited to plus or minus maxCol, and the sum with baseCol
						// wraps around; with maxCol 255 and baseCol 2, an offset of -5 gives -3,
						// then -2, then 253, and with baseCol 250 an offset of 10 gives 260, then
						// 259, then 4.
						if (colIndex > context.maxCol || colIndex < -context.maxCol) {
							return 13510798882111488L;
						}
						colIndex += context.baseCol;
						if (colIndex < 0) {
							colIndex++;
							colIndex += context.maxCol;
						} else if (colIndex > context.maxCol) {
							colIndex--;
							colIndex -= context.maxCol;
						}
					} else {
						tag = ((Operand) this.middle).parseInteger(text);
						if (tag == null) {
							return 13510798882111488L;
						}
						colIndex = tag.getValue();
						if (colIndex > context.maxCol || colIndex < -context.maxCol) {
							return 13510798882111488L;
						}
						colIndex += context.baseCol;
						if (colIndex < 0) {
							colIndex++;
							colIndex += context.maxCol;
						} else if (colIndex > context.maxCol) {
							colIndex--;
							colIndex -= context.maxCol;
						}
					}
					// The boolean after each index is true where the index was offset from the
					// base and false where it came from literal digits.
					return PtgFactory.encodeRange(context.baseRow, true, colIndex, true);
				}
				// A prefix like R5C is the absolute-row form; its length is limited to 7 when
				// context.legacyLimits is set, else 9, so at most seven row digits are parsed and
				// the int cannot overflow.
				if (rowAlpha.getLength() > (context.legacyLimits ? 7 : 9)) {
					return 13510798882111488L;
				}
				int suffixIndex = rowAlpha.getOffset() + rowAlpha.getLength() - 1;
				if ((text[suffixIndex] | 32) != (context.r1c1 ? 's' : 'c')) {
					return 13510798882111488L;
				}
				int rowIndex = 0;
				// Reads the digits between R and C; for R12C this gives 12, and the decrement
				// below makes it the zero-based row 11, so R0C falls below zero and is rejected.
				for (int i = rowAlpha.getOffset() + 1; i < suffixIndex; i++) {
					int ch = text[i];
					if (ch < '0' || ch > '9') {
						return 13510798882111488L;
					}
					ch -= '0';
					rowIndex = rowIndex * 10 + ch;
				}
				rowIndex--;
				if (rowIndex < 0 || rowIndex > context.maxRow) {
					return 13510798882111488L;
				}
				int colIndex;
				if (this.middle == MissOperand.INSTANCE) {
					colIndex = context.baseCol;
				} else if (this.middle.getTypeCode() == 30) {
					tag = (IntTag) this.middle;
					colIndex = tag.getValue();
					if (colIndex > context.maxCol || colIndex < -context.maxCol) {
						return 13510798882111488L;
					}
					colIndex += context.baseCol;
					if (colIndex < 0) {
						colIndex++;
						colIndex += context.maxCol;
					} else if (colIndex > context.maxCol) {
						colIndex--;
						colIndex -= context.maxCol;
					}
				} else {
					tag = ((Operand) this.middle).parseInteger(text);
					if (tag == null) {
						return 13510798882111488L;
					}
					colIndex = tag.getValue();
					if (colIndex > context.maxCol || colIndex < -context.maxCol) {
						return 13510798882111488L;
					}
					colIndex += context.baseCol;
					if (colIndex < 0) {
						colIndex++;
						colIndex += context.maxCol;
					} else if (colIndex > context.maxCol) {
						colIndex--;
						colIndex -= context.maxCol;
					}
				}
				// Absolute row, relative column: R5C[2] with baseCol 3 encodes row 4 and column 5.
				return PtgFactory.encodeRange(rowIndex, false, colIndex, true);
			}

			// A lone R takes its row offset from the brackets, wrapped against maxRow the same way
			// columns wrap against maxCol.
			if ((text[rowAlpha.getOffset()] | 32) == (context.r1c1 ? 'z' : 'r')) {
				int rowCode;
				if (this.middle == MissOperand.INSTANCE) {
					rowCode = context.baseRow;
				} else {
					if (this.middle.getTypeCode() == 30) {
						tag = (IntTag) this.middle;
					} else {
						tag = ((Operand) this.middle).parseInteger(text);
						if (tag == null) {
							return 13510798882111488L;
						}
					}
					rowCode = tag.getValue();
					if (rowCode > context.maxRow || rowCode < -context.maxRow) {
						return 13510798882111488L;
					}
					rowCode += context.baseRow;
					if (rowCode < 0) {
						rowCode++;
						rowCode += context.maxRow;
					} else if (rowCode > context.maxRow) {
						rowCode--;
						rowCode -= context.maxRow;
					}
				}
				// With no suffix, R[n] denotes a whole row.
				if (this.suffix == null) {
					return PtgFactory.encodeRow(rowCode, true);
				}
				if (this.suffix.getTypeCode() != -1) {
					return 13510798882111488L;
				}
				Operand colAlpha = (Operand) this.suffix;
				if ((text[colAlpha.getOffset()] | 32) != (context.r1c1 ? 's' : 'c')) {
					return 13510798882111488L;
				}
				// A suffix of just C keeps the current column; C followed by digits gives an
				// absolute column, limited to 4 characters when context.legacyLimits is set, else
				// 6.
				if (colAlpha.getLength() == 1) {
					return PtgFactory.encodeRange(rowCode, true, context.baseCol, true);
				}
				if (colAlpha.getLength() > (context.legacyLimits ? 4 : 6)) {
					return 13510798882111488L;
				}
				int i = colAlpha.getOffset() + colAlpha.getLength();
				int colIndex = 0;
				for (int j = colAlpha.getOffset() + 1; j < i; j++) {
					int ch = text[j];
					if (ch < '0' || ch > '9') {
						return 13510798882111488L;
					}
					ch -= '0';
					colIndex = colIndex * 10 + ch;
				}
				// The digits are one-based, so C1 becomes column 0 and C0 is rejected.
				colIndex--;
				if (colIndex < 0 || colIndex > context.maxCol) {
					return 13510798882111488L;
				}
				return PtgFactory.encodeRange(rowCode, true, colIndex, false);
			} else if ((text[rowAlpha.getOffset()] | 32) == (context.r1c1 ? 's' : 'c')) {
				if (this.suffix != null) {
					return 13510798882111488L;
				}
				int colIndex;
				if (this.middle == MissOperand.INSTANCE) {
					colIndex = context.baseCol;
				} else {
					if (this.middle.getTypeCode() == 30) {
						tag = (IntTag) this.middle;
					} else {
						tag = ((Operand) this.middle).parseInteger(text);
						if (tag == null) {
							return 13510798882111488L;
						}
					}
					colIndex = tag.getValue();
					if (colIndex > context.maxCol || colIndex < -context.maxCol) {
						return 13510798882111488L;
					}
					colIndex += context.baseCol;
					if (colIndex < 0) {
						colIndex++;
						colIndex += context.maxCol;
					} else if (colIndex > context.maxCol) {
						colIndex--;
						colIndex -= context.maxCol;
					}
				}
				return PtgFactory.encodeCol(colIndex, true);
			}
		} else if (this.prefix.getTypeCode() == -3 && this.suffix == null) {
			// Here the prefix is itself a bracket node R[m]C, so R[1]C[2] parses as an inner node
			// R[1]C whose middle is the row offset, with this node's middle as the column offset.
			RangeRefNode node = (RangeRefNode) this.prefix;
			if (node.prefix != null && node.suffix != null && node.prefix.getTypeCode() == -1
					&& node.suffix.getTypeCode() == -1
					&& (node.middle == MissOperand.INSTANCE || node.middle.getTypeCode() == 30
							|| node.middle.getTypeCode() == -1)
					&& ((Operand) node.prefix).getLength() == 1
					&& (((Operand) node.prefix).isQuoted(text) != true)
					&& (text[((Operand) node.prefix).getOffset()] | 32) == (context.r1c1 ? 'z' : 'r')
					&& ((Operand) node.suffix).getLength() == 1
					&& (((Operand) node.suffix).isQuoted(text) != true)
					&& (text[((Operand) node.suffix).getOffset()] | 32) == (context.r1c1 ? 's' : 'c')) {
				int rowCode;
				if (node.middle == MissOperand.INSTANCE) {
					rowCode = context.baseRow;
				} else {
					if (node.middle.getTypeCode() == 30) {
						tag = (IntTag) node.middle;
					} else {
						tag = ((Operand) node.middle).parseInteger(text);
						if (tag == null) {
							return 13510798882111488L;
						}
					}
					rowCode = tag.getValue();
					if (rowCode > context.maxRow || rowCode < -context.maxRow) {
						return 13510798882111488L;
					}
					rowCode += context.baseRow;
					if (rowCode < 0) {
						rowCode++;
						rowCode += context.maxRow;
					} else if (rowCode > context.maxRow) {
						rowCode--;
						rowCode -= context.maxRow;
					}
				}
				int colIndex;
				if (this.middle == MissOperand.INSTANCE) {
					colIndex = context.baseCol;
				} else {
					if (this.middle.getTypeCode() == 30) {
						tag = (IntTag) this.middle;
					} else {
						tag = ((Operand) this.middle).parseInteger(text);
						if (tag == null) {
							return 13510798882111488L;
						}
					}
					colIndex = tag.getValue();
					if (colIndex > context.maxCol || colIndex < -context.maxCol) {
						return 13510798882111488L;
					}
					colIndex += context.baseCol;
					if (colIndex < 0) {
						colIndex++;
						colIndex += context.maxCol;
					} else if (colIndex > context.maxCol) {
						colIndex--;
						colIndex -= context.maxCol;
					}
				}
				return PtgFactory.encodeRange(rowCode, true, colIndex, true);
			}
		}

		return 13510798882111488L;
	}

	MarkupNode getMiddle() {
		return this.middle;
	}

	MarkupNode getSuffix() {
		return this.suffix;
	}

	@Override
	public byte getTypeCode() {
		return -3;
	}

	@Override
	public int getValueClass() {
		return 32;
	}

	@Override
	public boolean isVoid() {
		return false;
	}

	@Override
	public boolean isClosed() {
		// The node counts as closed once it has a middle.
		return this.middle != null;
	}

	@Override
	public boolean canContain(MarkupNode markup, ParseContext context) {
		// Whatever child is offered becomes the middle unconditionally, replacing any earlier one.
		this.middle = markup;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		this.appendTo(sb);
		return ValueMath.toText(sb);
	}

	@Override
	public void appendTo(StringBuilder sb) {
		// Unlike writeTo, this form uses the nodes' own text, and the suffix is placed before the
		// closing bracket.
		if (this.prefix != null) {
			this.prefix.appendTo(sb);
		}

		sb.append('[');
		sb.append(this.middle);
		if (this.suffix != null) {
			this.suffix.appendTo(sb);
		}
		sb.append(']');
	}

	@Override
	public Evaluator createLayout(char[] text, ParseContext context) {
		// A null from wrap means resolution failed and an error was reported, so no evaluator is
		// built.
		MarkupNode node = this.wrap(text, context);
		if (node == null) {
			return null;
		}
		return node.createLayout(text, context);
	}

}
