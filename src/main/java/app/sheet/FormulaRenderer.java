/*
 * Converts a formula's binary token stream, stored in postfix order, into formula text that starts
 * with '=', separates function arguments with ';' and writes references with a leading '.',
 * optionally inside square brackets. toFormula walks the tokens and appends each operand's text to
 * one shared StringBuilder. It pushes each operand's start offset onto a list used as a stack;
 * operators and function tokens then insert their symbol or name at recorded offsets and drop
 * entries, so a finished subexpression is one stack entry. The private helpers format cell and
 * area references, sheet names looked up through the workbook's link table, defined names,
 * function calls of fixed or variable arity, and array constants, which are read through a second
 * cursor over data stored after the tokens. The builder and that cursor are instance state reset
 * by each toFormula call, and a token the switch does not handle makes the call return null.
 */
package app.sheet;

import java.util.ArrayList;
import app.sheet.ByteCodec;
import app.sheet.StringCodec;
import app.sheet.ValueMath;
import app.sheet.BlobBuffer;
import app.util.IntFormatter;

/**
 * Renders a formula refers token array to a string of the formula. This class is used to convert
 * BIFF data to formula string.
 * 
 */
class FormulaRenderer
{
	// If true, cell refers and 3D refers like ".A14:B16" are surrounded by brackets in formulas.
	boolean bracketRefs;

	// Size of the formula data. Set when the formula data is parsed.
	private int formulaSize;

	// read position in token array...
	private int readPos;

	// buffer to build the formula string
	private StringBuilder output;

	// Work book the Formula belongs to.
	private Workbook3 workbook;

	/**
	 * Keeps the workbook whose link table, sheet count, window views and name table the rendering
	 * methods consult; the builder and both read cursors are reset by each toFormula call, so only
	 * the workbook and bracketRefs carry over between calls.
	 */
	FormulaRenderer(Workbook3 argWorkBook)
	{
		// Brackets are on by default, so a plain cell reference renders as "[." plus the reference
		// text plus "]"; code in the package can clear the field before calling toFormula to get
		// the bare form.
		bracketRefs = true;
		// One builder is reused for every formula: toFormula empties it at the start and returns
		// its text at the end, so a renderer must not run two renders at the same time.
		output = new StringBuilder();
		workbook = argWorkBook;
	}

	// ----------------------------------------------------------------
	// Format an area, applying the row/column deltas to its relative parts, and return it as a String
	// ----------------------------------------------------------------
	private String formatArea3D(byte[] data, int base, int rowDelta, int colDelta)
	{
		// Formats an area from a 12-byte body: first row at base and last row at base + 4 as
		// 4-byte ints, first column at base + 8, last column at base + 10, with flag bytes at base
		// + 9 and base + 11. Whole-column and whole-row areas print without shifting. In any other
		// area, each part not marked with '$' is moved by the row or column delta and wrapped
		// around the grid edge.
		int rowFirst = ByteCodec.readInt(data, base);
		int colFirst = RefCodec.readColumn(data, base + 8);
		int rowLast = ByteCodec.readInt(data, base + 4);
		int colLast = RefCodec.readColumn(data, base + 10);
		StringBuilder buffer = new StringBuilder();
		// Each of these is 1 when its flag bit is clear; a 1 puts '$' before that part and also
		// keeps the part out of the delta shift below. Bit 0x80 of a flag byte covers the row, bit
		// 0x40 the column.
		int rowRelFirst = ((0xff & data[base + 9]) & 0x80) == 0 ? 1 : 0;
		int colRelFirst = ((0xff & data[base + 9]) & 0x40) == 0 ? 1 : 0;
		int rowRelLast = ((0xff & data[base + 11]) & 0x80) == 0 ? 1 : 0;
		int colRelLast = ((0xff & data[base + 11]) & 0x40) == 0 ? 1 : 0;
		// Tested on the stored values before any delta is added: first row 0 and last row 1048575,
		// the last 0-based row, mean every row is covered, so only the two columns print, each
		// preceded by '$' when its column bit is clear.
		if (rowFirst == 0 && rowLast == 1048575)
		{
			// complete column refers, like A:.B
			if (colRelFirst != 0) buffer.append("$");
			CellRefParser.appendColumn(buffer, colFirst);
			buffer.append(':');
			buffer.append('.');
			if (colRelLast != 0) buffer.append("$");
			CellRefParser.appendColumn(buffer, colLast);
		}
		else if (colFirst == 0 && colLast == 16383)
		{
			// complete row refers, like 2:.4
			if (rowRelFirst != 0) buffer.append("$");
			// Whole-row form, tested when the columns span 0 to 16383: only 1-based rows print, so
			// stored rows 1 and 3 with both row bits set give "2:.4", and with both bits clear
			// "$2:.$4".
			buffer.append(rowFirst + 1);
			buffer.append(':');
			buffer.append('.');
			if (rowRelLast != 0) buffer.append("$");
			buffer.append(rowLast + 1);
		}
		else
		{
			// General case: corner parts print in the order first column, first row, ":.", last
			// column, last row. A '$' part prints its stored value and any other part gets the
			// delta added.
			if (colRelFirst != 0)
				buffer.append('$');
			else
			{
				colFirst += colDelta;
				// Shifted columns wrap past column 16383: stored 16380 with colDelta 10 gives
				// 16390, and subtracting 16383 and then 1 gives 6. Only one wrap is applied, and a
				// result below 0 is left as it is.
				if (colFirst > 16383)
				{
					colFirst -= 16383;
					colFirst--;
				}
			}
			CellRefParser.appendColumn(buffer, colFirst);

			if (rowRelFirst != 0)
				buffer.append('$');
			else
			{
				rowFirst += rowDelta;
				// Rows wrap the same way past 1048575: stored 1048570 with rowDelta 10 gives
				// 1048580, then 1048580 - 1048575 - 1 = 4, printed as row 5.
				if (rowFirst > 1048575)
				{
					rowFirst -= 1048575;
					rowFirst--;
				}
			}
			// Stored rows are 0-based; the text shows them 1-based, so stored 0 prints as 1.
			buffer.append(rowFirst + 1);

			buffer.append(':');
			buffer.append('.');
			if (colRelLast != 0)
				buffer.append('$');
			else
			{
				colLast += colDelta;
				if (colLast > 16383)
				{
					colLast -= 16383;
					colLast--;
				}
			}
			CellRefParser.appendColumn(buffer, colLast);

			if (rowRelLast != 0)
				buffer.append('$');
			else
			{
				rowLast += rowDelta;
				if (rowLast > 1048575)
				{
					rowLast -= 1048575;
					rowLast--;
				}
			}
			buffer.append(rowLast + 1);
		}
		// Returns only the area text; the caller decides whether to wrap it in "[." and "]".
		return ValueMath.asString(buffer);
	}

	// ----------------------------------------------------------------
	// Return the refers sheet name and set errMissing to true if refers a
	// missing sheet.
	// ----------------------------------------------------------------
	private String sheetName(byte[] data, int base, boolean[] errMissing)
	{
		// Cleared first, so whatever the caller put in the holder is overwritten on every call;
		// errMissing is a one-element array so the flag can be handed back alongside the name.
		errMissing[0] = false;

		String retval;
		int iExternSheet;
		int iSheet;

		// #REF! if an invalid extern sheet index is used
		iExternSheet = 0x0000FFFF & ByteCodec.readShort(data, base);
		// The unsigned 16-bit extern-sheet index at base is mapped through the workbook link table
		// to a sheet index, and anything outside 0 to getCount() - 1 counts as a missing sheet.
		// For a valid index the name comes from SheetNameFormatter, which is given the
		// extern-sheet index rather than the mapped one.
		iSheet = workbook.getLinkTable().getSheetIndex(iExternSheet);
		if (iSheet < 0 || iSheet >= workbook.getCount())
		{
			// toFormula checks the flag and writes ".#REF!#REF!" on its own, without using this
			// returned text.
			retval = "#REF!";
			errMissing[0] = true;
		}
		else
			retval = SheetNameFormatter.format(iExternSheet, workbook, 0, null);

		return retval;
	}

	// ----------------------------------------------------------------
	// Append a defined name
	// ----------------------------------------------------------------
	private void appendName(byte[] data, int base)
	{
		// The unsigned 16-bit value at base is a 1-based index into the workbook's window-views
		// list, so a stored 1 selects entry 0 and a stored 0 would give index -1. The name is
		// written after a "$$" marker; toFormula has already pushed the operand's start offset
		// before calling.
		int unindex = (0x0000FFFF & ByteCodec.readShort(data, base)) - 1;
		output.append("$$");
		output.append(workbook.getWindowViews().get(unindex).getName());
	}

	// ----------------------------------------------------------------
	// Format a call of a user function and its arguments
	// param argPositions: list of arguments (each item is position in output string)
	// ----------------------------------------------------------------
	private void appendUserFunc(byte[] data, int base, ArrayList argPositions)
	{
		// Renders a call whose callee is itself an operand on the stack: data[base] holds n, the
		// operand count including that callee, and the callee's text is already in the output. The
		// callee stays first, '(' is inserted where its first real argument starts, separators go
		// between the real arguments, and ')' is appended at the end.
		int arg_i;
		int argCount;
		// Subtracting the callee gives the real argument count, so argCount - 1 separators are
		// needed and the loop inserts none when there are 0 or 1 real arguments.
		argCount = (0xff & data[base]) - 1; // first is function name, actual args are
		// following
		// insert separators before each additional arg (argCount - 1 separators necessary)
		for (arg_i = 1; arg_i < argCount; arg_i++)
		{
			// Separators go in from the last argument back to the first: an insertion only shifts
			// text to its right, so the offsets of earlier arguments, which are still needed here,
			// stay valid.
			int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
			output.insert(insertPos, ';');
		}

		int arg_0; // position in output string to parenthesis of function
		// Index of the first real argument's entry, one above the callee's. Trace "Fab" with stack
		// [0, 1, 2] and n = 3: the loop makes "Fa;b", this index is 1, '(' goes at offset 1 giving
		// "F(a;b", the range removal leaves [0], and the final ')' gives "F(a;b)".
		int iStartArgPosition = argPositions.size() - (0xff & data[base]) + 1;
		if (iStartArgPosition < argPositions.size())
			arg_0 = (Integer)argPositions.get(iStartArgPosition); // the first argument indicates the function
		// parenthesis position
		else
		{
			// With only the callee (n = 1) the index equals the stack size, so the parenthesis
			// goes at the current end and that offset is pushed as a new entry, which the removal
			// below does not touch.
			arg_0 = output.length();
			BlobBuffer.add(argPositions, arg_0);
		}

		// append function parenthesis
		output.insert(arg_0, "(");

		// Drops the n - 1 entries above the callee's, starting at the first real argument. The
		// callee's offset, now the start of the whole call text, is left as the call's single
		// entry.
		if (((0xff & data[base]) - 1) > 0)
			BlobBuffer.removeRange(argPositions, argPositions.size() - (0xff & data[base]) + 1, (0xff & data[base]) - 1);

		// append close parenthesis
		output.append(")");
	}

	// ----------------------------------------------------------------
	// Append an array constant read from readPos
	// ----------------------------------------------------------------
	private void appendArrayConst(byte[] data, ArrayList argPositions)
	{
		// Reads an array constant from readPos, the cursor over data stored after the tokens, not
		// from the token position. The data is a 4-byte column count, a 4-byte row count, then
		// each member as a type byte followed by its value, row by row. The output offset is
		// pushed before '{' so the whole constant is one operand. readPos is left after the last
		// member read, so a later array token continues from there.
		int col_i, row_i;
		int cols, rows;
		int flang;

		// always "arrayconst" the last on stack
		BlobBuffer.add(argPositions, output.length());

		// Counts are read as ints; a count of 0 or below skips the loops and renders "{}".
		cols = ByteCodec.readInt(data, readPos);
		readPos += 4;
		rows = ByteCodec.readInt(data, readPos);
		readPos += 4;
		output.append('{');

		for (row_i = 0; row_i < rows; row_i++)
		{
			for (col_i = 0; col_i < cols; col_i++)
			{
				// Bounds are checked only at the start of each member: a cursor outside data
				// closes the brace and returns, keeping the text produced so far and leaving
				// readPos where it stopped.
				if (readPos < 0 || readPos >= data.length)
				{
					output.append('}');
					return;
				}
			    flang = 0;
				switch(data[readPos])
				{
				// number
				case 0:
					readPos++;
					// StringBuilder.append(double) formats the value, so 1 renders as "1.0".
					// Members in a row are separated by ',', with none after the last column, and
					// a number member takes 9 bytes.
					output.append(ByteCodec.readDouble(data, readPos));
					readPos += 8;
					if (col_i != cols - 1) output.append(',');
					break;

				// string
				case 1:
					readPos++;
					// The 16-bit length counts 2-byte units and is masked to unsigned, so a length
					// of 3 consumes 6 text bytes and the member takes 9 bytes in all.
					flang = ByteCodec.readShort(data, readPos);
					flang &= 0x0000FFFF;
					readPos += 2;
					// A zero-length string writes nothing, not even quotes, and consumes only the
					// type and length bytes.
					if (flang != 0)
					{
						output.append("\"");
						output.append(Encodings.instance().decode(data, readPos, 2 * flang));
						readPos += (2 * flang);
						output.append("\"");
					}
					if (col_i != cols - 1) output.append(',');
					break;

				// bool
				case 2:
					readPos++;
					// Only byte value 1 counts as true, and append(boolean) writes lowercase
					// "true" or "false"; the member is 2 bytes.
					output.append(data[readPos] == 1);
					if (col_i != cols - 1) output.append(',');
					readPos++;
					break;

				// error
				case 4:
					readPos++;
					// The byte after the type is the error code, rendered through
					// ErrorValue.codeText; the member takes 5 bytes in all.
					output.append(ErrorValue.codeText(data[readPos]));
					if (col_i != cols - 1) output.append(',');
					readPos += 4; // error code and reserved bytes
					break;

				// unknown member type: the rest of the array cannot be read
				default:
					// Any other type byte ends the constant early because the member's length is
					// unknown; readPos then still points at that type byte.
					output.append('}');
					return;
				}
			}
			// Rows are separated by ';' with none after the last, so a 2 by 2 constant holding 1,
			// 2, 3, 4 gives "{1.0,2.0;3.0,4.0}".
			if (row_i != rows - 1) output.append(';');
		}
		output.append('}');
	}

	// ----------------------------------------------------------------
	// Skip a token attribute; the SUM attribute wraps the last argument in "SUM(...)"
	// ----------------------------------------------------------------
	private void skipAttr(byte[] data, int[] base, ArrayList argPositions)
	{
		// base is a one-element array so the new token position can be handed back; on entry
		// base[0] points at the attribute kind byte just after the 0x19 token byte. The kind is
		// compared as a signed byte, and only the values 4 and 16 are treated specially.
		int spaces_count;

		switch(data[base[0]])
		{
		case 4:
			// Kind 4 moves 3 bytes on from the kind byte, reads an unsigned 16-bit count there and
			// moves that many more bytes from the same place, so a count of 5 makes the whole
			// token 1 + 3 + 5 = 9 bytes.
			base[0] += 3;
			spaces_count = 0x0000FFFF & ByteCodec.readShort(data, base[0]);
			base[0] += spaces_count;
			break;
		case 16: // ptgAttrSum

			// the latest arg position is the field starting function "SUM(" so
			// just actually insert this at the correct position
			int arg_0; // position in output string to "SUM("
			// The top entry is the start of the operand just completed, and its text runs to the
			// end of the output. Inserting "SUM(" there and appending ')' wraps exactly that
			// operand, so "a;b" with top entry 2 becomes "a;SUM(b)". The entry is kept, and the
			// call stands as one operand at the same offset.
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1); // the first argument indicates the function parenthesis position
			output.insert(arg_0, "SUM(");

			// append close parenthesis
			output.append(")");
			// Like every kind other than 4, this moves 3 bytes on from the kind byte, making the
			// whole token 4 bytes.
			base[0] += 3;
			break;
		default:
			base[0] += 3;
			break;
		}
	}

	// ----------------------------------------------------------------
	// Format a single cell reference
	// ----------------------------------------------------------------
	private String formatRef2D(byte[] data, int base)
	{
		// Reads a 4-byte row at base, the column at base + 4 and the flag byte at base + 5. A
		// clear bit 0x80 or 0x40 marks the row or column absolute for CellRefParser, and the
		// stored position is printed with no delta applied.
		int row = ByteCodec.readInt(data, base);
		int col = RefCodec.readColumn(data, base + 4);
		int flags = 0xFF & data[base + 5];
		boolean rowAbs = (flags & 0x80) == 0;
		boolean colAbs = (flags & 0x40) == 0;
		return CellRefParser.formatCell(row, col, rowAbs, colAbs);
	}

	// ----------------------------------------------------------------
	// Format an area reference
	// ----------------------------------------------------------------
	private String formatArea2D(byte[] data, int base, int rowDelta, int colDelta)
	{
		// Uses the same 12-byte layout and flag rules as formatArea3D, but prints the stored row
		// and column values directly, with no shift or wrap.
		int rowFirst = ByteCodec.readInt(data, base);
		int rowLast = ByteCodec.readInt(data, base + 4);
		int colFirst = RefCodec.readColumn(data, base + 8);
		int colLast = RefCodec.readColumn(data, base + 10);
		StringBuilder buffer = new StringBuilder();
		// A 1 in these flags means the bit is clear, and it puts '$' in front of that part.
		int rowRelFirst = ((0xff & data[base + 9]) & 0x80) == 0 ? 1 : 0;
		int colRelFirst = ((0xff & data[base + 9]) & 0x40) == 0 ? 1 : 0;
		int rowRelLast = ((0xff & data[base + 11]) & 0x80) == 0 ? 1 : 0;
		int colRelLast = ((0xff & data[base + 11]) & 0x40) == 0 ? 1 : 0;
		// Whole-column form: only the columns print, each preceded by '$' when its column bit is
		// clear, and the stored rows are not shown.
		if (rowFirst == 0 && rowLast == 1048575)
		{
			// complete column refers, like A:.B
			if (colRelFirst != 0) buffer.append("$");
			CellRefParser.appendColumn(buffer, colFirst);
			buffer.append(':');
			buffer.append('.');
			if (colRelLast != 0) buffer.append("$");
			CellRefParser.appendColumn(buffer, colLast);
		}
		else if (colFirst == 0 && colLast == 16383)
		{
			// complete row refers, like 2:.4
			if (rowRelFirst != 0) buffer.append("$");
			// Whole-row form: stored rows 1 and 3 with both row bits set give "2:.4", and with
			// both clear "$2:.$4".
			buffer.append(rowFirst + 1);
			buffer.append(':');
			buffer.append('.');
			if (rowRelLast != 0) buffer.append("$");
			buffer.append(rowLast + 1);
		}
		else
		{
			// Otherwise each corner prints its column and then its 1-based row, joined by ":.", so
			// stored rows 0 and 4 print as 1 and 5.
			if (colRelFirst != 0) buffer.append('$');
			CellRefParser.appendColumn(buffer, colFirst);
			if (rowRelFirst != 0) buffer.append('$');
			buffer.append(rowFirst + 1);
			buffer.append(':');
			buffer.append('.');
			if (colRelLast != 0) buffer.append('$');
			CellRefParser.appendColumn(buffer, colLast);
			if (rowRelLast != 0) buffer.append('$');
			buffer.append(rowLast + 1);
		}
		return ValueMath.asString(buffer);
	}

	// ----------------------------------------------------------------
	// Format a FormulaTokenFuncVar ptg and its arguments
	// param argPositions: list of arguments (each item is position in output string)
	// ----------------------------------------------------------------
	private void appendFuncVar(byte[] data, int base, ArrayList argPositions)
	{
		// check custom function or known function
		int func;
		// data[base] is the unsigned argument count, and the following unsigned 16-bit value is
		// the function code. Code 255 hands the whole call to appendUserFunc, which treats the
		// first operand as the callee; other codes take their name from the switch below or from
		// FunctionDef.
		func = (0xFFFF & ByteCodec.readShort(data, base + 1));
		if (func == 255)
		{
			appendUserFunc(data, base, argPositions);
			return;
		}
		int arg_i;
		// With n arguments, n - 1 separators go in at the starts of the top n - 1 entries, working
		// backward so each insertion only moves text to its right. n must not exceed the stack
		// depth, because the entries are read from the top down.
		for (arg_i = 1; arg_i < (0xff & data[base]); arg_i++)
		{
			int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
			output.insert(insertPos, ';'); // ',' splits array members
		}
		int arg_0;
		// Entry of the first argument. Example: "[.A1]" at 0 and "[.B1]" at 5 with n = 2 and code
		// 4. The separator gives "[.A1];[.B1]", arg_0 is 0 and "SUM(" goes there. The stack then
		// drops to [0], and ')' closes the call: "SUM([.A1];[.B1])".
		int iStartArgPosition = argPositions.size() - (0xff & data[base]);
		if (iStartArgPosition < argPositions.size())
			arg_0 = (Integer)argPositions.get(iStartArgPosition); // the first argument indicates the function parenthesis position
		else
		{
			// With n = 0 there is no argument entry, so the name goes at the current end and that
			// offset is pushed; a call without arguments still counts as one operand.
			arg_0 = output.length();
			BlobBuffer.add(argPositions, arg_0);
		}

		// Each case inserts its name plus '(' at arg_0, in front of the first argument's text, so
		// the separators already placed stay between the arguments.
		switch(func)
		{
		case 0:
			output.insert(arg_0, "COUNT(");
			break;
		case 1:
			output.insert(arg_0, "IF(");
			break;
		case 4:
			output.insert(arg_0, "SUM(");
			break;
		case 5:
			output.insert(arg_0, "AVERAGE(");
			break;
		case 6:
			output.insert(arg_0, "MIN(");
			break;
		case 7:
			output.insert(arg_0, "MAX(");
			break;
		case 8:
			output.insert(arg_0, "ROW(");
			break;
		case 9:
			output.insert(arg_0, "COLUMN(");
			break;
		case 11:
			output.insert(arg_0, "NPV(");
			break;
		case 12:
			output.insert(arg_0, "STDEV(");
			break;
		case 13:
			output.insert(arg_0, "DOLLAR(");
			break;
		case 14:
			output.insert(arg_0, "FIXED(");
			break;
		case 28:
			output.insert(arg_0, "LOOKUP(");
			break;
		case 29:
			output.insert(arg_0, "INDEX(");
			break;
		case 36:
			output.insert(arg_0, "AND(");
			break;
		case 37:
			output.insert(arg_0, "OR(");
			break;
		case 46:
			output.insert(arg_0, "VAR(");
			break;
		case 49:
			output.insert(arg_0, "LINEST(");
			break;
		case 50:
			output.insert(arg_0, "TREND(");
			break;
		case 51:
			output.insert(arg_0, "LOGEST(");
			break;
		case 52:
			output.insert(arg_0, "GROWTH(");
			break;
		case 56:
			output.insert(arg_0, "PV(");
			break;
		case 57:
			output.insert(arg_0, "FV(");
			break;
		case 59:
			output.insert(arg_0, "PMT(");
			break;
		case 62:
			output.insert(arg_0, "IRR(");
			break;
		case 64:
			output.insert(arg_0, "MATCH(");
			break;
		case 70:
			output.insert(arg_0, "WEEKDAY(");
			break;
		case 78:
			output.insert(arg_0, "OFFSET(");
			break;
		case 82:
			output.insert(arg_0, "SEARCH(");
			break;
		case 100:
			output.insert(arg_0, "CHOOSE(");
			break;
		case 101:
			output.insert(arg_0, "HLOOKUP(");
			break;
		case 102:
			output.insert(arg_0, "VLOOKUP(");
			break;
		case 109:
			output.insert(arg_0, "LOG(");
			break;
		case 115:
			output.insert(arg_0, "LEFT(");
			break;
		case 116:
			output.insert(arg_0, "RIGHT(");
			break;
		case 120:
			output.insert(arg_0, "SUBSTITUTE(");
			break;
		case 124:
			output.insert(arg_0, "FIND(");
			break;
		case 125:
			output.insert(arg_0, "CELL(");
			break;
		case 144:
			output.insert(arg_0, "DDB(");
			break;
		case 148:
			output.insert(arg_0, "INDIRECT(");
			break;
		case 169:
			output.insert(arg_0, "COUNTA(");
			break;
		case 183:
			output.insert(arg_0, "PRODUCT(");
			break;
		case 193:
			output.insert(arg_0, "STDEVP(");
			break;
		case 194:
			output.insert(arg_0, "VARP(");
			break;
		case 197:
			output.insert(arg_0, "TRUNC(");
			break;
		case 204:
			output.insert(arg_0, "DOLLAR(");
			break;
		case 216:
			output.insert(arg_0, "RANK(");
			break;
		case 219:
			output.insert(arg_0, "ADDRESS(");
			break;
		case 220:
			output.insert(arg_0, "DAYS360(");
			break;
		case 227:
			output.insert(arg_0, "MEDIAN(");
			break;
		case 228:
			output.insert(arg_0, "SUMPRODUCT(");
			break;
		case 269:
			output.insert(arg_0, "AVEDEV(");
			break;
		case 270:
			output.insert(arg_0, "BETADIST(");
			break;
		case 272:
			output.insert(arg_0, "BETAINV(");
			break;
		case 317:
			output.insert(arg_0, "PROB(");
			break;
		case 318:
			output.insert(arg_0, "DEVSQ(");
			break;
		case 319:
			output.insert(arg_0, "GEOMEAN(");
			break;
		case 320:
			output.insert(arg_0, "HARMEAN(");
			break;
		case 321:
			output.insert(arg_0, "SUMSQ(");
			break;
		case 322:
			output.insert(arg_0, "KURT(");
			break;
		case 323:
			output.insert(arg_0, "SKEW(");
			break;
		case 324:
			output.insert(arg_0, "ZTEST(");
			break;
		case 329:
			output.insert(arg_0, "PERCENTRANK(");
			break;
		case 330:
			output.insert(arg_0, "MODE(");
			break;
		case 336:
			output.insert(arg_0, "CONCATENATE(");
			break;
		case 344:
			output.insert(arg_0, "SUBTOTAL(");
			break;
		case 345:
			output.insert(arg_0, "SUMIF(");
			break;
		case 354:
			output.insert(arg_0, "ROMAN(");
			break;
		case 358:
			output.insert(arg_0, "GETPIVOTDATA(");
			break;
		case 359:
			output.insert(arg_0, "HYPERLINK(");
			break;
		case 361:
			output.insert(arg_0, "AVERAGEA(");
			break;
		case 363:
			output.insert(arg_0, "MINA(");
			break;
		case 364:
			output.insert(arg_0, "STDEVPA(");
			break;
		case 366:
			output.insert(arg_0, "STDEVA(");
			break;
		case 367:
			output.insert(arg_0, "VARA(");
			break;
		default:
			// look up other functions by index
			FunctionDef spec = FunctionDef.byCode(func);
			// Codes missing from the switch are looked up in FunctionDef; with no entry the method
			// returns before the stack is reduced and before ')' is written.
			if (spec != null)
			{
				output.insert(arg_0, spec.getName() + "(");
				break;
			}
			else
				return;
		}
		// Drops the n - 1 entries above the first argument's, leaving arg_0 as the single entry
		// for the whole call; with one or zero arguments the stack is left as it is.
		if (((0xff & data[base]) - 1) > 0)
			BlobBuffer.removeRange(argPositions, argPositions.size() - (0xff & data[base]) + 1, (0xff & data[base]) - 1);
		// Closes every call that got a name, so a zero-argument call reads as the name followed by
		// "()".
		output.append(")");
	}

	// ----------------------------------------------------------------
	// Format a function with a fixed argument count and its arguments
	// ----------------------------------------------------------------
	private void appendFuncFixed(byte[] data, int base, ArrayList argPositions)
	{
		// Renders a function with a fixed arity, chosen per code, in one of three shapes.
		// Zero-argument codes push the current end offset and append the name. One-argument codes
		// insert the name at the top entry and keep the stack as is. Codes needing k arguments
		// return untouched when fewer than k entries exist; otherwise they insert k - 1
		// separators, put the name before the first argument and reduce the stack to the single
		// entry arg_0. The ')' at the end closes all three shapes.
		int arg_i;
		int arg_0;
		int func;
		// The 16-bit code at base is compared with the listed values; the default path masks it to
		// unsigned before the FunctionDef lookup. The caller always advances 2 bytes past base
		// afterwards, whatever this method did.
		func = ByteCodec.readShort(data, base);
		switch(func)
		{
		// One-argument shape: the name goes in front of the top operand's text, and the entry
		// stays, now marking the start of the call. These codes do not check for an empty stack,
		// so they need at least one operand.
		case 0x0002:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "ISNA(");
			break;
		case 0x0003:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "ISERROR(");
			break;
		case 0x000A:
			// Zero-argument shape: the offset is pushed before the name is appended, so the call
			// becomes a new operand; the closing ')' is added at the end of the method.
			BlobBuffer.add(argPositions, output.length());
			output.append("NA(");
			break;
		case 0x000F:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "SIN(");
			break;
		case 0x0010:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "COS(");
			break;
		case 0x0011:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "TAN(");
			break;
		case 0x0012:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "ATAN(");
			break;
		case 0x0013:
			BlobBuffer.add(argPositions, output.length());
			output.append("PI(");
			break;
		case 0x0014:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "SQRT(");
			break;
		case 0x0015:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "EXP(");
			break;
		case 0x0016:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "LN(");
			break;
		case 0x0017:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "LOG10(");
			break;
		case 0x0018:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "ABS(");
			break;
		case 0x0019:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "INT(");
			break;
		case 0x001A:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "SIGN(");
			break;
		case 0x001B:
			// Two-argument shape, e.g. "[.A1]" at 0 and "2" at 5. The separator at 5 gives
			// "[.A1];2", arg_0 is 0, and the name insertion gives "ROUND([.A1];2". The top entry
			// is then removed, and the closing ')' completes "ROUND([.A1];2)".
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "ROUND(");
			// After the second argument's entry is removed, the top is already the first
			// argument's, equal to arg_0, so the set writes that same value back.
			argPositions.remove(argPositions.size() - 1);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x001E:
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "REPT(");
			argPositions.remove(argPositions.size() - 1);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x001F:
			// Three arguments: separators go at the third and second starts, and the range removal
			// takes the top two entries, so the first argument's entry, arg_0, is left on top.
			if (argPositions.size() < 3) return;
			for (arg_i = 1; arg_i < 3; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 3);
			output.insert(arg_0, "MID(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 2, 2);
			break;
		case 0x0020:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "LEN(");
			break;
		case 0x0021:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "VALUE(");
			break;
		case 0x0022:
			BlobBuffer.add(argPositions, output.length());
			output.append("TRUE(");
			break;
		case 0x0023:
			BlobBuffer.add(argPositions, output.length());
			output.append("FALSE(");
			break;
		case 0x0026:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "NOT(");
			break;
		case 0x0027:
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "MOD(");
			// Removes the entry below the top, i.e. the first argument's, which leaves the second
			// argument's on top; the set then replaces it with arg_0 so the stack again ends with
			// the start of the call.
			BlobBuffer.removeRange(argPositions, argPositions.size() - 2, 1);
			// last arg position should be changed
			if (argPositions.size() > 0)
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x0028:
			// DCOUNT
			if (argPositions.size() < 3) return;
			for (arg_i = 1; arg_i < 3; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 3);
			output.insert(arg_0, "DCOUNT(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 3, 2);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x0029:
			// DSUM
			if (argPositions.size() < 3) return;
			for (arg_i = 1; arg_i < 3; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 3);
			output.insert(arg_0, "DSUM(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 3, 2);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x002A:
			// DAVERAGE
			if (argPositions.size() < 3) return;
			for (arg_i = 1; arg_i < 3; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 3);
			output.insert(arg_0, "DAVERAGE(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 3, 2);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x002B:
			// DMIN
			if (argPositions.size() < 3) return;
			for (arg_i = 1; arg_i < 3; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 3);
			output.insert(arg_0, "DMIN(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 2, 2);
			break;
		case 0x002C:
			// DMAX
			if (argPositions.size() < 3) return;
			for (arg_i = 1; arg_i < 3; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 3);
			output.insert(arg_0, "DMAX(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 2, 2);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			else
				BlobBuffer.add(argPositions, arg_0);
			break;
		case 0x002D:
			// DSTDEV
			if (argPositions.size() < 3) return;
			for (arg_i = 1; arg_i < 3; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 3);
			output.insert(arg_0, "DSTDEV(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 3, 2);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x002F:
			// DVAR
			if (argPositions.size() < 3) return;
			for (arg_i = 1; arg_i < 3; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 3);
			output.insert(arg_0, "DVAR(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 3, 2);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x0030:
			// TEXT
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "TEXT(");
			argPositions.remove(argPositions.size() - 1);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x003F:
			BlobBuffer.add(argPositions, output.length());
			output.append("RAND(");
			break;
		case 0x0041:
			// DATE
			if (argPositions.size() < 3) return;
			for (arg_i = 1; arg_i < 3; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 3);
			output.insert(arg_0, "DATE(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 2, 2);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			else
				BlobBuffer.add(argPositions, arg_0);
			break;
		case 0x0042:
			// TIME
			if (argPositions.size() < 3) return;
			for (arg_i = 1; arg_i < 3; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 3);
			output.insert(arg_0, "TIME(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 3, 2);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x0043:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "DAY(");
			break;
		case 0x0044:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "MONTH(");
			break;
		case 0x0045:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "YEAR(");
			break;
		case 0x0047:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "HOUR(");
			break;
		case 0x0048:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "MINUTE(");
			break;
		case 0x0049:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "SECOND(");
			break;
		case 0x004A:
			BlobBuffer.add(argPositions, output.length());
			output.append("NOW(");
			break;
		case 0x004B:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "AREAS(");
			break;
		case 0x004C:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "ROWS(");
			break;
		case 0x004D:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "COLUMNS(");
			break;
		case 0x0053:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "TRANSPOSE(");
			break;
		case 0x0061:
			// ATAN2
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "ATAN2(");
			argPositions.remove(argPositions.size() - 1);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x0062:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "ASIN(");
			break;
		case 0x0063:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "ACOS(");
			break;
		case 0x0069:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "ISREF(");
			break;
		case 0x006F:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "CHAR(");
			break;
		case 0x0070:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "LOWER(");
			break;
		case 0x0071:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "UPPER(");
			break;
		case 0x0072:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "PROPER(");
			break;
		case 0x0075:
			// EXACT
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "EXACT(");
			argPositions.remove(argPositions.size() - 1);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x0076:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "TRIM(");
			break;
		case 0x0077:
			// REPLACE
			if (argPositions.size() < 4) return;
			for (arg_i = 1; arg_i < 4; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 4);
			output.insert(arg_0, "REPLACE(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 3, 3);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x0079:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "CODE(");
			break;
		case 0x007F:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "ISTEXT(");
			break;
		case 0x0080:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "ISNUMBER(");
			break;
		case 0x0081:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "ISBLANK(");
			break;
		case 0x0082:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "T(");
			break;
		case 0x0083:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "N(");
			break;
		case 0x008C:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "DATEVALUE(");
			break;
		case 0x008D:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "TIMEVALUE(");
			break;
		case 0x008E:
			// SLN
			if (argPositions.size() < 3) return;
			for (arg_i = 1; arg_i < 3; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 3);
			output.insert(arg_0, "SLN(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 2, 2);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x008F:
			// SYD
			if (argPositions.size() < 4) return;
			for (arg_i = 1; arg_i < 4; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 4);
			output.insert(arg_0, "SYD(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 3, 3);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x00A3:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "MDETERM(");
			break;
		case 0x00A4:
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "MINVERSE(");
			break;
		case 0x00A5:
			// MMULT
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "MMULT(");
			argPositions.remove(argPositions.size() - 1);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x00B8:
			// FACT
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "FACT(");
			break;
		case 0x00BD:
			// DPRODUCT
			if (argPositions.size() < 3) return;
			for (arg_i = 1; arg_i < 3; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 3);
			output.insert(arg_0, "DPRODUCT(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 3, 2);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x00BE:
			// ISNONTEXT
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "ISNONTEXT(");
			break;
		case 0x00C3:
			// DSTDEVP
			if (argPositions.size() < 3) return;
			for (arg_i = 1; arg_i < 3; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 3);
			output.insert(arg_0, "DSTDEVP(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 3, 2);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x00C4:
			// DVARP
			if (argPositions.size() < 3) return;
			for (arg_i = 1; arg_i < 3; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 3);
			output.insert(arg_0, "DVARP(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 3, 2);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x00C6:
			// ISLOGICAL
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "ISLOGICAL(");
			break;
		case 0x00C7:
			// DCOUNTA
			if (argPositions.size() < 3) return;
			for (arg_i = 1; arg_i < 3; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 3);
			output.insert(arg_0, "DCOUNTA(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 3, 2);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x00D4:
			// ROUNDUP
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "ROUNDUP(");
			argPositions.remove(argPositions.size() - 1);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x00D5:
			// ROUNDDOWN
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "ROUNDDOWN(");
			argPositions.remove(argPositions.size() - 1);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x00D6:
			// ASC
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "ASC(");
			break;
		case 0x00D7:
			// WIDECHAR
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "WIDECHAR(");
			break;
		case 0x00DD:
			// The offset is read into arg_0 before appending, the same value the other
			// zero-argument cases push.
			arg_0 = output.length();
			output.append("TODAY(");
			BlobBuffer.add(argPositions, arg_0);
			break;
		case 0x00E5:
			// SINH
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "SINH(");
			break;
		case 0x00E6:
			// COSH
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "COSH(");
			break;
		case 0x00E7:
			// TANH
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "TANH(");
			break;
		case 0x00E8:
			// ASINH
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "ASINH(");
			break;
		case 0x00E9:
			// ACOSH
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "ACOSH(");
			break;
		case 0x00EA:
			// ATANH
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "ATANH(");
			break;
		case 0x00EB:
			// DGET
			if (argPositions.size() < 3) return;
			for (arg_i = 1; arg_i < 3; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 3);
			output.insert(arg_0, "DGET(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 3, 2);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x00FC:
			// FREQUENCY
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "FREQUENCY(");
			// Only the top entry is removed; the entry below, now on top, is the first argument's
			// and already equals arg_0.
			argPositions.remove(argPositions.size() - 1);
			break;
		case 0x0111:
			// BINOMDIST
			if (argPositions.size() < 4) return;
			for (arg_i = 1; arg_i < 4; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 4);
			output.insert(arg_0, "BINOMDIST(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 3, 3);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x0112:
			// CHIDIST
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "CHIDIST(");
			argPositions.remove(argPositions.size() - 1);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x0113:
			// CHIINV
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "CHIINV(");
			argPositions.remove(argPositions.size() - 1);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x0114:
			// COMBIN
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "COMBIN(");
			argPositions.remove(argPositions.size() - 1);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x0115:
			// CONFIDENCE
			if (argPositions.size() < 3) return;
			for (arg_i = 1; arg_i < 3; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 3);
			output.insert(arg_0, "CONFIDENCE(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 2, 2);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x0116:
			// CRITBINOM
			if (argPositions.size() < 3) return;
			for (arg_i = 1; arg_i < 3; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 3);
			output.insert(arg_0, "CRITBINOM(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 2, 2);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x0117:
			// EVEN
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "EVEN(");
			break;
		case 0x0118:
			// EXPONDIST
			if (argPositions.size() < 3) return;
			for (arg_i = 1; arg_i < 3; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 3);
			output.insert(arg_0, "EXPONDIST(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 2, 2);
			// The top two entries are removed, leaving the first argument's entry, which is arg_0,
			// so the stack needs no set here.
			break;
		case 0x0119:
			// FDIST
			if (argPositions.size() < 3) return;
			for (arg_i = 1; arg_i < 3; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 3);
			output.insert(arg_0, "FDIST(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 2, 2);
			break;
		case 0x011A:
			// FINV
			if (argPositions.size() < 3) return;
			for (arg_i = 1; arg_i < 3; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 3);
			output.insert(arg_0, "FINV(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 2, 2);
			break;
		case 0x011B:
			// FISHER
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "FISHER(");
			break;
		case 0x011C:
			// FISHERINV
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "FISHERINV(");
			break;
		case 0x011D:
			// FLOOR
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "FLOOR(");
			argPositions.remove(argPositions.size() - 1);
			break;
		case 0x011E:
			// GAMMADIST
			if (argPositions.size() < 4) return;
			for (arg_i = 1; arg_i < 4; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 4);
			output.insert(arg_0, "GAMMADIST(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 3, 3);
			break;
		case 0x011F:
			// GAMMAINV
			if (argPositions.size() < 3) return;
			for (arg_i = 1; arg_i < 3; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 3);
			output.insert(arg_0, "GAMMAINV(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 2, 2);
			break;
		case 0x0120:
			// CEILING
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "CEILING(");
			argPositions.remove(argPositions.size() - 1);
			break;
		case 0x0121:
			// HYPGEOMDIST
			if (argPositions.size() < 4) return;
			for (arg_i = 1; arg_i < 4; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 4);
			output.insert(arg_0, "HYPGEOMDIST(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 3, 3);
			break;
		case 0x0122:
			// LOGNORMDIST
			if (argPositions.size() < 3) return;
			for (arg_i = 1; arg_i < 3; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 3);
			output.insert(arg_0, "LOGNORMDIST(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 2, 2);
			break;
		case 0x0123:
			// LOGINV
			if (argPositions.size() < 3) return;
			for (arg_i = 1; arg_i < 3; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 3);
			output.insert(arg_0, "LOGINV(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 2, 2);
			break;
		case 0x0124:
			// NEGBINOMDIST
			if (argPositions.size() < 3) return;
			for (arg_i = 1; arg_i < 3; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 3);
			output.insert(arg_0, "NEGBINOMDIST(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 2, 2);
			break;
		case 0x0125:
			// NORMDIST
			if (argPositions.size() < 4) return;
			for (arg_i = 1; arg_i < 4; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 4);
			output.insert(arg_0, "NORMDIST(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 3, 3);
			break;
		case 0x0126:
			// NORMSDIST
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "NORMSDIST(");
			break;
		case 0x0127:
			// NORMINV
			if (argPositions.size() < 3) return;
			for (arg_i = 1; arg_i < 3; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 3);
			output.insert(arg_0, "NORMINV(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 2, 2);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x0128:
			// NORMSINV
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "NORMSINV(");
			break;
		case 0x0129:
			// STANDARDIZE
			if (argPositions.size() < 3) return;
			for (arg_i = 1; arg_i < 3; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 3);
			output.insert(arg_0, "STANDARDIZE(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 2, 2);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x012A:
			// ODD
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "ODD(");
			break;
		case 0x012B:
			// PERMUT
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "PERMUT(");
			argPositions.remove(argPositions.size() - 1);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x012C:
			// POISSON
			if (argPositions.size() < 3) return;
			for (arg_i = 1; arg_i < 3; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 3);
			output.insert(arg_0, "POISSON(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 2, 2);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x012D:
			// TDIST
			if (argPositions.size() < 3) return;
			for (arg_i = 1; arg_i < 3; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 3);
			output.insert(arg_0, "TDIST(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 2, 2);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x012E:
			// WEIBULL
			if (argPositions.size() < 4) return;
			for (arg_i = 1; arg_i < 4; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 4);
			output.insert(arg_0, "WEIBULL(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 3, 3);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x012F:
			// SUMXMY2
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "SUMXMY2(");
			argPositions.remove(argPositions.size() - 1);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x0130:
			// SUMX2MY2
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "SUMX2MY2(");
			argPositions.remove(argPositions.size() - 1);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x0131:
			// SUMX2PY2
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "SUMX2PY2(");
			argPositions.remove(argPositions.size() - 1);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x0132:
			// CHITEST
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "CHITEST(");
			argPositions.remove(argPositions.size() - 1);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x0133:
			// CORREL
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "CORREL(");
			argPositions.remove(argPositions.size() - 1);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x0134:
			// COVAR
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "COVAR(");
			argPositions.remove(argPositions.size() - 1);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x0135:
			// FORECAST
			if (argPositions.size() < 3) return;
			for (arg_i = 1; arg_i < 3; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 3);
			output.insert(arg_0, "FORECAST(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 2, 2);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x0136:
			// FTEST
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "FTEST(");
			argPositions.remove(argPositions.size() - 1);
			break;
		case 0x0137:
			// INTERCEPT
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "INTERCEPT(");
			argPositions.remove(argPositions.size() - 1);
			break;
		case 0x0138:
			// PEARSON
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "PEARSON(");
			argPositions.remove(argPositions.size() - 1);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x0139:
			// RSQ
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "RSQ(");
			argPositions.remove(argPositions.size() - 1);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x013A:
			// STEYX
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "STEYX(");
			argPositions.remove(argPositions.size() - 1);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x013B:
			// SLOPE
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "SLOPE(");
			argPositions.remove(argPositions.size() - 1);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x013C:
			// TTEST
			if (argPositions.size() < 4) return;
			for (arg_i = 1; arg_i < 4; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 4);
			output.insert(arg_0, "TTEST(");
			BlobBuffer.removeRange(argPositions, argPositions.size() - 3, 3);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x0145:
			// LARGE
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "LARGE(");
			argPositions.remove(argPositions.size() - 1);
			break;
		case 0x0146:
			// SMALL
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "SMALL(");
			argPositions.remove(argPositions.size() - 1);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x0147:
			// QUARTILE
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "QUARTILE(");
			argPositions.remove(argPositions.size() - 1);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x0148:
			// PERCENTILE
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "PERCENTILE(");
			argPositions.remove(argPositions.size() - 1);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x014B:
			// TRIMMEAN
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "TRIMMEAN(");
			argPositions.remove(argPositions.size() - 1);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x014C:
			// TINV
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "TINV(");
			argPositions.remove(argPositions.size() - 1);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x0151:
			// POWER
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "POWER(");
			argPositions.remove(argPositions.size() - 1);
			break;
		case 0x0156:
			// RADIANS
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "RADIANS(");
			break;
		case 0x0157:
			// DEGREES
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "DEGREES(");
			break;
		case 0x015A:
			// COUNTIF
			if (argPositions.size() < 2) return;
			for (arg_i = 1; arg_i < 2; arg_i++)
			{
				int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
				output.insert(insertPos, ';');
			}
			arg_0 = (Integer)argPositions.get(argPositions.size() - 2);
			output.insert(arg_0, "COUNTIF(");
			argPositions.remove(argPositions.size() - 1);
			if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
			break;
		case 0x015B:
			// COUNTBLANK
			arg_0 = (Integer)argPositions.get(argPositions.size() - 1);
			output.insert(arg_0, "COUNTBLANK(");
			break;
		default:
			// look up other functions and their argument count
			FunctionDef spec = FunctionDef.byCode(func & 0xffff);
			// Codes outside the switch use FunctionDef and take the low byte of its minimum
			// argument count as the arity; an unknown code returns with nothing changed.
			if (spec != null)
			{
				// Having fewer operands than that arity also returns with the output unchanged.
				if (argPositions.size() < (spec.getMinArgs() & 0xff)) return;
				for (arg_i = 1; arg_i < (spec.getMinArgs() & 0xff); arg_i++)
				{
					int insertPos = (Integer)argPositions.get(argPositions.size() - arg_i);
					output.insert(insertPos, ';'); // ',' splits array members
				}
				// The first of the arity's operands; with arity 1 this is the top entry and the
				// loop above inserted no separator.
				arg_0 = (Integer)argPositions.get(argPositions.size() - (spec.getMinArgs() & 0xff));
				output.insert(arg_0, spec.getName() + "(");
				// For an arity above 1, the entries above the first argument's are dropped, and
				// then the top is set to arg_0 so the call is one operand.
				if ((spec.getMinArgs() & 0xff) > 1)
					BlobBuffer.removeRange(argPositions, argPositions.size() - (spec.getMinArgs() & 0xff) + 1, (spec.getMinArgs() & 0xff) - 1);
				if (argPositions.size() > 0)
				// last arg position should be changed
				argPositions.set(argPositions.size() - 1, arg_0);
				break;
			}
			else
				return;
		}
		// Reached by every listed case and by the FunctionDef path; only the early returns above
		// skip it.
		output.append(")");
	}

	// ----------------------------------------------------------------
	// Format a cell reference relative to the given row and column deltas.
	// ----------------------------------------------------------------
	private String formatRelRef(byte[] data, int base, int rowDelta, int colDelta)
	{
		// RefCodec computes the row and column from the stored values, the deltas and the flag
		// byte at base + 5. The flag then decides where '$' goes: a clear bit 0x40 marks the
		// column and a clear bit 0x80 the row. The row text comes from CellRefParser.formatRow.
		int row = RefCodec.relativeRow(data, base, rowDelta, data[base + 5]);
		int col = RefCodec.relativeColumn(data, base + 4, colDelta, data[base + 5]);
		byte flags = data[base + 5];
		StringBuilder buffer = new StringBuilder();
		if (((0xff & flags) & 0x40) == 0) buffer.append('$');
		CellRefParser.appendColumn(buffer, col);
		if (((0xff & flags) & 0x80) == 0) buffer.append('$');
		return ValueMath.asString(buffer.append(CellRefParser.formatRow(row)));
	}

	// ---------------------------------------------------------------
	// formula refers token to string
	// return: The created formula string; null if it failed.
	// size: -1 if size is unknown or size of the formula data starting from base.
	// base: position of the first token; -1 (with size -1) if the data starts with the formula size.
	// ---------------------------------------------------------------
	String toFormula(int base, int size, byte[] data, int rowDelta, int colDelta, boolean has_replace)
	{
		// base and size select where the tokens and the trailing array data lie, and rowDelta and
		// colDelta shift relative references, those of ptgRefN and ptgAreaN. The return value is
		// the text prefixed with '=', or null when a token cannot be rendered. Each token either
		// appends text or edits offsets on the stack described below, and advances base by its own
		// length.
		int endTokens;
		String sheet;
		int arg;
		boolean sheetError; // true if the refers sheet is missing
		boolean[] sheetErrorHolder;

		// Without a known size, every byte up to the end of data is treated as token data.
		endTokens = data.length;

		if (size != -1)
		{
			// Known size: the tokens occupy base up to base + size, and the array-constant data
			// starts 4 bytes after them, so base 4 and size 10 give endTokens 14 and readPos 18.
			formulaSize = size;
			readPos = base + size + 4;
			endTokens = base + size;
		}
		else if (base == -1)
		{
			// Formula size is not known. Retrieve it from data array
			size = ByteCodec.readInt(data, 0);
			// base -1 with size -1: the first 4 bytes hold the size and the tokens start at 4, so
			// a stored size of 10 gives tokens at 4 to 13, endTokens 14 and array data from 18.
			formulaSize = size;
			readPos = 4 + 4 + formulaSize;
			endTokens = 4 + formulaSize;
			base = 4;
		}
		else
		{
			// No size but a real base: readPos stays 0 until the first array token sets it
			// relative to that token.
			formulaSize = 0;
			readPos = 0;
		}

		// Empties the shared builder so text from an earlier call does not leak into this one.
		output.delete(0, output.length() - 0); // clear output string (reuse StringBuilder for performance benefit).
		sheetError = false;
		// Stack of output offsets, one per finished operand, each marking where that operand's
		// text starts; the top entry is the most recent operand, whose text runs to the end of the
		// output.
		ArrayList argPositions = new ArrayList();
		// Each case moves base by its token's full length: cases ending in continue do it
		// themselves, and cases ending in break get the single base++ after the switch.
		while (base < endTokens)
		{
			// Attribute tokens are handled before the switch because skipAttr reads the kind byte
			// that follows and reports the new position through a one-element array.
			if (data[base] == 0x19)
			{
				int[] ibase = new int[1];
				ibase[0] = base + 1;
				skipAttr(data, ibase, argPositions);
				base = ibase[0];
				continue;
			}
			// Tokens come in three class variants, 0x2x, 0x4x and 0x6x, which render identically
			// here.
			switch (data[base])
			{
			// Binary operators: the top entry is the right operand's start, so inserting the
			// operator there puts it between the two operands. Popping leaves the left operand's
			// entry covering "left op right": "[.A1]" at 0 and "2" at 5 with 0x03 give "[.A1]+2"
			// and stack [0]. The stack must hold both operands.
			case 0x03:
				// +
				arg = (Integer)argPositions.get(argPositions.size() - 1);
				output.insert(arg, '+');
				argPositions.remove(argPositions.size() - 1);
				break;
			case 0x04:
				// -
				arg = (Integer)argPositions.get(argPositions.size() - 1);
				output.insert(arg, '-');
				argPositions.remove(argPositions.size() - 1);
				break;
			case 0x05:
				// *
				arg = (Integer)argPositions.get(argPositions.size() - 1);
				output.insert(arg, '*');
				argPositions.remove(argPositions.size() - 1);
				break;
			case 0x06:
				// /
				arg = (Integer)argPositions.get(argPositions.size() - 1);
				output.insert(arg, '/');
				argPositions.remove(argPositions.size() - 1);
				break;
			case 0x07:
				// ^
				arg = (Integer)argPositions.get(argPositions.size() - 1);
				output.insert(arg, '^');
				argPositions.remove(argPositions.size() - 1);
				break;
			case 0x08:
				// &
				arg = (Integer)argPositions.get(argPositions.size() - 1);
				output.insert(arg, '&');
				argPositions.remove(argPositions.size() - 1);
				break;
			case 0x09:
				// <
				arg = (Integer)argPositions.get(argPositions.size() - 1);
				output.insert(arg, '<');
				argPositions.remove(argPositions.size() - 1);
				break;
			case 0x0A:
				// <=
				arg = (Integer)argPositions.get(argPositions.size() - 1);
				output.insert(arg, "<=");
				argPositions.remove(argPositions.size() - 1);
				break;
			case 0x0B:
				// =
				arg = (Integer)argPositions.get(argPositions.size() - 1);
				output.insert(arg, '=');
				argPositions.remove(argPositions.size() - 1);
				break;
			case 0x0C:
				// >=
				arg = (Integer)argPositions.get(argPositions.size() - 1);
				output.insert(arg, ">=");
				argPositions.remove(argPositions.size() - 1);
				break;
			case 0x0D:
				// >
				arg = (Integer)argPositions.get(argPositions.size() - 1);
				output.insert(arg, '>');
				argPositions.remove(argPositions.size() - 1);
				break;
			case 0x0E:
				// <>
				arg = (Integer)argPositions.get(argPositions.size() - 1);
				output.insert(arg, "<>");
				argPositions.remove(argPositions.size() - 1);
				break;
			case 0x0F:
				// INTERSECT
				arg = (Integer)argPositions.get(argPositions.size() - 1);
				// Intersection is written as a space between the two operands.
				output.insert(arg, ' ');
				argPositions.remove(argPositions.size() - 1);
				break;
			case 0x10:
				// UNION
				arg = (Integer)argPositions.get(argPositions.size() - 1);
				// Union is written with ';', the same character used between function arguments.
				output.insert(arg, ';');
				argPositions.remove(argPositions.size() - 1);
				break;
			case 0x11:
				// RANGE
				arg = (Integer)argPositions.get(argPositions.size() - 1);
				// Range joins the two operands with ':'.
				output.insert(arg, ':');
				argPositions.remove(argPositions.size() - 1);
				break;
			case 0x12:
				// ptgUplus
				arg = (Integer)argPositions.get(argPositions.size() - 1);
				// Unary plus and minus go in front of the top operand without popping it, so the
				// signed value stays one operand.
				output.insert(arg, '+');
				break;
			case 0x13:
				// ptgUminus
				arg = (Integer)argPositions.get(argPositions.size() - 1);
				output.insert(arg, '-');
				break;
			// Percent is appended after the top operand, whose text already reaches the end of the
			// output, so no offset changes.
			case 0x14:
				// ptgPercent
				output.append('%');
				break;
			case 0x15:
				// ptgParen
				arg = (Integer)argPositions.get(argPositions.size() - 1);
				// Parentheses wrap exactly the top operand, since its text runs to the end of the
				// output; its entry stays and now points at '('.
				output.insert(arg, '(');
				// last on stack is always open parentheses
				output.append(')');
				break;
			// A missing argument pushes the current end without writing text, so a call with a
			// skipped argument still has the right number of entries and gets an empty slot
			// between separators.
			case 0x16:
				// ptgMissArg
				// used in parameter lists
				
				BlobBuffer.add(argPositions, output.length());
				break;
			case 0x17:
				// ptgStr
				base++;
				int len;
				String str = null;
				// String token: an unsigned 16-bit length in 2-byte units follows the token byte,
				// then the text. base moves 1 + 2 + 2 * len bytes in all, and the continue skips
				// the final base++.
				len = ByteCodec.readShort(data, base);
				len &= 0x0000FFFF;
				if (len != 0)
				{
					str = Encodings.instance().decode(data, base + 2, 2 * len);
					// Inner quotes are doubled, so the text a"b renders as "a""b" inside the outer
					// quotes.
					str = StringCodec.replace(str, "\"", "\"\"");
				}
				base += 2 + 2 * len;
				// The entry is pushed even for an empty string, which renders as a pair of quotes.
				BlobBuffer.add(argPositions, output.length());
				output.append("\"");
				if (len != 0) output.append(str);
				output.append("\"");
				continue;
			case 0x1C:
				// ptgErr
				
				BlobBuffer.add(argPositions, output.length());
				// Error token: the code byte after the token is rendered through
				// ErrorValue.codeText, and the two base increments make the token 2 bytes.
				base++;
				output.append(ErrorValue.codeText(data[base]));
				break;
			case 0x1D:
				// ptgBool
				base++;
				
				// Boolean token, also 2 bytes: any nonzero byte renders TRUE.
				BlobBuffer.add(argPositions, output.length());
				output.append(data[base] == 0 ? "FALSE" : "TRUE");
				break;
			case 0x1E:
				// ptgInt
				int value = ByteCodec.readShort(data, base+ 1);
				// Integer token: the 16-bit value is masked to unsigned, so the bytes of 0xFFFF
				// render as 65535 rather than -1; the token is 3 bytes.
				value = value & 0x0000FFFF;
				BlobBuffer.add(argPositions, output.length());
				output.append(IntFormatter.formatInt(value));
				base += 3;
				continue;
			case 0x1F:
				// ptgNum
				double number = ByteCodec.readDouble(data, base + 1);
				BlobBuffer.add(argPositions, output.length());
				// Numbers at or above 1E21, and those whose magnitude is at most 1E-21 (which
				// includes 0), go through IntFormatter.formatDouble, and all others use
				// NameValidator.toNumberString. The 8-byte double makes the token 9 bytes.
				if (number >= 1E21 || Math.abs(number) <= 1E-21)
					output.append(IntFormatter.formatDouble(number));
				else
					output.append(NameValidator.toNumberString(number));
				base += 9;
				continue;
			// Array token: the constant's values are not in the token but in the trailing data
			// read through readPos. When no size was given, readPos is first set to 4 bytes past
			// this token's start. The token itself is 8 bytes.
			case 0x20:
			case 0x40:
			case 0x60:
				// ptgArray
				if (readPos == 0) readPos = base + 4;
				appendArrayConst(data, argPositions);
				base += 8;
				continue;
			case 0x21:
			case 0x41:
			case 0x61:
				// ptgFunc
				base++;
				// Fixed-arity function: the 16-bit code sits right after the token byte, so the
				// token is 3 bytes.
				appendFuncFixed(data, base, argPositions);
				base += 2;
				continue;
			case 0x22:
			case 0x42:
			case 0x62:
				// ptgFuncVar
				base++;
				// Variable-arity function: an argument count byte and a 16-bit code follow the
				// token byte, so the token is 4 bytes.
				appendFuncVar(data, base, argPositions);
				base += 3;
				continue;
			case 0x23:
			case 0x43:
			case 0x63:
				// ptgName
				
				BlobBuffer.add(argPositions, output.length());
				base++;
				// Defined name: a 16-bit index and 2 further bytes follow, making the token 5
				// bytes; the offset was pushed before the name text.
				appendName(data, base);
				base += 4;
				continue;
			case 0x24:
			case 0x44:
			case 0x64:
				// ptgRef
				
				BlobBuffer.add(argPositions, output.length());
				base++;
				// With bracketRefs set, the reference is wrapped as "[." plus its text plus "]",
				// and otherwise only the formatter's text is written; the token is 7 bytes.
				if (!bracketRefs)
					output.append(formatRef2D(data, base));
				else
				{
					output.append("[.");
					output.append(formatRef2D(data, base));
					output.append("]");
				}
				base += 6;
				continue;
			case 0x25:
			case 0x45:
			case 0x65:
				// ptgArea
				
				BlobBuffer.add(argPositions, output.length());
				base++;
				// Areas wrap the same way; the area body is 12 bytes, so the token is 13.
				if (!bracketRefs)
					output.append(formatArea2D(data, base, rowDelta, colDelta));
				else
				{
					output.append("[.");
					output.append(formatArea2D(data, base, rowDelta, colDelta));
					output.append("]");
				}
				base += 12;
				continue;
			case 0x26:
			case 0x27:
			case 0x28:
			case 0x46:
			case 0x47:
			case 0x48:
			case 0x66:
			case 0x67:
			case 0x68:
				// ptgMemArea, ptgMemErr, ptgMemNoMem: skipped
				
				base += 7;
				// These memory tokens write nothing and push no entry; each is skipped as 7 bytes.
				continue;
			case 0x29:
			case 0x49:
			case 0x69:
				// ptgMemFunc
				// no op now
				
				base += 3;
				// Also skipped without output or entry, as 3 bytes.
				continue;
			case 0x2A:
			case 0x4A:
			case 0x6A:
				// ptgRefErr
				
				BlobBuffer.add(argPositions, output.length());
				// Reference errors still push an entry, so the operators and calls around them
				// keep their operand count; this token is 7 bytes.
				if (!bracketRefs) output.append(".#REF!#REF!");
				else output.append("[.#REF!#REF!]");
				base += 7;
				continue;
			case 0x2B:
			case 0x4B:
			case 0x6B:
				// ptgAreaErr
				
				BlobBuffer.add(argPositions, output.length());
				if (!bracketRefs) output.append(".#REF!#REF!");
				else output.append("[.#REF!#REF!]");
				// The area form of the error writes the same text and spans 13 bytes.
				base += 13;
				continue;
			case 0x2C:
			case 0x4C:
			case 0x6C:
				// ptgRefN
				
				BlobBuffer.add(argPositions, output.length());
				base++;
				// Relative cell references apply rowDelta and colDelta through formatRelRef; the
				// token is 7 bytes.
				if (!bracketRefs)
					output.append(formatRelRef(data, base, rowDelta, colDelta));
				else
				{
					output.append("[.");
					output.append(formatRelRef(data, base, rowDelta, colDelta));
					output.append("]");
				}
				base += 6;
				continue;
			case 0x2D:
			case 0x4D:
			case 0x6D:
				// ptgAreaN
				
				BlobBuffer.add(argPositions, output.length());
				base++;
				// Relative areas go through formatArea3D, which shifts and wraps the parts not
				// marked with '$'; the token is 13 bytes.
				if (!bracketRefs)
					output.append(formatArea3D(data, base, rowDelta, colDelta));
				else
				{
					output.append("[.");
					output.append(formatArea3D(data, base, rowDelta, colDelta));
					output.append("]");
				}
				base += 12;
				continue;
			case 0x39:
			case 0x59:
			case 0x79:
				// ptgNameX
				
				BlobBuffer.add(argPositions, output.length());
				int index;
				// External name: after the token byte come a 16-bit link index and a 16-bit name
				// index, then 2 further bytes, 7 bytes in all.
				index = 1 + base;
				int linkIndex = 0x0000FFFF & ByteCodec.readShort(data, index);
				// The link index is mapped to a book index in the link table, which then selects a
				// record in the name table if there is one.
				linkIndex = workbook.getLinkTable().getBookIndex(linkIndex);
				// get the reference from our special 'external' table
				ObjectEntry externRef = null;
				if (workbook.getNameTable() != null)
				{
					// A missing name table, an index beyond its count or an undefined record all
					// leave externRef null.
					if (linkIndex < workbook.getNameTable().getCount())
					{
						externRef = workbook.getNameTable().getRecord(linkIndex);
						if (externRef.isUndefined()) externRef = null; // undefined reference
					}
				}
				index += 2;
				int nameIndex = 0x0000FFFF & ByteCodec.readShort(data, index);
				// Without an external record, the name is read from the workbook's window views
				// using the 1-based name index, and no "$$" marker is added, unlike ptgName.
				if (externRef == null) output.append(workbook.getWindowViews().get(nameIndex - 1).getName());
				else if (externRef.hasNames())
				{
					// An external record with names supplies entry nameIndex - 1 in upper case; a
					// record without names makes the whole render return null.
					String name = ((FormulaToken3)externRef.getNames().get(nameIndex - 1)).getFormula().toUpperCase();
					output.append(name);
				}
				else return null;
				base += 1 + 2 + 4;
				continue;
			case 0x3A:
			case 0x5A:
			case 0x7A:
				// ptgRef3d
				
				BlobBuffer.add(argPositions, output.length());
				base++;
				// 3D reference: the token byte, a 16-bit extern-sheet index and the 6-byte cell
				// body, 9 bytes in all. The text is the sheet name, '.' and the cell, optionally
				// in brackets.
				if (bracketRefs) output.append("[");
				// sheetName reports a missing sheet through this one-element array, and the flag
				// is refreshed for every 3D token.
				sheetErrorHolder = new boolean[] { sheetError };
				sheet = sheetName(data, base, sheetErrorHolder);
				sheetError = sheetErrorHolder[0];
				if (sheetError)
				{
					// For a missing sheet the cell body is not read, but base still advances over
					// it so the next token lines up.
					output.append(".#REF!#REF!");
					base += 2;
				}
				else
				{
					output.append(sheet);
					output.append('.');
					base += 2;
					output.append(formatRef2D(data, base));
				}
				if (bracketRefs) output.append(']');
				base += 6;
				continue;
			case 0x3B:
			case 0x5B:
			case 0x7B:
				// ptgArea3d
				
				BlobBuffer.add(argPositions, output.length());
				base++;
				// 3D area: handled like a 3D cell but with the 12-byte area body, 15 bytes in all.
				if (bracketRefs) output.append("[");
				sheetErrorHolder = new boolean[] { sheetError };
				sheet = sheetName(data, base, sheetErrorHolder);
				sheetError = sheetErrorHolder[0];
				if (sheetError)
				{
					output.append(".#REF!#REF!");
					base += 2;
				}
				else
				{
					output.append(sheet);
					output.append('.');
					base += 2;
					output.append(formatArea2D(data, base, rowDelta, colDelta));
				}
				if (bracketRefs) output.append(']');
				base += 12;
				continue;
			case 0x3C:
			case 0x5C:
			case 0x7C:
				// ptgRefErr3d
				
				BlobBuffer.add(argPositions, output.length());
				base++;
				// 3D reference errors write only the error text and skip a 2-byte sheet index plus
				// the body, 9 bytes in all for a cell.
				if (bracketRefs) output.append('[');
				output.append(".#REF!#REF!");
				if (bracketRefs) output.append(']');
				base += 8;
				continue;
			case 0x3D:
			case 0x5D:
			case 0x7D:
				// ptgAreaErr3d
				
				BlobBuffer.add(argPositions, output.length());
				base++;
				if (bracketRefs) output.append('[');
				output.append(".#REF!#REF!");
				if (bracketRefs) output.append(']');
				// The area form skips the 12-byte area body instead, 15 bytes in all.
				base += 14;
				continue;
			default:
				// not supported...
				return null;
			}
			// Steps past the token byte for the cases that end in break; the error and boolean
			// cases have already moved base once over their value byte.
			base++;
		}

		// The '=' goes at offset 0 only after every offset has been used, since inserting it
		// earlier would shift all recorded entries.
		output.insert(0, '=');
		return ValueMath.asString(output);
	}
}
