package app.sheet;

/**
 * Record 343, the first of a table's binary part (SheetBodyWriter): its area at 0, its id at 20,
 * its header and totals row counts at 24 and 28, six format ids of -1 from 36, then its name and
 * display name and four null texts. (SheetHeaderRecord is the workbook's window record.)
 */
class TableHeaderRecord extends BinaryRecordBase {
    TableHeaderRecord(ListObject table) {
        this.type = 343;
        String name = table.getName();
        String displayName = table.getDisplayName();
        this.data = new byte[64 + 24 + 2 * ((name == null ? 0 : name.length()) + (displayName == null ? 0 : displayName.length()))];
        ByteUtil.writeArea(CellArea.create(table.getFirstRow(), table.getFirstColumn(), table.getLastRow(), table.getLastColumn()), this.data, 0);
        ByteUtil.writeInt(this.data, 20, table.getId());
        ByteUtil.writeInt(this.data, 24, table.hasHeader() ? 1 : 0);
        for (int i = 0; i < table.getColumns().getCount(); i++) {
            if (table.getColumns().get(i).labelBytes != null) {
                // A column with a totals-row formula gives the table its totals row.
                ByteUtil.writeInt(this.data, 28, 1);
            }
        }
        java.util.Arrays.fill(this.data, 36, 60, (byte) -1);
        int offset = ByteUtil.writeString(this.data, 64, name);
        offset = ByteUtil.writeString(this.data, offset, displayName);
        java.util.Arrays.fill(this.data, offset, offset + 16, (byte) -1);
    }
}
