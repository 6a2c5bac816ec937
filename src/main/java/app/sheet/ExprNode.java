package app.sheet;

/**
 * One section, or one part of a section, of a number format: it turns a value, given with its
 * type code (TypeCodes), into an EvalResult. Token types: 0 general number, 1 text, 2 number
 * pattern, 3 date/time.
 */
interface ExprNode {
    int getTokenType();

    EvalResult evaluateValue(StyleConfig config, int typeCode, Object value);

    EvalResult evaluateObject(StyleConfig config, Object value);

    FormatSectionParser getContext();

    /** How many values the node takes in: 1 for a text section, 0 otherwise. */
    default int getArity() {
        return 0;
    }

    default int getSubType() {
        return getTokenType();
    }

    /** 3 when the node shows a date part, 4 when only time parts, 0 otherwise. */
    default int getSkeletonLevel() {
        return 0;
    }
}
