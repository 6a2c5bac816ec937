package app.sheet;

import app.util.ValueConverter;

/**
 * The panes of a sheet view (record 151): the column and row counts of the split as two doubles,
 * the top row and left column of the lower right pane, the active pane, and a flag byte. A view
 * whose window is split (PaneSettings) writes the split's counts and the unfrozen flag; otherwise
 * the panes are frozen at the resizer's counts (flag 1).
 */
class ViewRecord extends BinaryRecordBase {
    ViewRecord() {
        this.type = 151;
        this.data = new byte[29];
    }

    void fill(SpanResizer pane, boolean showGrid, PaneSettings split) {
        if (split != null) {
            ValueConverter.writeDouble(this.data, 0, split.horizontalSplit);
            ValueConverter.writeDouble(this.data, 8, split.verticalSplit);
            ByteUtil.writeInt(this.data, 16, split.topRow);
            ByteUtil.writeInt(this.data, 20, split.leftColumn);
            ByteUtil.writeInt(this.data, 24, split.activePane);
            this.data[28] = 0;
        } else {
            ValueConverter.writeDouble(this.data, 0, pane.getExtent());
            ValueConverter.writeDouble(this.data, 8, pane.getCount());
            ByteUtil.writeInt(this.data, 16, pane.getStart());
            ByteUtil.writeInt(this.data, 20, pane.getLimit());
            ByteUtil.writeInt(this.data, 24, pane.getKind());
            this.data[28] = 1;
        }
    }
}
