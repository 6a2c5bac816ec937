/*
 * Holds one value of a rule, either as a plain object (number, text or date) or as compiled
 * formula bytes, and converts lazily between the two. Setting a value clears the bytes.
 * getFormulaBytes later compiles them, parsing text that starts with "=" relative to the first
 * cell of the owner's first range. Setting bytes reads the value back from them, and getValue
 * decodes a missing value on demand. The owner's workbook supplies the parser, the decoder and the
 * date setting used throughout.
 */
package app.sheet;

import app.sheet.StringUtil;

public class ConditionalFormatValue 
{
    /**
     * Supplies the workbook and, through its own owner, the ranges whose first cell anchors
     * relative formulas.
     */
    private ArrayValue owner;
    private byte[] formulaBytes;
    double lowerBound = -(Double.MAX_VALUE + 0x000000000000FFFFL);
    double upperBound = Double.MAX_VALUE;
    /**
     * Null means not yet known; getValue then tries to recover it from formulaBytes.
     */
    private Object value = null;
    private boolean visible = true;
    private int valueType;

    ConditionalFormatValue(ArrayValue owner)
    {
        this.owner = owner;
    }

    ConditionalFormatValue(ArrayValue owner, int valueType, Object value)
    {
        this.owner = owner;
        setValue(value);
        this.valueType = valueType;
    }

    /**
     * A string starting with "=" is parsed at the first cell of the owner's ranges; with no
     * ranges, formulaBytes stays null. Any other non-null value is converted as a constant by
     * FormatDispatcher.
     */
    void evaluateFormula()
    {
        if (this.value == null)
        {
            return;
        }
        if ((this.value instanceof String) && ((String)this.value).startsWith("="))
        {
            String formula = (String)this.value;
            int[] parts = firstCellOf(owner);
            if (parts != null)
            {
                int rowIndex = parts[0];
                int colIndex = parts[1];
                formulaBytes = owner.getWorkbook().getCellIndex().parseFormula(-1, formula, rowIndex, colIndex, 0, 64, true, true, false);
            }
        }
        else
        {
            formulaBytes = FormatDispatcher.toBytes(owner.getWorkbook(), this.value);
        }
    }

    /**
     * Unlike setValue, this leaves formulaBytes in place, so earlier compiled bytes still drive
     * getText and getFormulaBytes.
     */
    void setNumber(double value)
    {
        this.value = value;
    }

    /**
     * The text arrives without its "=". With no ranges it is parsed at row 0, column 0, and the
     * value is then read back from the resulting bytes.
     */
    void setFormula(String text)
    {
        text = "=" + text;
        int[] parts = firstCellOf(owner);
        if (parts == null)
        {
            parts = new int[2];
        }
        int rowIndex = parts[0];
        int colIndex = parts[1];
        this.setFormulaBytes(owner.getWorkbook().getCellIndex().parseFormula(-1, text, rowIndex, colIndex, 0, 64, true, true, false));
    }

    /**
     * A source without formula bytes leaves this object's own bytes untouched. Otherwise the
     * source's bytes are shifted by the row and column offsets through
     * ComponentState.transformCode.
     */
    void copyFrom(ConditionalFormatValue other, Workbook3 sourceWorkbook, Workbook3 targetWorkbook, CopyContext context,
                  int rowOffset, int columnOffset)
    {
        this.value = other.value;
        this.visible = other.visible;
        this.valueType = other.valueType;
        if (other.formulaBytes != null)
        {
            this.formulaBytes = ComponentState.transformCode(other.formulaBytes, -1, rowOffset, columnOffset, context);
        }
    }

    /**
     * The bytes are replaced by the sink's result only when writeBytes returns true; null bytes
     * are never handed to the sink.
     */
    void applyPatch(ByteSink sink)
    {

        if (this.formulaBytes != null && sink.writeBytes(this.formulaBytes, 0, -1))
        {
            this.formulaBytes = sink.getBytes();
        }
    }

    void setFormulaBytes(byte[] bytes)
    {
        this.formulaBytes = bytes;
        Object result = FormatDispatcher.readValue(owner.getWorkbook(), this.formulaBytes, -1);
        this.value = result;
    }

    /**
     * Returns early for byte arrays of length 4 in single mode, or of length 2 otherwise. Else it
     * keeps the value read from the bytes. If that is null, the formula is decoded to text at the
     * first range cell; with no ranges, the value stays null.
     */
    void resolveValue()
    {
        if (this.formulaBytes == null)
        {
            return;
        }
        if (owner.getWorkbook().getOwner().isSingleMode())
        {
            if (this.formulaBytes.length == 4)
            {
                return;
            }
        }
        else if (this.formulaBytes.length == 2)
        {
            return;
        }
        Object result = FormatDispatcher.readValue(owner.getWorkbook(), this.formulaBytes, -1);
        this.value = result;
        if (result == null)
        {
            int[] parts = firstCellOf(owner);
            if (parts == null)
            {
                return;
            }
            int rowIndex = parts[0];
            int colIndex = parts[1];
            this.value = owner.getWorkbook().getCommentStore().decode(-1, this.formulaBytes, rowIndex, colIndex, true);
        }
    }

    /**
     * Without bytes, a text value loses a leading "=" and other values go through
     * StringUtil.toText. With bytes, the formula is decoded at the first range cell (or 0, 0) and
     * its first character is dropped.
     */
    String getText()
    {
        if (this.formulaBytes == null)
        {
            if (this.value == null)
            {
                return null;
            }
            if (this.value instanceof String)
            {
                String text = (String)this.value;
                if (text.startsWith("="))
                {
                    text = text.substring(1);
                }
                return text;
            }
            return StringUtil.toText(this.value);
        }
        int[] parts = firstCellOf(owner);
        if (parts == null)
        {
            parts = new int[2];
        }
        int rowIndex = parts[0];
        int colIndex = parts[1];
        String text = owner.getWorkbook().getCommentStore().decode(-1, this.formulaBytes, rowIndex, colIndex, true);
        return text.substring(1);
    }

    /**
     * Reads only the stored value and never resolves it from formula bytes. Strings and other
     * types count as 0, and dates become serial numbers using the workbook's isDate1904 setting.
     */
    double getNumber()
    {
        if (this.value == null)
        {
            return 0;
        }
        if (this.value instanceof Integer)
        {
            return (Integer)this.value;
        }
        if (this.value instanceof Double)
        {
            return (Double)this.value;
        }
        if (this.value instanceof DateValue)
        {
            return CellRefParser.toSerial((DateValue)this.value, owner.getWorkbook().getOwner().getViewSettings().isDate1904());
        }
        return 0;
    }

    /**
     * With bytes, a formula counts as text unless its read-back value is a Double, so a null
     * result counts as text too. Without bytes, only a string starting with "=" counts.
     */
    boolean isFormulaText()
    {
        if (this.formulaBytes != null)
        {
            boolean textFormula = true;
            Object result = FormatDispatcher.readValue(owner.getWorkbook(), this.formulaBytes, -1);
            if (result != null)
            {
                if (result instanceof Double)
                {
                    textFormula = false;
                }
            }
            else
            {
                textFormula = true;
            }
            return textFormula;
        }
        if ((this.value == null) || !(this.value instanceof String) || !((String)this.value).startsWith("="))
        {
            return false;
        }
        return true;
    }

    /**
     * Compiles on first call. It can still return null when the value is null, or when a formula
     * has no range to anchor it.
     */
    byte[] getFormulaBytes()
    {
        if (this.formulaBytes == null)
        {
            this.evaluateFormula();
        }
        return this.formulaBytes;
    }

    public int getType()
    {
        return this.valueType;
    }

    /**
     * Fills a null value from the formula bytes on first call, and may still return null.
     */
    public Object getValue()
    {
        if (this.value == null)
        {
            this.resolveValue();
        }
        return this.value;
    }

    public boolean isVisible()
    {
        return this.visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    /**
     * Types 1 and 2 clear the value but keep formulaBytes, so getValue can decode it again from
     * them.
     */
    public void setType(int value)
    {
        this.valueType = value;

        if (this.valueType == 1 || valueType == 2) {
            this.value = null;
        }
    }

    /**
     * Clearing formulaBytes makes getFormulaBytes rebuild them from the new value.
     */
    public void setValue(Object value)
    {
        this.value = value;
        formulaBytes = null;
    }

    /**
     * Row and column of the first cell of the ranges the rule's conditional formatting covers,
     * which its formulas are relative to; null when it covers none.
     */
    private static int[] firstCellOf(ArrayValue owner)
    {
        if (owner.owner == null || owner.owner.ranges == null || owner.owner.ranges.size() == 0)
        {
            return null;
        }
        // Only the first range counts, and each entry is cast to CellArea.
        CellArea area = (CellArea) owner.owner.ranges.get(0);
        return new int[] { area.firstRow, area.firstColumn };
    }
}
