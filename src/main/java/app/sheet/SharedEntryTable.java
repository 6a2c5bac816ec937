/*
 * Table of cell styles for one workbook, indexed by position. addEntry appends, internEntry reuses
 * a matching entry or appends a copy, and linkRefs walks each sheet's conditional formats to give
 * every styled rule its index.
 */
package app.sheet;

import java.util.Iterator;

public class SharedEntryTable extends ListBase {
    private Workbook3 workbook;

    SharedEntryTable(Workbook3 workbook) {
        this.workbook = workbook;
    }

    /**
     * Returns the new item's index, without checking for duplicates.
     */
    int addEntry(WorkbookCellStyle style) {
        BlobBuffer.add(this.items, style);
        return this.getCount() - 1;
    }

    int internEntry(WorkbookCellStyle style) {
        WorkbookCellStyle entry;
        // Styles owned by another workbook are never matched; they are always copied in.
        if (style.getOwner() == this.workbook) {
            for(int i = 0; i < this.items.size(); ++i) {
                entry = (WorkbookCellStyle)this.items.get(i);
                // A match needs the same object, or the same kind plus a true matches result.
                if (style == entry || style.kind == entry.kind && style.matches(entry)) {
                    return i;
                }
            }
        }

        // The copy is owned by this workbook, so interning it again finds it.
        entry = new WorkbookCellStyle(this.workbook);
        entry.copyFrom(style);
        BlobBuffer.add(this.items, entry);
        return this.items.size() - 1;
    }

    void linkRefs() {
        Iterator iterator = this.workbook.iterator();

        while(iterator.hasNext()) {
            Sheet sheet = (Sheet)iterator.next();
            // Sheets with null formulaEvents are skipped, even if they have conditional formats.
            if (sheet.formulaEvents != null) {
                for(int i = 0; i < sheet.getConditionalFormats().getCount(); ++i) {
                    ConditionalFormatting formatting = sheet.getConditionalFormats().get(i);

                    for(int j = 0; j < formatting.getRuleCount(); ++j) {
                        ArrayValue rule = formatting.getRule(j);
                        WorkbookCellStyle style = rule.style;
                        if (style != null) {
                            rule.setStyleIndex(this.internEntry(style));
                        }
                    }
                }
            }
        }

    }

    @Override
    public WorkbookCellStyle get(int index) {
        return (WorkbookCellStyle)this.items.get(index);
    }

    int indexOf(WorkbookCellStyle style) {
        return this.items.indexOf(style);
    }

    /**
     * Rebuilds the table before a write from the styles the conditional-format rules use now, so
     * styles no rule uses any more are dropped and each rule gets its new index.
     */
    void resetEntries() {
        this.items.clear();
        this.linkRefs();
    }
}
