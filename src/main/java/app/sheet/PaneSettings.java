package app.sheet;

/**
 * The split of a sheet's window into panes (the PANE record): the split positions, the top row and
 * left column of the lower right pane, and the active pane (0 lower right, 1 upper right, 2 lower
 * left, 3 upper left).
 */
class PaneSettings {
    int horizontalSplit;
    int verticalSplit;
    int topRow;
    int leftColumn;
    byte activePane = 3;

    void setHorizontalSplit(int horizontalSplit) {
        this.horizontalSplit = horizontalSplit;
    }

    void setVerticalSplit(int verticalSplit) {
        this.verticalSplit = verticalSplit;
    }

    void setTopRow(int topRow) {
        this.topRow = topRow;
    }

    void setLeftColumn(int leftColumn) {
        this.leftColumn = leftColumn;
    }

    void setActivePane(byte activePane) {
        this.activePane = activePane;
    }

    // The kind of the pane that holds the selection: the active pane.
    int getType() {
        return this.activePane;
    }
}
