/*
 * Wraps a slice of a byte array (data, offset, length) as a formula operand whose first byte is
 * its type code. When the slice starts with bytes 24 and 7, resolve reads a row and column from it
 * and evaluates that cell through CountValue. The result is cached in a ShadingState, so later
 * resolve and getValue calls reuse it. appendText writes the slice as text, either copying a
 * string cell or delegating to the context's target, and writes "#REF!" for anything it cannot
 * render.
 */
package app.sheet;

class RefToken extends Evaluator
{
    protected ShadingState cachedValue;
    protected byte[] data;
    protected int offset;
    protected int length;

    public RefToken(byte[] data, int offset, int length)
    {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public byte getTypeCode()
    {
        return this.data[this.offset];
    }

    @Override
    public void initCache(boolean flag)
    {
        if (this.cachedValue == null)
        {
            this.cachedValue = new ShadingState();
        }
    }

    @Override
    public boolean isSameAs(Evaluator other)
    {
        // Only another kind-9 token can match. Equality is then by content: same length, a
        // shortcut when both share array and offset, otherwise a byte-by-byte comparison.
        if (other.getType() != 9)
        {
            return false;
        }
        else
        {
            RefToken otherRef = (RefToken)other;

            if (this.length != otherRef.length)
            {
                return false;
            }
            else if (this.data == otherRef.data && this.offset == otherRef.offset)
            {
                return true;
            }
            else
            {
                for (int i = 0; i < this.length; ++i)
                {
                    if (this.data[this.offset + i] != otherRef.data[otherRef.offset + i])
                    {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    @Override
    public int kind()
    {
        return 9;
    }

    @Override
    public Object boxedValue()
    {
        return null;
    }

    @Override
    public Object getValue(CellEvaluator evaluator)
    {
        return this.resolve(evaluator).boxedValue();
    }

    @Override
    public void appendText(StringBuilder builder, ParseContext context)
    {
        // Only slices whose first byte is 24 produce text; any other slice leaves the builder
        // unchanged.
        if (this.data[this.offset] == 24)
        {
            switch (this.data[this.offset + 1])
            {
                case 7:
                    if (context != null)
                    {
                        // The row is an unsigned short at offset+2 and the column is one byte at
                        // offset+4, looked up on the active sheet. Only a String value is copied,
                        // so a numeric or missing cell yields "#REF!".
                        Cell cell = context.workbook.getSheets().get(context.workbook.getSheets().getActiveSheetIndex()).getWorksheet().getCellTable().rows.findCell(ByteCodec.readUnsignedShort(this.data, this.offset + 2) & 65535, this.data[this.offset + 4] & 255 & 255);

                        if (cell != null)
                        {
                            Object value = cell.getValue();

                            if (value instanceof String)
                            {
                                builder.append((String)value);
                                return;
                            }
                        }

                        builder.append("#REF!");
                        break;
                    }
                    // without a context this ends in the error text below

                case 29:
                    if (context != null)
                    {
                        int start;
                        int index;

                        if (context.kind == 9)
                        {
                            start = this.offset;
                            // The 4-byte index at offset+2 selects what the context target
                            // renders; a context kind other than 9 or 8 falls through to "#REF!".
                            index = ByteCodec.readInt(this.data, start + 2);
                            ((BlockListValue)context.target).appendBlock(builder, index, false);
                            break;
                        }

                        if (context.kind == 8)
                        {
                            start = this.offset;
                            index = ByteCodec.readInt(this.data, start + 2);
                            ((ParsedObject)context.target).appendTo(builder, index);
                            break;
                        }
                    }

                default:
                    builder.append("#REF!");
            }
        }
    }

    @Override
    public void setCache(ShadingState cache)
    {
        this.cachedValue = cache;
    }

    @Override
    public boolean isArray()
    {
        return false;
    }

    @Override
    public ShadingState getCache()
    {
        return this.cachedValue;
    }

    @Override
    public Evaluator resolve(CellEvaluator evaluator)
    {
        int index;

        // A cached pattern is returned even when a different evaluator is passed in; a cache
        // object with no pattern yet is reused and filled.
        if (this.cachedValue != null)
        {
            if (this.cachedValue.pattern != null)
            {
                return this.cachedValue.pattern;
            }
        }
        else
        {
            this.cachedValue = new ShadingState();
        }

        if (this.data[this.offset] == 24 && this.data[this.offset + 1] == 7)
        {
            index = this.offset;
            // The layout matches appendText: an unsigned row at offset+2 and a column byte at
            // offset+4.
            index = ByteCodec.readUnsignedShort(this.data, index + 2) & 65535;

            // Rows past the sheet's last row fall to the empty result.
            if (index <= evaluator.sheetData.getRowBound())
            {
                this.cachedValue.pattern = CountValue.evaluate(evaluator.sheetData, index, this.data[this.offset + 4] & 255 & 255, false, evaluator);
                return this.cachedValue.pattern;
            }
        }

        // A slice not starting with 24, 7 also caches NullValue.INSTANCE, so later calls skip the
        // lookup.
        this.cachedValue.pattern = NullValue.INSTANCE;
        return this.cachedValue.pattern;
    }

    @Override
    public boolean isVolatile(CellEvaluator evaluator, boolean flag)
    {
        return true;
    }
}
