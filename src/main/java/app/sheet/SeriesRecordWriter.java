/*
 * Builds series link records of type 4177, each with a 6-byte prefix whose byte 1 is 1 for a
 * record with no reference and 2 when a reference formula follows at offset 6. writeSeries writes
 * to the stream in a fixed order: the text record, then the value records coded 1, 2 and 3. Some
 * methods only fill the data buffer. writeSeriesText also writes it out, and writeDataValues
 * writes its bytes straight to the stream.
 */
package app.sheet;

import app.sheet.ByteCodec;

class SeriesRecordWriter extends RecordBase {
    SeriesRecordWriter() {
        this.setRecordType(4177);
    }

    private void writeString(String xuc, LittleEndianWriter helper) throws Exception {
        Subtitle title = new Subtitle(xuc);
        title.writeTo(helper);
    }

    void writeBlankRecord() {
        this.setLength(8);
        this.data = new byte[8];
        // An 8-byte record with no reference: byte 1 is 1 and every other byte is zero.
        this.data[1] = 1;
    }

    void writeDataValues(byte coded, ChartFormula values, int itemcount, LittleEndianWriter helper, int index) throws Exception {
        helper.writeUnsignedShort(4177);
        byte[] data;
        // With no formula, the record is 8 bytes long and its byte 1 is 1, except for coded 2,
        // which writes 0.
        if (values == null) {
            helper.writeUnsignedShort(8);
            helper.writeByte(coded);
            if (coded != 2) {
                helper.writeByte((byte)1);
            } else {
                helper.writeByte((byte)0);
            }

            helper.writeUnsignedShort(0);
            helper.writeInt(0);
        } else {
            switch(values.getKind()) {
            case 1:
                data = values.data;
                // The length is 6 prefix bytes plus the formula. Coded 1 puts the series index in
                // bytes 4 and 5; the other codes zero those bytes.
                helper.writeShort((short)(6 + data.length));
                helper.writeByte(coded);
                helper.writeByte((byte)2);
                if (coded == 1) {
                    helper.writeUnsignedShort(0);
                    helper.writeShort((short) index);
                } else {
                    helper.writeInt(0);
                }

                helper.writeBytes(data);
                break;
            // Kind 2 is written like an empty record. Any kind other than 1 or 2 throws.
            case 2:
                helper.writeUnsignedShort(8);
                helper.writeByte(coded);
                helper.writeByte((byte)1);
                helper.writeUnsignedShort(0);
                helper.writeInt(0);
                break;
            default:
                throw new Exception("Invalid ASeries values/xvalues/bubble sizes.");
            }
        }

    }

    void writeIdRecord(int idx) {
        this.setLength(8);
        this.data = new byte['\b'];
        // The id is cut to one byte, so only values up to 255 survive.
        this.data[0] = (byte)idx;
        this.data[1] = 1;
    }

    void writeSeriesText(Chart chart, Series series, Workbook3 book, int idx, LittleEndianWriter helper) throws Exception {
        Object txt = series.getValueObject();
        // A null value or an empty string writes only the 8-byte empty record, with no text after
        // it.
        if (txt != null && (!(txt instanceof String) || !"".equals(txt))) {
            String strVal;
            if (txt instanceof String) {
                this.setLength(8);
                this.data = new byte['\b'];
                this.data[1] = 1;
                this.writeTo(helper);
                strVal = (String)txt;
                // A literal string is written as an empty reference record followed by a Subtitle
                // holding the text.
                this.writeString(strVal, helper);
            } else if (txt instanceof byte[]) {
                byte[] ref = (byte[])txt;
                this.setSize((short)(6 + ref.length));
                this.data = new byte[this.getSize()];
                this.data[1] = 2;
                System.arraycopy(ref, 0, this.data, 6, ref.length);
                this.writeTo(helper);
                // The reference bytes give the sheet index at offset 3, the row at offset 5 and
                // the column at offset 7. When the sheet resolves within range, that cell's string
                // follows, or an empty string when the cell is missing. Otherwise the series'
                // stored string is used, and if that is null no text record follows.
                int iInternal = ByteCodec.readShort(ref, 3) & '\uffff';
                int nRet = book.getLinkTable().resolveSheetIndex(iInternal, book.getOwnBookIndex());
                if (nRet >= 0 && nRet < book.getCount()) {
                    Cell cvo = book.get(nRet).getCells().getCellNoCreate(ByteCodec.readShort(ref, 5) & '\uffff', ref[7] & 255);
                    strVal = cvo != null ? cvo.getStringValue() : "";
                    this.writeString(strVal, helper);
                } else if (series.stringValue != null) {
                    this.writeString(series.stringValue, helper);
                }
            }
        } else {
            this.setLength(8);
            this.data = new byte['\b'];
            this.data[1] = 1;
            this.writeTo(helper);
        }

    }

    void writeDataLabelRecord(TextStyle label, Workbook3 book, byte[] pxr) {
        // The size starts at 6 and grows by the reference length when one is given, or by 2
        // otherwise.
        this.setLength(6);
        if (pxr != null && pxr.length != 0) {
            this.setSize((short)(this.getSize() + pxr.length));
        } else {
            this.setLength(this.getSize() + 2);
        }

        this.data = new byte[this.getSize()];
        this.data[1] = 1;
        // The index at offset 4 is written when the label is not automatic or is horizontal.
        // Resolved text writes the text index, and otherwise a positive text index writes the
        // index value.
        if (!label.isAutoFlag() || label.isHorizontalFlag()) {
            if (label.getResolvedText() != null && !"".equals(label.getResolvedText())) {
                this.data[2] = 1;
                System.arraycopy(ByteCodec.toShortBytes(label.getTextIndex()), 0, this.data, 4, 2);
            } else if (label.getTextIndex() > 0) {
                this.data[2] = 1;
                System.arraycopy(ByteCodec.toShortBytes(label.getIndexValue()), 0, this.data, 4, 2);
            }

            if (label.isHorizontalFlag() && this.data[2] != 1) {
                this.data[2] = 1;
                this.data[4] = 9;
            }
        }

        if (pxr != null && pxr.length != 0) {
            // When a reference is present, byte 1 becomes 2 and the reference is copied to offset
            // 6.
            this.data[1] = 2;
            System.arraycopy(pxr, 0, this.data, 6, pxr.length);
        }

    }

    void writeRawBytes(byte[] pxr) {
        if (pxr == null) {
            this.setLength(8);
            this.data = new byte['\b'];
            this.data[1] = 1;
        } else {
            this.setSize((short)(6 + pxr.length));
            this.data = new byte[this.getSize()];
            this.data[1] = 2;
            System.arraycopy(pxr, 0, this.data, 6, pxr.length);
        }

    }

    void writeSeries(Chart chart, Series series, Workbook3 book, int idx, LittleEndianWriter helper) throws Exception {
        this.writeSeriesText(chart, series, book, idx, helper);
        this.writeDataValues((byte)1, series.getNameFormula(), idx, helper, series.index);
        this.writeDataValues((byte)2, series.getCategoryFormula(), idx, helper, 0);
        // The third value record carries the x-values formula only for doughnut chart types; every
        // other type writes an empty record.
        if (!ChartList.isDoughnutType(series.getChartTypeValue())) {
            this.writeDataValues((byte)3, (ChartFormula)null, idx, helper, 0);
        } else {
            this.writeDataValues((byte)3, series.getXValuesFormula(), idx, helper, 0);
        }

    }
}
