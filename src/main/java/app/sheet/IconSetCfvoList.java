/*
 * Holds the conditional-format values of an icon set for an ArrayValue owner, appending them one
 * at a time or copying another list's values across workbooks.
 */
package app.sheet;

public class IconSetCfvoList extends ListBase {
    boolean hasRequiredMaxMin = false;
    ArrayValue ownerCollection;

    IconSetCfvoList(ArrayValue arrayValue) {
        this.ownerCollection = arrayValue;
    }

    void addCfvo(ConditionalFormatValue cellValue2) {
        // When hasRequiredMaxMin is set, a value of type 1 or 2 is refused with a
        // CellShiftException; any other value, or any value while the flag is clear, is appended.
        if (!this.hasRequiredMaxMin || (cellValue2.getType() != 1 && cellValue2.getType() != 2)) {
            BlobBuffer.add(this.items, cellValue2);
            return;
        }
        throw new CellShiftException(2, "Cannot add a CFVO with type FormatConditionValueType.Max or FormatConditionValueType.Min to IconSet's CFVOS.");
    }

    /**
     * Both workbooks are found through each list's owner chain and passed, with the context and i,
     * j, to each new value built on this list's owner; the flag is copied first and copies go
     * after existing items.
     */
    void copyCfvos(IconSetCfvoList iconSetCfvoList, CopyContext copyContext, int i, int j) {
        Workbook3 wb = iconSetCfvoList.ownerCollection.owner.owner.sheet.getWorkbook();
        Workbook3 wb2 = this.ownerCollection.owner.owner.sheet.getWorkbook();
        this.hasRequiredMaxMin = iconSetCfvoList.hasRequiredMaxMin;
        for (int index = 0; index < iconSetCfvoList.getCount(); index++) {
            ConditionalFormatValue cellValue2 = iconSetCfvoList.get(index);
            ConditionalFormatValue cellValue22 = new ConditionalFormatValue(this.ownerCollection);
            cellValue22.copyFrom(cellValue2, wb, wb2, copyContext, i, j);
            BlobBuffer.add(this.items, cellValue22);
        }
    }

    @Override
    public ConditionalFormatValue get(int index) {
        return (ConditionalFormatValue) this.items.get(index);
    }
}
