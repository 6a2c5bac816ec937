/*
 * Represents a byte range of formula data as a markup node with no children. One pass advances a
 * token buffer's position by the range length without copying, and the other pass copies the
 * bytes. For text, the range is decoded with a FormulaDecoder; for a layout, it is evaluated with
 * a CellEvaluator bound to the sheet, or to the workbook when there is no sheet. DoubleSpanNode
 * adds a second range that is written at the buffer's length cursor and given to the expression
 * reader as its offset.
 */
package app.sheet;

class SimpleDoubleNode implements MarkupNode
{
  protected byte[] data;
  protected int start;
  /**
   * length is the number of bytes from start, not an end index.
   */
  protected int length;

  private SimpleDoubleNode(byte[] d, int start, int length)
  {
    this.data = d;
    this.start = start;
    this.length = length;
  }

  public static SimpleDoubleNode create(byte[] d, int start, int length)
  {
    return new SimpleDoubleNode(d, start, length);
  }


  /**
   * The end and end2 arguments are stored as lengths, not as end positions.
   */
  public static SimpleDoubleNode createDouble(byte[] data, int start, int end, int start2, int end2)
  {
    return new DoubleSpanNode(data, start, end, start2, end2);
  }

@Override
public MarkupNode appendChild(char[] m, ParseContext xr, FormulaTokenBuffer bb) {
    // Only advances the position; insertBefore is the method that writes the bytes.
    bb.position += this.length;
    return this;
}

@Override
public MarkupNode insertBefore(char[] m, ParseContext xr, FormulaTokenBuffer bb) {
    // The caller must make sure bb.data has room for length bytes from bb.position.
    System.arraycopy(this.data, this.start, bb.data, bb.position, this.length);
    bb.position += this.length;
    return this;
}

  @Override
  public void writeTo(char[] m, ParseContext xr, StringBuilder sb)
  {
    Sheet sheet = xr.sheet;
    FormulaDecoder ec;
    if (sheet != null)
      ec = new FormulaDecoder(sheet, 0);
    else {
      ec = new FormulaDecoder(xr.workbook, 0);
    }

    // Parses the range from start to start + length. configure runs before appendTo so that a
    // subclass can set the reader's offset first.
    ExpressionReader re = ec.parse(this.data, this.start, this.start + this.length);
    configure(re);
    ec.appendTo(sb);
  }

  /**
   * No-op hook; DoubleSpanNode overrides it to point the reader at its second range.
   */
  protected void configure(ExpressionReader re)
  {
  }

  public byte firstByte()
  {
    return this.data[this.start];
  }

@Override
public byte getTypeCode() {
    return -10;
}

@Override
public int getValueClass() {
    return 64;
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
public boolean canContain(MarkupNode other, ParseContext xr) {
    // A child is never allowed. The attempt is reported to the parse context, which then receives
    // false.
    xr.error("Simple double should not have child.");
    return (false);
}

/**
 * Writes a compact form of the range. For example, start 5 with length 3 gives "B|5-8|".
 */
@Override
public void appendTo(StringBuilder sb) {
    sb.append("B|");
    sb.append(this.start);
    sb.append('-');
    sb.append(this.start + this.length);
    sb.append('|');
}

@Override
public Evaluator createLayout(char[] m, ParseContext xr) {
    CalcOptions rc = new CalcOptions();
    // Smart recalculation is turned off for this one-off evaluation.
    rc.smartRecalc = false;
    boolean preserveAll = false;
    CellEvaluator re = null;
    Sheet sheet = xr.sheet;
    if (sheet != null)
        re = new CellEvaluator(sheet, 3, rc);
    else {
        re = new CellEvaluator(xr.workbook, 3, rc);
    }
    ExpressionReader le = re.newNode();
    le.init(this.data, this.start, this.start + this.length);
    this.configure(le);
    RefEvaluator eval = new RefEvaluator(re, le, preserveAll);
    Evaluator el = eval.evaluate();
    // The evaluator is released only after evaluate has produced its result, and that result is
    // what gets returned.
    re.release();
    return el;
}

  @Override
  	public MarkupNode wrap(char[] m, ParseContext xr) {
		return this;
	}

/**
 * Adds a second byte range. It is copied at bb.length instead of bb.position, so the two ranges
 * grow separate parts of the buffer.
 */
private static class DoubleSpanNode extends SimpleDoubleNode
  {
    private int secondStart;
    private int secondLength;

    DoubleSpanNode(byte[] data, int start, int end, int start2, int end2)
    {
      super(data, start, end);
      this.secondStart = start2;
      this.secondLength = end2;
    }

    @Override
    public MarkupNode appendChild(char[] m, ParseContext xr, FormulaTokenBuffer bb) {
        // Advances both cursors: the position by the first length and the length by the second,
        // without copying.
        bb.position += this.length;
        bb.length += this.secondLength;
        return this;
    }

    @Override
    public MarkupNode insertBefore(char[] m, ParseContext xr, FormulaTokenBuffer bb) {
        System.arraycopy(this.data, this.start, bb.data, bb.position, this.length);
        // The second range is copied at bb.length before either cursor moves, so both copies land
        // at the cursors' earlier values.
        System.arraycopy(this.data, this.secondStart, bb.data, bb.length, this.secondLength);
        bb.position += this.length;
        bb.length += this.secondLength;
        return this;
    }

  @Override
  protected void configure(ExpressionReader re) {
        re.setOffset(this.secondStart);
    }

    /**
     * For example, ranges 5 + 3 and 20 + 4 give "B|5-8,20-24|".
     */
    @Override
    public void appendTo(StringBuilder sb) {
        sb.append("B|");
        sb.append(this.start);
        sb.append('-');
        sb.append(this.start + this.length);
        sb.append(',');
        sb.append(this.secondStart);
        sb.append('-');
        sb.append(this.secondStart + this.secondLength);
        sb.append('|');
    }

  
  }
}
