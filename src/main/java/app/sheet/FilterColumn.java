package app.sheet;

import java.util.List;

/**
 * One column of a sheet's autofilter: its column id, its drop-down button flags, and the filter
 * set on it. The filter type says which kind of filter it holds: 0 colour, 1 custom, 2 dynamic,
 * 3 values, 4 icon, 5 top ten.
 */
class FilterColumn {
    private final List columns;
    private final int columnId;
    private final boolean hiddenButton;
    private final boolean showButton;
    private int filterType;
    private Object filter;
    /** The autofilter the column was made for (TextState.writeTo); null for columns read from a file. */
    private FormulaParser owner;

    FilterColumn(List columns, int columnId, boolean hiddenButton, boolean showButton) {
        this.columns = columns;
        this.columnId = columnId;
        this.hiddenButton = hiddenButton;
        this.showButton = showButton;
    }

    /** A column with its button shown, made for the autofilter owner (not yet added to its columns). */
    FilterColumn(FormulaParser owner, int columnId) {
        this(owner.columns, columnId, false, true);
        this.owner = owner;
    }

    FormulaParser getOwner() {
        return owner;
    }

    /** Keeps only blank cells: a values filter with its blank flag set. */
    void setEmptyCriterion() {
        ValueFilters values = new ValueFilters();
        values.setBlank(true);
        setFilterType(3);
        setFilter(values);
    }

    /** Keeps only non-blank cells: a custom filter "not equal to the empty text" (operator 5). */
    void setNonEmptyCriterion() {
        setCriteria(5, "", true, 6, null);
    }

    /** Adds a kept text to the column's values filter, making the filter on first use. */
    void addValue(String value) {
        if (filterType != 3 || !(filter instanceof ValueFilters)) {
            setFilterType(3);
            setFilter(new ValueFilters());
        }
        ((ValueFilters) filter).addValue(value);
    }

    /**
     * Sets a custom filter of one or two criteria, each an operator code and a String or numeric
     * value; operator 6 stands for no second criterion. and says whether a cell must meet both.
     */
    void setCriteria(int operator1, Object value1, boolean and, int operator2, Object value2) {
        CustomFilters filters = new CustomFilters();
        filters.setAnd(and);
        filters.add(criterion(operator1, value1));
        if (operator2 != 6) {
            filters.add(criterion(operator2, value2));
        }
        setFilterType(1);
        setFilter(filters);
    }

    /** A criterion typed as the sheet reader types it: 4 for a String, 1 for a number. */
    private static CustomFilter criterion(int operator, Object value) {
        CustomFilter criterion = new CustomFilter();
        if (value instanceof String) {
            criterion.setCriteria(operator, 4, value);
        } else {
            criterion.setCriteria(operator, 1, ValueMath.toDouble(value));
        }
        return criterion;
    }

    void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    void setFilter(Object filter) {
        this.filter = filter;
    }

    int getColumnId() {
        return columnId;
    }

    boolean isHiddenButton() {
        return hiddenButton;
    }

    boolean isShowButton() {
        return showButton;
    }

    int getFilterType() {
        return filterType;
    }

    Object getFilter() {
        return filter;
    }
}
