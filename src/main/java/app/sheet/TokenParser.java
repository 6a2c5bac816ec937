/*
 * Base for format-section tokens. Its static scanners walk format text in a char array and treat
 * each of these as a single unit: a double-quoted literal, a bracketed section, or a character
 * following '*', '_' or '\\'. This keeps special characters inside them from being read as format
 * codes. Instance methods fill one reusable EvalResult, which evaluateValue resets on each call,
 * so a caller must read it before the next evaluation. Date conversions go through ErrorUtil with
 * the 1904 flag of the parser's context.
 */
package app.sheet;

import app.util.TextUtils;
import app.util.ValueUtils;

abstract class TokenParser implements ExprNode
{
    protected EvalResult result = new EvalResult();
    protected FormatSectionParser context;


    public TokenParser(FormatSectionParser context)
    {
        this.context = context;
    }


    // Returns the index just past the format token that starts at index.
    public static int skipToken(char[] chars, int index, int end) {
        switch (chars[index])
        {
            // A literal "ab" starting at 0 stops on the closing quote at 3 and returns 4; with no
            // closing quote the loop stops at end and end + 1 is returned.
            case '"':
                while (++index < end && chars[index] != '"')
                {
                }
                break;
            case '*':
            case '_':
            case '\\':
                // An escape as the last character returns end rather than end + 1.
                if (++index >= end)
                {
                    return index;
                }
                break;
            case '[':
                while (++index < end && chars[index] != ']')
                {
                }
                break;
        }
        return index + 1;
    }

    /**
     * Rewrites, in place, each occurrence of from that is outside quoted literals and not right
     * after '*', '\\' or '_', and reports whether any changed. For example, from '.' to ',' turns
     * 0.0"." into 0,0".". Bracketed text gets no special treatment.
     */
    public static boolean replaceChar(char[] chars, int index, int end, char from, char to)
    {
        boolean replaced = false;

        while (index < end)
        {
            switch (chars[index])
            {
                case '"':
                    do
                        if (++index >= end)
                        {
                            break;
                        }
                    while (chars[index] != '"');

                    break;

                case '*':
                case '\\':
                case '_':
                    // the escaped character is skipped, not replaced
                    ++index;
                    break;

                default:
                    if (chars[index] == from)
                    {
                        chars[index] = to;
                        replaced = true;
                    }
            }

            ++index;
        }

        return replaced;
    }

    public static int copyToken(char[] chars, int index, int end, StringBuilder builder)
    {
        char next;

        switch (chars[index])
        {
            case '"':
                // An empty literal "" appends nothing and returns two past its start. Any other
                // literal is copied with both quotes, e.g. "ab" at 0 appends "ab" and returns 4.
                if (chars[++index] != '"')
                {
                    builder.append('"');

                    while (true)
                    {
                        if (index >= end)
                        {
                            return index;
                        }

                        builder.append(chars[index]);

                        if (chars[index] == '"')
                        {
                            break;
                        }

                        ++index;
                    }
                }

                break;

            case '*':
            case '_':
                // '*' and '_' are copied together with the character that follows; at the end of
                // the text only the marker is copied.
                builder.append(chars[index]);

                if (++index >= end)
                {
                    return index;
                }

                next = chars[index];
                builder.append(next);
                break;

            case '[':
                // The bracketed section is copied through its ']', or up to end if it is unclosed.
                builder.append('[');

                do
                {
                    if (++index >= end)
                    {
                        return index;
                    }

                    next = chars[index];
                    builder.append(next);
                }
                while (chars[index] != ']');

                break;

            case '\\':
                builder.append('\\');

                if (++index >= end)
                {
                    return index;
                }

                next = chars[index];
                builder.append(next);
                break;

            default:
                builder.append(chars[index]);
        }

        return index + 1;
    }

    @Override
    public abstract int getTokenType();

    @Override
    public EvalResult evaluateValue(StyleConfig evalContext, int typeCode, Object value)
    {
        // Only a string that ErrorUtil.isErrorCode accepts, with typeCode 18, gets a value,
        // formatted through the locale settings when they exist. Every other input returns the
        // result holding at most the section colour.
        this.result.reset();

        if (typeCode == 18 && ErrorUtil.isErrorCode((String)value))
        {
            this.result.setValue(1, evalContext.getLocaleSettings() == null ? ValueMath.asText(value) : evalContext.getLocaleSettings().format(ValueMath.asText(value)));
            return this.result;
        }
        else
        {
            if (!ValueUtils.isEmptyOrNull(this.context.getColor()))
            {
                this.result.setColor(this.context.getColor());
            }

            return this.result;
        }
    }

    @Override
    public EvalResult evaluateObject(StyleConfig evalContext, Object value)
    {
        // The type code comes from the value's runtime class, so a null value throws
        // NullPointerException.
        return this.evaluateValue(evalContext, TypeCodes.codeFor(value.getClass()), value);
    }

    @Override
    public FormatSectionParser getContext()
    {
        return this.context;
    }

    public double asDouble(double value)
    {
        return value;
    }

    protected double numericValue(DateValue value)
    {
        return ErrorUtil.getNumericValue(value, this.context.getContext().is1904());
    }

    /**
     * Unlike copyToken, this appends display text: quotes are dropped, a backslash emits only its
     * escaped character, and a bracketed section is handed to the context's parseToken.
     */
    protected int appendToken(char[] chars, int index, int end, StringBuilder builder)
    {
        switch (chars[index])
        {
            case '"':
                ++index;
                int quoteEnd = index;

                while (quoteEnd < end && chars[quoteEnd] != '"')
                {
                    ++quoteEnd;
                }

                TextUtils.appendRange(builder, chars, index, quoteEnd);
                // step past the closing quote only when there is one
                index = quoteEnd < end ? quoteEnd + 1 : quoteEnd;
                break;

            case '[':
                index = this.context.parseToken(chars, index, end, builder, true);
                break;

            case '\\':
                if (++index >= end)
                {
                    break;
                }
            default:
                TextUtils.appendChar(builder, chars[index]);
                ++index;
        }

        return index;
    }

    protected void setResultValue(Object value, int typeCode, EvalResult target)
    {
        // The type code is ignored here; the value is stored as text, as in setBoolResult and the
        // error path.
        target.setValue(1, ValueMath.asText(value));
    }

    protected void setBoolResult(StyleConfig evalContext, boolean value, EvalResult target)
    {
        target.setValue(1, evalContext.getLocaleSettings() == null ? (value ? "TRUE" : "FALSE") : evalContext.getLocaleSettings().formatBoolean(value));
    }

    /**
     * Concatenates source's ints after target's, adding shift to each appended one. For example,
     * target [0, 2], source [1, 3] and shift 5 give [0, 2, 6, 8].
     */
    protected void appendArray(EvalResult target, EvalResult source, int shift)
    {
        int sourceSize = source.size();

        if (sourceSize > 0)
        {
            int targetSize = target.size();
            int[] merged = new int[targetSize + sourceSize];

            if (targetSize > 0)
            {
                System.arraycopy(target.getInts(), 0, merged, 0, targetSize);
            }

            // The merged array is installed first, so the setInt calls below write into it from
            // targetSize onward.
            target.setInts(merged);
            System.arraycopy(source.getInts(), 0, merged, targetSize, sourceSize);

            for (int i = 0; i < sourceSize; ++i)
            {
                target.setInt(targetSize + i, source.getInt(i) + shift);
            }
        }
    }

    protected int copyTokenText(char[] chars, int index, int end, StringBuilder builder)
    {
        return copyToken(chars, index, end, builder);
    }


    protected DateValue toNumberValue(double value)
    {
        // Uses the same 1904 flag as numericValue, so conversions in both directions share one
        // date base.
        return ErrorUtil.fromDouble(value, this.context.getContext().is1904());
    }
}
