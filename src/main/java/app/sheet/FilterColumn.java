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

    FilterColumn(List columns, int columnId, boolean hiddenButton, boolean showButton) {
        this.columns = columns;
        this.columnId = columnId;
        this.hiddenButton = hiddenButton;
        this.showButton = showButton;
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
