package app.sheet;

/**
 * Record 352 of a table column (SheetBodyWriter): its totals-row formula, the bytes ItemNode keeps in
 * labelBytes (PayloadPacket writes the calculated formula, textBytes, as record 351).
 */
class TotalsFormulaRecord extends BinaryRecordBase {
    TotalsFormulaRecord(ItemNode column) {
        this.type = 352;
        this.data = column.labelBytes;
    }
}
