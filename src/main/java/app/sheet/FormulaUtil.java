package app.sheet;

import app.sheet.MathUtil;

class FormulaUtil {

	/**
	 * Value type 0 uses the boolean flag, and types 1 and 4 use the number, giving 0 for zero and
	 * 1 otherwise. Every other type gives 2.
	 */
	static int classifyValue(Cell cell) {
		switch (cell.getValueType()) {
		case 0:
			return cell.isTrue() ? 1 : 0;
		case 1:
		case 4:
			double v = cell.getNumber();
			return v == 0.0 ? 0 : 1;
		}
		return 2;
	}

	static void initFill(Shape shape, BaseRecord range) {
		if (shape.locked) {
			ReferenceRecord rt = new ReferenceRecord(shape, shape.getProperties().getReference(), shape
					.getWorkbookSettings().getOwner());
			range.add(rt, true);
			// The link index is set only when the fill is a picture (type 4) after the add.
			if (range.getFillType() == 4) {
				range.getPicture().setLinkIndex(shape.getDataLinkIndex());
			}
		} else if (shape.getChartCount() == 0) {
			range.setFillType(1);
		} else if (shape.getDataLabels() == null || shape.getDataLabels().headerStyle == null || shape.getDataLabels().headerStyle.name == null
				|| shape.getTheme().entries == null) {
			range.setFillType(1);
		} else {
			CopyContext context = new CopyContext(0, shape.getWorkbookSettings().getOwner(), shape.getWorkbookSettings()
					.getOwner());
			context.placeholderColor = shape.getDataLabels().headerStyle.color;
			// The ref is 1-based, so "3" selects entry 2. Values that are out of range mark the
			// fill with type 1 (none) instead of throwing.
			int index = MathUtil.parseInt(shape.getDataLabels().headerStyle.name) - 1;
			if (index < 0 || index >= shape.getTheme().entries.size()) {
				range.setFillType(1);
			} else {
				BaseRecord refRange = (BaseRecord) shape.getTheme().entries.get(index);
				range.copyFields(refRange, context);
			}
		}
	}

	static void initLineFormat(Shape shape, StyleRecord argument) {
		if (shape.locked) {
			CellStyleAccessor ext = new CellStyleAccessor(shape);
			ext.copyTo(argument);
		} else if (shape.getDataLabels() == null || shape.getDataLabels().majorStyle == null || shape.getDataLabels().majorStyle.name == null
				|| shape.getTheme().series == null) {
			argument.setFillType(1);
		} else {
			CopyContext context = new CopyContext(0, shape.getWorkbookSettings().getOwner(), shape.getWorkbookSettings()
					.getOwner());
			// Same lookup as initFill, but over the series list and with fromStyle set.
			context.fromStyle = true;
			context.placeholderColor = shape.getDataLabels().majorStyle.color;
			int index = MathUtil.parseInt(shape.getDataLabels().majorStyle.name) - 1;
			if (index < 0 || index >= shape.getTheme().series.size()) {
				argument.setFillType(1);
			} else {
				StyleRecord refArgument = (StyleRecord) shape.getTheme().series.get(index);
				argument.copyFrom(refArgument, context);
			}
		}
	}

	static boolean isBlankType(int type) {
		return (type == 8 || type == 24 || type == 0
				|| type == 12 || type == 11);
	}

	static boolean isDrawnControl(ObjectRecord node) {
		int kind = node.getKind();
		return kind == 1 || kind == 2 || kind == 3
				|| kind == 4 || kind == 6 || kind == 10;
	}

	static boolean isSpecialFunction(Shape shape) {
		int function = shape.getShapeTypeCode();
		switch (function) {
		case 120:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
		case 40:
			return true;
		default:
			return false;
		}
	}


	/**
	 * The value of a formula's node tree at the evaluator's cell. A reference stays a reference
	 * (kind 8), so callers can still read its cells; resolve it for the cell value.
	 */
	static Evaluator resolve(Evaluator formula, CellEvaluator evaluator) {
		return formula.evaluate(evaluator);
	}

	static Evaluator resolveValue(Evaluator formula, CellEvaluator evaluator) {
		return resolve(formula, evaluator);
	}

	/** The references a union (A1,B2:C3,...) joins, left to right; other nodes give themselves. */
	static Evaluator[] toRefs(Expr union) {
		java.util.ArrayList<Evaluator> refs = new java.util.ArrayList<>();
		collectRefs(union, refs);
		return refs.toArray(new Evaluator[0]);
	}

	private static void collectRefs(Evaluator node, java.util.ArrayList<Evaluator> refs) {
		if (node instanceof Expr && ((Expr) node).getTypeCode() == 16) {
			collectRefs(((Expr) node).getLeft(), refs);
			collectRefs(((Expr) node).getRight(), refs);
		} else if (node != null) {
			refs.add(node);
		}
	}

	/**
	 * A reference to the cell at row and column of the worksheet (on its own sheet); with
	 * asReference false, the value of that cell instead.
	 */
	static Evaluator createReference(Worksheet worksheet, int row, int column, boolean asReference, CellEvaluator evaluator) {
		ReferenceOperand cell = ReferenceOperand.ofCell(row, column).resolveRef(evaluator.sheetRef(worksheet.getWorkbook().getSheetIndex()));
		ParsedToken reference = new ParsedToken(32, cell);
		return asReference ? reference : reference.resolve(evaluator);
	}

	/**
	 * A linked cell's value as a form control takes it (a check state or a selected item): a
	 * boolean gives 1 or 0, a number its whole part (never below 0), anything else 0.
	 */
	static int toControlValue(CellValue value) {
		int type = value.getType();
		if (type == 0) {
			return value.getBoolValue() ? 1 : 0;
		}
		if (type == 1 || type == 4) {
			double number = Math.floor(value.getDoubleValue());
			return number < 0.0D ? 0 : (int) number;
		}
		return 0;
	}
}
