package app.sheet;

import app.util.ValueConverter;

/**
 * An autofilter top-ten filter (record 170): the flags (1 top, 2 percent, 4 a count given), the
 * count and the value the filter cut at, both as doubles.
 */
class OutlineStateRecord extends BinaryRecordBase {
    OutlineStateRecord() {
        this.type = 170;
        this.data = new byte[17];
    }

    void fill(Top10Filter filter) {
        this.data[0] = (byte) ((filter.isTop() ? 1 : 0) | (filter.isPercent() ? 2 : 0) | 4);
        ValueConverter.writeDouble(this.data, 1, filter.getCount());
        ValueConverter.writeDouble(this.data, 9, filter.getFilterValue());
    }
}
