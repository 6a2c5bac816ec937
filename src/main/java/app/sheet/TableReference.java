/*
 * Models a structured table reference in a parsed formula and turns it into binary token data and
 * text. The static factories pick one of three private variants: a known table with up to two
 * column indexes, a sheet-qualified form that keeps its operands as text, or an invalid
 * placeholder. During parsing, mergeFlag collects item specifiers and addPart collects columns.
 * appendChild then reserves space, and insertBefore writes a fixed 14-byte token whose body and
 * trailing fields come from the variant's overrides.
 */
package app.sheet;
import text.TextUtil;

import app.util.ValueConverter;

abstract class TableReference implements MarkupNode {
	/**
	 * Bitmask of item specifiers: 1 all, 2 headers, 4 data, 8 totals, 16 '@'. Bit 0x10 also lets a
	 * column operand drop a leading '@'.
	 */
	protected byte flags;
	
	public static TableReference ofNamed(ListObject t) {
		return new NamedTableRef(t);
	}
	
	public static TableReference ofRange(FormulaToken4 book, Operand s) {
		return new RangeTableRef(book, s);
	}
	
	public static TableReference invalid() {
		return new InvalidTableRef();
	}
	
	@Override
	public MarkupNode appendChild(char[] formulaText, ParseContext ctx, FormulaTokenBuffer compound) {
		// Reserves the 14 bytes that insertBefore writes for the fixed token, so the two must
		// change together.
		compound.position += 14;
		return this;
	}

	@Override
	public MarkupNode insertBefore(char[] formulaText, ParseContext ctx, FormulaTokenBuffer compound) {
		// Fixed token layout: two leading bytes, the body from encodeBody, a flags byte, a type
		// byte, the int from dataLength, and four bytes of column indexes.
		compound.data[compound.position++] = 0x18;
		compound.data[compound.position++] = 0x19;
		encodeBody(ctx, compound);
		// Flags sit above the two low bits that hold the part count: #Data (4) with one column
		// gives (4 << 2) | 1 = 17.
		compound.data[compound.position++] = (byte) ((((int) flags & 0xFF) << 2) | (partCount() & 0xFF));
		// Type bits are 0x20 for the sheet-qualified form and 0x10 for invalid, plus 0x04 or 0x08
		// when ctx.refClass is 64 or 96.
		byte type = 0;
		if (hasRange()) type = (byte) (type | 0x20);
		if (isInvalid()) type = (byte) (type | 0x10);
		if (ctx.refClass == 64) type = (byte) (type | 0x04);
		else if (ctx.refClass == 96) type = (byte) (type | 0x08);
		compound.data[compound.position++] = type;
		compound.position += ValueConverter.writeInt(compound.data, compound.position, dataLength());
		// Only the table variant writes indexes; with one column its index fills both slots, so
		// column 3 alone writes 3 and 3.
		if (!isInvalid() && !hasRange()) {
			byte parts = partCount();
			if (parts != 0) {
				ValueConverter.writeShort(compound.data, compound.position, getFirstIndex());
				ValueConverter.writeShort(compound.data, compound.position + 2, parts == 2 ? getSecondIndex() : getFirstIndex());
			}
		}
		// The four index bytes are skipped even when nothing was written, which keeps the token at
		// a fixed length.
		compound.position += 4;
		return this;
	}

	@Override
	public boolean isVoid() {
		return false;
	}

	@Override
	public boolean isClosed() {
		return true;
	}

	@Override
	public boolean canContain(MarkupNode tree, ParseContext ctx) {
		ctx.addError("Table reference should not have child.");
		return false;
	}

	@Override
	public MarkupNode wrap(char[] formulaText, ParseContext ctx) {
		return this;
	}

	@Override
	public Evaluator createLayout(char[] formulaText, ParseContext ctx) {
		// The buffer holds exactly the fixed token, which RefToken then wraps from offset 0.
		FormulaTokenBuffer compound = new FormulaTokenBuffer(new byte[14]);
		this.insertBefore(formulaText, ctx, compound);
		return new RefToken(compound.data, 0, 14);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		this.appendTo(sb);
		return TextUtil.asString(sb);
	}
	
	@Override
	public abstract void appendTo(StringBuilder sb);

	protected abstract void encodeBody(ParseContext ctx, FormulaTokenBuffer compound);

	public abstract boolean addPart(char[] formulaText, Operand s);
	
	// Returns whether the combined flags form a supported item specifier.
	public boolean mergeFlag(byte flag) {
		// Bits are ORed in, so repeats change nothing, and flags keep the merged value even when
		// it is rejected: 2 then 4 gives 6 and true; 1 then 4 gives 5 and false.
		flags = (byte) (((int) flags & 0xFF) | (int) flag & 0xFF);
		return flags == 0 || flags == 1 || flags == 2 || flags == 4 || flags == 6 || flags == 8 || flags == 12 || flags == 16;
	}
	
	/**
	 * When ctx asks for localized names, a '#' goes before the locale's keyword; otherwise the
	 * English literal is used, and flags 0 adds nothing. Cases 6 and 12 emit two specifiers joined
	 * by "],[" and rely on the caller's brackets, giving [#Headers],[#Data].
	 */
	protected void appendTypeLabel(StringBuilder sb, ParseContext ctx) {
		String label = "";
		switch (flags) {
		case 1:
			if (ctx != null && ctx.localizedNames) {
				sb.append('#');
				label = ctx.document.getLocale().getTableKeywords().getAllKeyword();
			} else {
				label = "#All";
			}
			break;
		case 2:
			if (ctx != null && ctx.localizedNames) {
				sb.append('#');
				label = ctx.document.getLocale().getTableKeywords().getHeadersKeyword();
			} else {
				label = "#Headers";
			}
			break;
		case 4:
			if (ctx != null && ctx.localizedNames) {
				sb.append('#');
				label = ctx.document.getLocale().getTableKeywords().getDataKeyword();
			} else {
				label = "#Data";
			}
			break;
		case 6:
			if (ctx != null && ctx.localizedNames) {
				sb.append("#");
				sb.append(ctx.document.getLocale().getTableKeywords().getHeadersKeyword());
				sb.append("],[#");
				label = ctx.document.getLocale().getTableKeywords().getDataKeyword();
			} else {
				label = "#Headers],[#Data";
			}
			break;
		case 8:
			if (ctx != null && ctx.localizedNames) {
				sb.append('#');
				label = ctx.document.getLocale().getTableKeywords().getTotalsKeyword();
			} else {
				label = "#Totals";
			}
			break;
		case 12:
			if (ctx != null && ctx.localizedNames) {
				sb.append("#");
				sb.append(ctx.document.getLocale().getTableKeywords().getDataKeyword());
				sb.append("],[#");
				label = ctx.document.getLocale().getTableKeywords().getTotalsKeyword();
			} else {
				label = "#Data],[#Totals";
			}
			break;
		case 16:
			label = "@";
		}
		sb.append(label);
	}
	
	/**
	 * These defaults describe a reference with no columns, no range, not invalid and a dataLength
	 * of -1; variants override what applies to them.
	 */
	public byte partCount() {
		return 0;
	}
	
	protected boolean hasRange() {
		return false;
	}
	
	protected boolean isInvalid() {
		return false;
	}
	
	protected int dataLength() {
		return -1;
	}

	protected short getFirstIndex() {
		return 0;
	}
	
	protected short getSecondIndex() {
		return 0;
	}

	@Override
	public int getValueClass() {
		return 0x20;
	}

	@Override
	public byte getTypeCode() {
		return (byte) 0xF7;
	}
	
	/**
	 * Refers to a ListObject; firstIndex and secondIndex stay -1 until addPart finds columns, and
	 * a third column overwrites secondIndex.
	 */
	private static class NamedTableRef extends TableReference {

		ListObject table;
		short firstIndex = -1;
		short secondIndex = -1;
		
		NamedTableRef(ListObject t) {
			table = t;
		}
		
		@Override
		public void writeTo(char[] formulaText, ParseContext ctx, StringBuilder out) {
			// With flags 4 and columns Price and Qty this writes Sales[#Data[Price]:[Qty]]; a null
			// ctx gives the English labels.
			out.append(table.getDisplayName());
			out.append('[');
			appendTypeLabel(out, ctx);
			if (firstIndex >= 0) {
				out.append('[');
				out.append(table.getColumns().get(firstIndex).getHeaderText());
				out.append(']');
				if (secondIndex >= 0) {
					out.append(":[");
					out.append(table.getColumns().get(secondIndex).getHeaderText());
					out.append(']');
				}
			}
			out.append(']');
		}

		@Override
		protected void encodeBody(ParseContext ctx, FormulaTokenBuffer compound) {
			// The body is the token that ctx finds for the name of the table's sheet.
			ctx.findSheetToken(table.getLocation().getSheet().getName()).write(ctx, compound);
		}

		@Override
		public boolean addPart(char[] formulaText, Operand s) {
			ItemNode i;
			// With bit 0x10 set, a leading '@' is skipped before the column lookup; an unknown
			// column name returns false and records nothing.
			if ((((int) flags & 0xFF) & 0x10) != 0 && formulaText[s.getOffset()] == '@') {
				i = table.getColumns().findColumn(s.substringFrom(formulaText, 1));
			} else {
				i = table.getColumns().findColumn(s.getText(formulaText));
			}
			if (i == null) return false;
			if (firstIndex < 0) {
				firstIndex = (short) i.indexInParent();
			} else {
				secondIndex = (short) i.indexInParent();
			}
			return true;
		}

		@Override
		public void appendTo(StringBuilder sb) {
			this.writeTo(null, null, sb);
		}

		@Override
		public byte partCount() {
			if (firstIndex < 0) return 0;
			return secondIndex < 0 ? (byte) 1 : (byte) 2;
		}

		@Override
		protected int dataLength() {
			return table.getTableId();
		}
		
		@Override
		protected short getFirstIndex() {
			return firstIndex;
		}
		
		@Override
		protected short getSecondIndex() {
			return secondIndex;
		}
	}
	
	private static class InvalidTableRef extends TableReference {

		@Override
		public void writeTo(char[] formulaText, ParseContext ctx, StringBuilder out) {
			out.append("InvalidTableRef");
		}

		@Override
		protected void encodeBody(ParseContext ctx, FormulaTokenBuffer compound) {
			// The constant is the int -1, so both body bytes are stored as 0xFF.
			compound.data[compound.position++] = 0xFFFFFFFF;
			compound.data[compound.position++] = 0xFFFFFFFF;
		}

		@Override
		public boolean addPart(char[] formulaText, Operand s) {
			return true;
		}
		
		@Override
		public void appendTo(StringBuilder sb) {
			sb.append("InvalidTableRef");
		}

		@Override
		protected boolean isInvalid() {
			return true;
		}
	}
	
	/**
	 * Keeps the sheet token and the row, start and end operands as text, and writes them after the
	 * fixed token at compound.length.
	 */
	private static class RangeTableRef extends TableReference {

		private FormulaToken4 sheet;
		private Operand rowRef;
		private Operand startRef; 
		private Operand endRef;

		RangeTableRef(FormulaToken4 book, Operand rf) {
			sheet = book;
			rowRef = rf;
		}
		
		@Override
		public MarkupNode appendChild(char[] formulaText, ParseContext ctx, FormulaTokenBuffer compound) {
			MarkupNode r = super.appendChild(formulaText, ctx, compound);
			// Counts the variable tail in compound.length at two bytes per character plus
			// overhead, matching insertBefore. A two-character row operand adds 9. A start operand
			// adds twice its length plus 8, or plus 6 when its '@' is dropped.
			compound.length += (rowRef.getLength() << 1) + 5;
			if (startRef != null) {
				if ((((int) flags & 0xFF) & 0x10) != 0 && formulaText[startRef.getOffset()] == '@') {
					compound.length += (startRef.getLength() << 1) + 6;
				} else {
					compound.length += (startRef.getLength() << 1) + 8;
				}
				if (endRef != null) compound.length += (endRef.getLength() << 1) + 5;
			}
			return r;
		}

		@Override
		public MarkupNode insertBefore(char[] formulaText, ParseContext ctx, FormulaTokenBuffer compound) {
			MarkupNode r = super.insertBefore(formulaText, ctx, compound);
			// Tail header: 1 when a column part exists, then the flags and one skipped byte,
			// before the length-prefixed row operand.
			compound.data[compound.length++] = (byte) ((startRef == null) ? 0 : 1);
			compound.data[compound.length++] = flags;
			// one byte left untouched
			compound.length++;
			compound.length += ValueConverter.writeShort(compound.data, compound.length, (short) rowRef.getLength());
			compound.length += rowRef.encodeInto(formulaText, Encodings.getDefault(), 0, rowRef.getLength(), compound.data, compound.length);
			if (startRef != null) {
				// Two skipped bytes come next, then 1 and a skipped byte for one column, or 2 and
				// 1 for two.
				compound.length += 2;
				if (endRef == null) {
					compound.data[compound.length++] = 1;
					compound.length++;
				} else {
					compound.data[compound.length++] = 2;
					compound.data[compound.length++] = 1;
				}
				compound.data[compound.length++] = 2;
				compound.length++;
				// Drops the leading '@' the same way appendChild counted it, writing one character
				// less.
				if ((((int) flags & 0xFF) & 0x10) != 0 && formulaText[startRef.getOffset()] == '@') {
					compound.length += ValueConverter.writeShort(compound.data, compound.length, (short) (startRef.getLength() - 1));
					compound.length += startRef.encodeInto(formulaText, Encodings.getDefault(), 1, startRef.getLength() - 1, compound.data, compound.length);
				} else {
					compound.length += ValueConverter.writeShort(compound.data, compound.length, (short) startRef.getLength());
					compound.length += startRef.encodeInto(formulaText, Encodings.getDefault(), 0, startRef.getLength(), compound.data, compound.length);
				}
				if (endRef != null) {
					compound.length++;
					compound.data[compound.length++] = 2;
					compound.length++;
					compound.length += ValueConverter.writeShort(compound.data, compound.length, (short) endRef.getLength());
					compound.length += endRef.encodeInto(formulaText, Encodings.getDefault(), 0, endRef.getLength(), compound.data, compound.length);
				}
			}
			return r;
		}

		@Override
		public void writeTo(char[] formulaText, ParseContext ctx, StringBuilder out) {
			out.append(sheet);
			out.append('!');
			rowRef.writeTo(formulaText, ctx, out);
			out.append('[');
			this.appendTypeLabel(out, ctx);
			if (startRef != null) {
				out.append('[');
				startRef.writeTo(formulaText, ctx, out);
				out.append(']');
				if (endRef != null) {
					out.append(":[");
					endRef.writeTo(formulaText, ctx, out);
					out.append(']');
				}
			}
			out.append(']');
		}

		@Override
		protected void encodeBody(ParseContext ctx, FormulaTokenBuffer compound) {
			// The sheet field is replaced by the token that write returns.
			sheet = sheet.write(ctx, compound);
		}

		@Override
		public boolean addPart(char[] formulaText, Operand s) {
			// The first part becomes the start column and any later one the end, so a third part
			// replaces the second.
			if (startRef == null) {
				startRef = s;
			} else {
				endRef = s;
			}
			return true;
		}

		@Override
		public void appendTo(StringBuilder sb) {
			this.writeTo(null, null, sb);
		}

		@Override
		protected boolean hasRange() {
			return true;
		}

		@Override
		public byte partCount() {
			if (startRef == null) return 0;
			return (endRef == null) ? (byte) 1 : (byte) 2;
		}
	}

}
