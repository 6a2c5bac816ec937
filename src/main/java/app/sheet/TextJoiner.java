/*
 * Joins evaluated values into one string with a separator. filter appends one value and accumulate
 * appends a value cellCount times, each followed by the separator. createEmpty trims the last
 * separator and caches the text, so appends after its first call no longer change what it returns.
 * When skipTrailing is set and hasResidue is true, a value that does not resolve to text returns
 * FALSE_VALUE and appends nothing; otherwise it adds just a separator, leaving an empty slot.
 */
package app.sheet;

import app.text.StringBuilders;

class TextJoiner implements ReferenceResolver {

    private StringBuilder buffer;
    private boolean skipTrailing;
    private String separator, result;

    TextJoiner(boolean bIf, String aPattern) {
        skipTrailing = bIf;
        separator = aPattern;
        buffer = new StringBuilder();
    }

    @Override
    public Evaluator createEmpty() {
        if (result == null) {
            // remove last separator
            if (buffer.length() >= separator.length()) {
                // Example: separator ", " and buffer "a, b, " (6 chars) give substring(0, 4),
                // which is "a, b"; with an empty separator the whole buffer is kept.
                result = buffer.substring(0, buffer.length() - separator.length() + 0);
            } else {
                result = StringBuilders.join(buffer);
            }
        }
        return new StringValue(result);
    }

    @Override
    public Evaluator accumulate(Evaluator cellOrNull, CellEvaluator evaluator, boolean hasResidue, int cellCount) {
        if (cellOrNull != null) {
            Evaluator arg0 = cellOrNull.resolve(evaluator);
            if (arg0 != null) {
                StringValue val = arg0.asText(evaluator);
                if (val != null) {
                    for (int i1 = 0; i1 < cellCount; i1++) {
                        buffer.append(val.getValue());
                        buffer.append(separator);
                    }
                    return null;
                }
            }
        }
        if (skipTrailing && hasResidue) {
            return BooleanValue.FALSE_VALUE;
        }
        // Example: cellCount 3 and separator "," append ",,,", one empty slot per cell.
        for (int i1 = 0; i1 < cellCount; i1++) {
            buffer.append(separator);
        }
        return null;
    }

    @Override
    public Evaluator filter(Evaluator arg0, CellEvaluator evaluator, boolean hasResidue) {
        if (arg0 != null) {
            Evaluator arg1 = arg0.resolve(evaluator);
            if (arg1 != null) {
                int type = arg1.getTypeCode();
                // A value with type code 0 is returned as is and nothing is appended.
                if (type == 0) {
                    return arg1;
                } else {
                    StringValue val = arg1.asText(evaluator);
                    if (val != null) {
                        String s = val.getValue();
                        buffer.append(s);
                        buffer.append(separator);
                        return null;
                    }
                }
            }
        }
        if (skipTrailing && hasResidue) {
            return BooleanValue.FALSE_VALUE;
        }
        buffer.append(separator);
        return null;
    }

    @Override
    public boolean matches(Evaluator arg0, boolean hasResidue) {
        // arg0 is dereferenced only when both flags are true, so a null arg0 is allowed otherwise.
        return skipTrailing && hasResidue && arg0.getTypeCode() == 10;
    }
}
