package app.sheet;

import java.util.ArrayList;

/**
 * Represents one (or multiple) conditional formatting item.
 */
public class ConditionalFormatting{
	
	boolean dirty = false;
	FormulaEvents owner;
	ArrayList ranges;
	private ArrayList rules;
	boolean hidden;
	Sheet context;

	ConditionalFormatting(FormulaEvents owner){
		this.owner = owner;
		ranges = new ArrayList(4);
		rules = new ArrayList(3);
		hidden = false;
		this.context = owner.sheet;
	}

	/**
	 * This constructor leaves owner null, so applyRules, matchesCell and moveTrueRules need an
	 * instance built from a FormulaEvents owner.
	 */
	ConditionalFormatting(Sheet s){
		ranges = new ArrayList(4);
		rules = new ArrayList(3);
		hidden = false;
		context = s;
	}
	
	/**
	 * One parse context, positioned at the given cell, is built lazily on the first rule that has
	 * a formula and reused for the rest; rules without formulas are skipped.
	 */
	private void applyRules(int row, int col, boolean calculate){
		ArrayValue g;
		ParseContext ctx = null;
		ExpressionReader rpn = null;
		for (int i=0; i<getRules().size(); i++){
			g = (ArrayValue)getRules().get(i);
				if ((g.getFirstFormula() != null) || (g.getSecondFormula() != null)){
				if (ctx == null){
					ctx = new ParseContext(owner.sheet, 0, false);
					ctx.init();
					ctx.row = row;
					ctx.column = (short)col;
					rpn = ctx.workbook.getFormulaStack();
				}
				ctx.rule = g;
				g.compile(rpn, ctx, calculate);
			}
		}
	}

	int addRule(ArrayValue rule){
		return BlobBuffer.addItem(rules, rule);
	}

	ArrayList getRules(){
		return rules;
	}

	/**
	 * The given range list is kept as is and shared with the caller, while each rule is copied
	 * into a new object owned by this formatting.
	 */
	void copyFrom(ConditionalFormatting cf, ArrayList ranges, CopyContext ctx){
		hidden = cf.hidden;
		this.ranges = new ArrayList(cf.ranges.size());
		rules = new ArrayList(cf.getRuleCount());
		dirty = cf.dirty;
		this.ranges = ranges;
		for (int n=0; n<cf.getRuleCount(); n++){
			ArrayValue g = new ArrayValue(this);
			g.copyFrom(cf.getRule(n), ctx);
			BlobBuffer.addItem(rules, g);
		}
	}
	
	/**
	 * Takes the lowest first row and lowest first column separately, so ranges starting at (5,2)
	 * and (3,7) give (3,2), which need not lie in either range; no ranges gives (0,0).
	 */
	void getMinRange(FormulaToken2 cr){
		int low1, low2, row, col;
		int count = ranges.size();
		switch (count){
		case 0:
			cr.row = 0;
			cr.column = 0;
			break;
		case 1:
			CellArea ca = (CellArea)ranges.get(0);
			cr.row = ca.firstRow;
			cr.column = (short)ca.firstColumn;
			break;
		default:
			ca = (CellArea)ranges.get(0);
			low1 = ca.firstRow;
			low2 = ca.firstColumn;
			for (int u=1; u<count; u++){
				ca = (CellArea)ranges.get(u);
				row = ca.firstRow;
				if (low1 > row){
					low1 = row;
				}
				col = ca.firstColumn;
				if (low2 > col){
					low2 = col;
				}
			}
			cr.row = low1;
			cr.column = (short)low2;
			break;
		}
	}

	void readRecords(byte[] data, int count){
		// Bit 0 of byte 2 is the hidden flag.
		hidden = (data[2] & 0xff & 0x1) != 0;
		ByteCodec.clearReserved(data, 12);
		// Areas are 8-byte entries from offset 14 in the order first row, last row, first column,
		// last column; each is masked to unsigned 16 bits, so 0xFFFF reads as 65535.
		for (int n = 14; n < count; n += 8){
			final int rawFirstRow = ByteCodec.readShort(data, n);
			final int rawFirstColumn = ByteCodec.readShort(data, n + 4);
			final int rawLastRow = ByteCodec.readShort(data, n + 2);
			final int rawLastColumn = ByteCodec.readShort(data, n + 6);
			CellArea area = new CellArea();
			area.firstRow = rawFirstRow & 0xffff;
			area.firstColumn = rawFirstColumn & 0xffff;
			area.lastRow = rawLastRow & 0xffff;
			area.lastColumn = rawLastColumn & 0xffff;
			BlobBuffer.addItem(ranges, area);
		}
	}

	boolean hasMatching(boolean firstOnly){
		return countMatching(firstOnly) != 0;
	}

	/**
	 * Adds a cell range to this conditional formatting
	 * @param area
	 * @return index of new range
	 */
	public int addRange(CellArea area){
		int index = BlobBuffer.addItem(ranges, area);
		// Coalescing may merge ranges, so the returned index is the position at append time and
		// may no longer hold this area.
		if (ranges.size() > 1){
			RegionOps.coalesce(ranges);
		}
		// Rules are recompiled against the first range's top-left cell only when that cell is not
		// (0,0).
		if (index == 0){
			int row = area.firstRow;
			int col = area.firstColumn;
			if ((row != 0) || (col != 0)){
				applyRules(row, col, false);
			}
		}
		return index;
	}

	/**
	 * Adds a new conditional formatting rule of the given type.
	 * @param type Conditional format type.
	 * @return Index of new condition.
	 */
	public int addNewRule(int type){
		ArrayValue g = new ArrayValue(this);
		g.setType(type);
		// Each new rule takes the sheet's counter as its priority, and the counter is advanced so
		// later rules on the same sheet get higher values.
		g.setPriority(context.getRuleCounter());
		context.setRuleCounter(context.getRuleCounter() + 1);
		return BlobBuffer.addItem(rules, g);
	}

	/**
	 * Adds a new conditional formatting rule of the given type, format and value(s).
	 * @param type Conditional format type.
	 * @param style Format id of new condition.
	 * @param formulaFirst Formula used to test a cell.
	 * @param formulaSecond Second formula used to test a cell.
	 * @return Index of new rule.
	 */
	public int addStyledRule(int type, int style, String formulaFirst, String formulaSecond){
		ArrayValue g = new ArrayValue(this);
		g.setType(type);
		g.setStyleIndex(style);
		g.setFormulas(formulaFirst, formulaSecond, false, false);
		BlobBuffer.addItem(rules, g);
		g.setPriority(context.getRuleCounter());
		context.setRuleCounter(context.getRuleCounter() + 1);
		return rules.size() - 1;
	}

	int countMatching(boolean stop){
		int result = 0;
		for (int n=0; n<rules.size(); n++){
			if (((ArrayValue)rules.get(n)).isMatching(stop)){
				result++;
			}
		}
		return result;
	}

	void moveTrueRules(){
		// Matching rules move to a new formatting that shares these ranges and then replaces this
		// one in the sheet's list; non-matching rules stay here.
		ConditionalFormatting dest = new ConditionalFormatting(owner);
		dest.ranges = ranges;
		dest.dirty = dirty;
		dest.hidden = hidden;
		ArrayValue trueBlock;
		for (int n=0; n<getRuleCount(); n++){
			trueBlock = new ArrayValue(dest);
			if (getRule(n).isMatching(false)){
				trueBlock = getRule(n);
				BlobBuffer.addItem(dest.rules, trueBlock);
				rules.remove(n);
				// Steps back after removal so the rule shifted into this index is not skipped.
				n--;
			}
		}
		context.getConditionalFormats().replaceWith(dest);
	}

	void cloneFrom(ConditionalFormatting cf, CopyContext ctx){
		hidden = cf.hidden;
		// Unlike copyFrom, every area is copied into a new CellArea, so the clone shares no ranges
		// with the source.
		ranges = new ArrayList(cf.ranges.size());
		rules = new ArrayList(cf.getRuleCount());
		dirty = cf.dirty;
		CellArea a;
		ArrayValue g;
		for (int n=0; n<cf.ranges.size(); n++){
			a = (CellArea)cf.ranges.get(n);
			CellArea ca = new CellArea();
			ca.firstRow = a.firstRow;
			ca.firstColumn = a.firstColumn;
			ca.lastRow = a.lastRow;
			ca.lastColumn = a.lastColumn;
			BlobBuffer.addItem(ranges, ca);
		}
		for (int n=0; n<cf.getRuleCount(); n++){
			g = new ArrayValue(this);
			g.copyFrom(cf.getRule(n), ctx);
			BlobBuffer.addItem(rules, g);
		}
	}

	boolean matchesCell(){
		ArrayValue g;
		ExpressionReader rpn = owner.sheet.getWorkbook().getOwner().getFormulaStack();
		for (int n=0; n<rules.size(); n++){
			g = (ArrayValue)rules.get(n);
			if (g.getFirstFormula() != null){
				rpn.evaluate(g.getFirstFormula(), 0, -1);
				if (FormulaEval.isTrue(rpn)){
					return true;
				}
			}
			// The second formula is evaluated only for rule types 0 and 7; the first true result
			// ends the search.
			if (((g.getType() == 0) || (g.getType() == 7)) && (g.getSecondFormula() != null)){
				rpn.evaluate(g.getSecondFormula(), 0, -1);
				if (FormulaEval.isTrue(rpn)){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same corner as getMinRange, but returns null instead of (0,0) when there are no ranges.
	 */
	int[] getMinCorner(){
		if (ranges.size() == 0){
			return null;
		}
		int rows = 0;
		int columns = 0;
		CellArea area;
		int test;
		for (int n = 0; n < ranges.size(); n++){
			area = (CellArea)ranges.get(n);
			if (n == 0){
				rows = area.firstRow;
				columns = area.firstColumn;
			}else{
				test = area.firstRow;
				if (rows > test){
					rows = test;
				}
				test = area.firstColumn;
				if (columns > test){
					columns = test;
				}
			}
		}
		return new int[]{rows, columns};
	}
	
	/**
	 * Gets conditional format specified by index.
	 * @param index
	 * @return
	 */
	public ArrayValue getRule(int index){
		if ((index < 0) || (index >= getRuleCount())){
			throw new IllegalArgumentException("Invalid formatting condition index : " + index);
		}
		return (ArrayValue)rules.get(index);
	}
	
	/**
	 * Gets number of conditional formats.
	 * @return
	 */
	public int getRuleCount(){
		return rules.size();
	}
	
	/**
	 * Gets the number of cell ranges that this formatting applies to.
	 * @return
	 */
	public int getRangeCount(){
		return ranges.size();
	}
	
	/**
	 * Removes conditional format specified by index.
	 * @param index
	 */
	public void removeRule(int index){
		// No range check here, unlike getRule; a bad index throws IndexOutOfBoundsException from
		// the list.
		rules.remove(index);
	}
	

	/**
	 * The id the binary formatting record writes: the formatting's position among its sheet's
	 * conditional formattings, -1 when it belongs to none.
	 */
	int getId(){
		if (owner != null){
			for (int i=0; i<owner.getCount(); i++){
				if (owner.get(i) == this){
					return i;
				}
			}
		}
		return -1;
	}
}
