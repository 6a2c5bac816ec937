package app.sheet;

import app.sheet.StringCodec;

// Writes body of a sheet
class SheetBodyWriter extends ArchiveEntryWriter {

    // Source reader
    private RecordReader2 context;

    SheetBodyWriter(RecordReader2 context) {
        this.context = context;
    }

    // Writes the records of one item
    private void writeSheetEntry(ItemNode sn) throws Exception {
        new NameRecord2(sn).writeTo(stream);
        if (sn.textBytes != null) {
            new PayloadPacket(sn).writeTo(stream);
        }
        if (sn.labelBytes != null) {
            new TextPacket(sn).writeTo(stream);
        }
        if (sn.getLayer() != null) {
            new ImageHeader(sn.getLayer()).writeTo(stream);
            // Record 350 follows the image header only when the item has a layer.
            BinaryRecord2.writeEmpty(350, stream);
        }
        new BinaryRecord2(348).writeTo(stream);
    }

    // Writes workbook security
    private void writeSecurity() throws Exception {
        // Record 35 is always written. The protection block and closing record 36 are written only
        // when a password or hash is set.
        BinaryRecord2.writeValue(35, 3586, 4, stream);
        if (StringCodec.isNullOrEmpty(context.getProtectionPassword()) && StringCodec.isNullOrEmpty(context.getProtectionHash())) {
            return;
        }
        writeProtection();
        BinaryRecord2.writeEmpty(36, stream);
    }

    // Writes password protection
    private void writeProtection() throws Exception {
        // The check is repeated so this method can also be called on its own.
        if (StringCodec.isNullOrEmpty(context.getProtectionPassword()) && StringCodec.isNullOrEmpty(context.getProtectionHash())) {
            return;
        }
        new TextRecord5(context).writeTo(stream);
    }

    // Writes list of sheets
    private void writeSheets() throws Exception {
        int sheetCount = context.getItems().getCount();
        // The list opens with 345 carrying the count and closes with 346. Each item ends with 348.
        new BinaryRecord2(345, sheetCount).writeTo(stream);
        for (int k = 0; k < sheetCount; k++) {
            writeSheetEntry(context.getItems().get(k));
        }
        new BinaryRecord2(346).writeTo(stream);
    }

    // Writes extra global records
    private void writeExtras() throws Exception {
        new ProtectionRecord(context).writeTo(stream);
    }

    @Override
    void fillContent() throws Exception {
        // Order matters: header, optional sheet records, sheet list, extras, security, then record
        // 344 closing the body.
        new SheetHeaderRecord(context).writeTo(stream);
        if (context.hasSheetRecords()) {
            SheetRecordWriter.write(context.getSheetRecords(), stream);
        }
        writeSheets();
        writeExtras();
        writeSecurity();
        new BinaryRecord2(344).writeTo(stream);
    }
}
