/*
 * Turns text and value lists into ChartFormulaValue rows and back into array text. splitValues
 * cuts a comma list with optional quoted fields into strings; expandLines and fillItems wrap
 * values in ChartFormulaValue with a kind code, spreading multi-line values over several rows;
 * formatArrayString writes a list as {a,b}. isPlainValue and containsNewline test a ChartFormula's
 * values, and findCellFormat reads a row's format.
 */
package app.sheet;

import app.util.IntFormatter;
import java.util.ArrayList;

class ValueListUtils {

	/**
	 * Empty fields become "0", quoted fields keep inner spaces and commas, and each field is
	 * trimmed, e.g. 1,,"x y" ,2, gives 1, 0, x y, 2, 0.
	 */
	static ArrayList splitValues(String data) {
		ArrayList<Object> vals = new ArrayList<>();
		outer:
		for (int i = 0; i < data.length(); i++) {
			if (data.charAt(i) == '"') {
				for (int j = i + 1; j < data.length(); j++) {
					if (data.charAt(j) == '"') {
						// The end index works out to j, so the text strictly between the two
						// quotes is taken.
						String sub = data.substring(i + 1, j - (i + 1) + i + 1);
						if ("".equals(sub)) {
							BlobBuffer.add(vals, "0");
						} else {
							BlobBuffer.add(vals, sub.trim());
						}
						// Anything between the closing quote and the next comma is dropped; the
						// outer i++ then steps past that comma.
						for (i = j + 1; i < data.length(); i++) {
							if (data.charAt(i) == ',')
								break;
							if (i == data.length() - 1)
								break;
						}
						continue outer;
					}
				}
				// An unterminated quote ends the scan.
				break;
			} else {
				// Spaces before a field are skipped here; spaces inside an unquoted field stay,
				// and trim removes those at its ends.
				if (data.charAt(i) == ' ')
					continue;
				if (data.charAt(i) == ',') {
					BlobBuffer.add(vals, "0");
					// A comma at the very end also adds a "0" for the empty last field, so "1,"
					// gives 1 and 0.
					if (i == data.length() - 1)
						BlobBuffer.add(vals, "0");
					continue;
				}
				// A one-character last field, like the 2 in "1,2", is added and ends the scan at
				// once.
				if (i + 1 == data.length()) {
					String sub = data.substring(i, (i + 1) - i + i);
					BlobBuffer.add(vals, sub.trim());
					return vals;
				} else {
					for (int k = i + 1; k < data.length(); k++) {
						if (data.charAt(k) == ',') {
							String sub = data.substring(i, k - i + i);
							BlobBuffer.add(vals, sub.trim());
							if (k == data.length() - 1) {
								BlobBuffer.add(vals, "0");
							}
							i = k;
							break;
						}
						// No comma up to the end: the rest of the text is the last field, and i =
						// k makes the outer loop stop.
						if (k == data.length() - 1) {
							String sub = data.substring(i, (k + 1) - i + i);
							BlobBuffer.add(vals, sub.trim());
							i = k;
						}
					}
				}
			}
		}
		return vals;
	}

	static ArrayList expandLines(ArrayList cellArray, String sheetName, boolean validate, boolean validateArrays, int[] maxLines) {
		// maxLines is an out parameter: element 0 ends as the largest line count of any non-null
		// cell, never below 1.
		maxLines[0] = 1;
		String[][] lines = new String[cellArray.size()][];
		for (int i = 0; i < cellArray.size(); i++) {
			if (cellArray.get(i) != null) {
				Object val = cellArray.get(i);
				lines[i] = (StringCodec.split(ValueMath.valueToText(val), '\n'));
				if (lines[i] != null && maxLines[0] < lines[i].length)
					maxLines[0] = lines[i].length;
			}
		}
		if (maxLines[0] == 1) {
			ArrayList cellRow = new ArrayList();

			// All values fit on one line, so each stays one item in a flat row, labelled and typed
			// by fillItems with numeric parsing on.
			fillItems(cellArray, sheetName, cellRow, true);

			return cellRow;
		} else {
			ArrayList result = new ArrayList();
			for (int i = 0; i < maxLines[0]; i++) {
				// One row per line; cell i adds exactly one item to each row, so all rows end up
				// as long as cellArray.
				BlobBuffer.add(result, new ArrayList());
			}
			for (int i = 0; i < cellArray.size(); i++) {
				// A null cell, or one whose split gave null, adds an item with null text to every
				// row.
				if (lines[i] == null) {
					for (int j = 0; j < maxLines[0]; j++) {
						ChartFormulaValue value = new ChartFormulaValue(null, 0, null);
						BlobBuffer.add((ArrayList) result.get(j), value);
					}
				} else {
					// Walking the rows from last to first gives the same result as the other
					// order, since each row gets one item per cell; e.g. if the cells split into
					// [a, b] and [c], the rows are [a, c] and [b, null].
					for (int j = maxLines[0] - 1; j >= 0; j--) {
						int line = j;
						ArrayList cellRow = (ArrayList) result.get(j);
						if (line < lines[i].length) {
							String text = lines[i][line];
							ChartFormulaValue value = new ChartFormulaValue(text, 0, null);
							BlobBuffer.add(((ArrayList) result.get(j)), value);
							// Items here get kind 2 or 5 only and no label; null text keeps the
							// kind 0 given at construction.
							if (text != null) {
								if (ByteCodec.isSpecialValue(text)) {
									value.kind = 2;
								} else {
									value.kind = 5;
								}
							}
						} else {
							ChartFormulaValue value = new ChartFormulaValue(null, 0, null);
							BlobBuffer.add(((ArrayList) result.get(j)), value);
						}
					}
				}
			}
			return result;
		}
	}

	/**
	 * Reads the row only: the row's format comes back when findRow finds it and isPresent holds,
	 * and null otherwise.
	 */
	static WorkbookCellStyle findCellFormat(Worksheet worksheet, int rowIndex, int cellIndex) {
		int nCellIndex = worksheet.getCellTable().findRow(rowIndex);
		if (nCellIndex != -1) {
			SheetRow row = worksheet.getCellTable().getRow(nCellIndex);
			if (row.isPresent()) {
				return row.getFormat();
			}
		}
		return null;
	}

	/**
	 * Each value becomes one ChartFormulaValue labelled with sheetName. A null cellArray adds nothing.
	 * Values other than Double, Integer or DateValue must be String, or the cast throws.
	 */
	static void fillItems(ArrayList cellArray, String sheetName, ArrayList cellRow, boolean validate) {
		if (cellArray != null) {
			for (Object value : cellArray) {
				ChartFormulaValue scellValue = new ChartFormulaValue(value, 0, null);
				scellValue.label = sheetName;
				BlobBuffer.add(cellRow, scellValue);
				if (value instanceof Double || (value instanceof Integer)) {
					scellValue.kind = 4;
					continue;
				}
				String v;
				if (value instanceof DateValue) {
					v = ((DateValue) value).toIsoString();
				} else {
					v = (String) value;
				}
				// The special-value check comes before the numeric one, so a special value is
				// never parsed; null or empty text is kind 3 with empty set.
				if (v == null || v.length() == 0) {
					scellValue.kind = 3;
					scellValue.empty = true;
				} else if (ByteCodec.isSpecialValue(v)) {
					scellValue.kind = 2;
				} else if (validate && NameValidator.isNumeric(v)) {
					// The parsed number replaces the original text as the item's value.
					scellValue.value = IntFormatter.parse(v);
					scellValue.kind = 4;
				} else {
					scellValue.kind = 5;
				}
			}
		}
	}

	/**
	 * Nulls and non-strings are skipped, and a null list gives false.
	 */
	static boolean containsNewline(ArrayList values) {
		if (values != null) {
			for (Object val : values) {
				if (val != null && val instanceof String) {
					String strVal = (String) val;
					if (strVal.indexOf('\n') != -1) return true;
				}
			}
		}
		return false;
	}

	/**
	 * With formula data, true only when it evaluates to a type-8 operand that is neither a
	 * reference nor an area and every non-null value is a String; any other result gives false.
	 */
	static boolean isPlainValue(ChartFormula constant, CellEvaluator evaluator) {
		if (constant.data != null) {
			RefEvaluator refTokens = new RefEvaluator(evaluator, constant.data, 0, -1);
			Evaluator tokens = refTokens.parse();
			Evaluator operand = CountValue.evaluate(tokens, evaluator);
			if (operand.getType() == 8) {
				ReferenceOperand mOp = ((ParsedToken) operand).getOperand();
				if (!mOp.isReference() && !mOp.isArea()) {
					if (constant.values != null && constant.values.size() > 0) {
						for (Object val : constant.values) {
							if (val != null && !(val instanceof String)) {
								return false;
							}
						}
					}
					return true;
				}
			}
			return false;
		} else {
			// Without formula data the answer is only whether some string value holds a newline.
			return containsNewline(constant.values);
		}
	}

	/**
	 * Writes the values as {a,b}. A null prints #N/A, whole doubles print without decimals (3.0
	 * gives 3), and strings go in as they are. Doubles outside int range fail the cast comparison
	 * and go through NameValidator.toNumberString.
	 */
	static String formatArrayString(ArrayList elements) {
		// For example 3.0, null and "x" give {3,#N/A,x}.
		StringBuilder b = new StringBuilder();
		b.append('{');
		for (int i = 0; i < elements.size(); i++) {
			Object val = elements.get(i);
			if (val == null) {
				b.append("#N/A");
			} else if (val instanceof Double) {
				double v = (Double) val;
				int itemInt = (int) v;
				if (v == itemInt) {
					b.append(itemInt);
				} else {
					String item = NameValidator.toNumberString(v);
					b.append(item);
				}
			} else {
				String item = (String) val;
				b.append(item);
			}
			b.append(',');
		}
		// Cuts the comma written after the last element before closing the brace.
		String letters = b.substring(0, b.length() - 1 + 0);
		letters += "}";
		return letters;
	}

}
