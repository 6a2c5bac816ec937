package app.sheet;

import app.sheet.StringCodec;

// Writes the binary part of a table (ListObject): records 343 to 352
class SheetBodyWriter extends ArchiveEntryWriter {

    // Source reader
    private ListObject context;

    SheetBodyWriter(ListObject context) {
        this.context = context;
    }

    // Writes the records of one item
    private void writeSheetEntry(ItemNode sn) throws Exception {
        new TableColumnRecord(sn).writeTo(stream);
        if (sn.textBytes != null) {
            new PayloadPacket(sn).writeTo(stream);
        }
        if (sn.labelBytes != null) {
            new TotalsFormulaRecord(sn).writeTo(stream);
        }
        if (sn.getLayer() != null) {
            new ImageHeader(sn.getLayer()).writeTo(stream);
            // Record 350 follows the image header only when the item has a layer.
            BinaryRecordBase.writeEmpty(350, stream);
        }
        new BinaryRecordBase(348).writeTo(stream);
    }

    // Writes the table's texts (record 1111) in the block of records 35 and 36
    private void writeSecurity() throws Exception {
        // The block (records 35 and 36) and its text record are written only when one of the
        // table's two texts is set.
        if (StringCodec.isNullOrEmpty(context.getLeadingText()) && StringCodec.isNullOrEmpty(context.getTrailingText())) {
            return;
        }
        BinaryRecordBase.writeValue(35, 3586, 4, stream);
        writeProtection();
        BinaryRecordBase.writeEmpty(36, stream);
    }

    // Writes the texts record
    private void writeProtection() throws Exception {
        // The check is repeated so this method can also be called on its own.
        if (StringCodec.isNullOrEmpty(context.getLeadingText()) && StringCodec.isNullOrEmpty(context.getTrailingText())) {
            return;
        }
        new TextRecord5(context).writeTo(stream);
    }

    // Writes the list of columns
    private void writeSheets() throws Exception {
        int sheetCount = context.getColumns().getCount();
        // The list opens with 345 carrying the count and closes with 346. Each item ends with 348.
        new BinaryRecordBase(345, sheetCount).writeTo(stream);
        for (int k = 0; k < sheetCount; k++) {
            writeSheetEntry(context.getColumns().get(k));
        }
        new BinaryRecordBase(346).writeTo(stream);
    }

    // Writes the table's style record
    private void writeExtras() throws Exception {
        new TableStyleRecord(context).writeTo(stream);
    }

    @Override
    void fillContent() throws Exception {
        // Order matters: header, optional sheet records, sheet list, extras, security, then record
        // 344 closing the body.
        new TableHeaderRecord(context).writeTo(stream);
        if (context.hasSheetRecords()) {
            SheetRecordWriter.writeShapes(context.getSheets(), stream);
        }
        writeSheets();
        writeExtras();
        writeSecurity();
        new BinaryRecordBase(344).writeTo(stream);
    }
}
