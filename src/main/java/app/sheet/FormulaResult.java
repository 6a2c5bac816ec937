package app.sheet;

/**
 * A value of a chart's data list (a category or series value with its label): the value and its
 * type, the label, and whether it is enabled, changed or hidden.
 */
interface FormulaResult {
    Object getValue();

    int getValueType();

    void setValueType(int valueType);

    String getLabel();

    void setLabel(String label);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    boolean isDirty();

    void setDirty(boolean dirty);

    boolean isHidden();

    void setHidden(boolean hidden);

    ChartValueList getStyle();

    FormulaResult getParent();

    /** Whether the value is a date: value type 3 (types as FormatSpec gives them: 1 text, 2 number, 3 date). */
    default boolean isDate() {
        return getValueType() == 3;
    }
}
