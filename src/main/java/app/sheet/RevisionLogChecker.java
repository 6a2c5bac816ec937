/*
 * Decides whether a workbook carries revision log data. When the sheets' revision header has
 * entries, the answer is whether any entry has a non-empty views list. Otherwise it looks for a
 * "Revision Log" entry under the compound file root.
 */
package app.sheet;

import java.util.Iterator;

class RevisionLogChecker {

    Workbook document;

    RevisionLogChecker(Workbook workbook) {
        this.document = workbook;
    }

    boolean hasRevisionLogEntries() throws Exception {
        Workbook3 sheets = this.document.getSheets();
        RevisionHeader collection = sheets.vbaProject;
        if (collection == null || collection.getCount() <= 0) {
            CompoundFile ole = sheets.getOleRoot();
            if (ole != null) {
                ConfigTree entry = ole.getRootEntry();
                // When a compound file is present, its answer is final and the view settings are
                // not consulted.
                return entry.hasEntry("Revision Log");
            }
            if (!this.document.getViewSettings().isEnabled()) {
                return false;
            }
            return sheets.getOleRoot() != null
                && sheets.getOleRoot().getRootEntry().getEntry("Revision Log") != null;
        }
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            ViewState2 sheet = (ViewState2) iterator.next();
            BaseNodeList items = sheet.views;
            // The first entry with at least one view ends the scan with true.
            if (items != null && items.getCount() > 0) {
                return true;
            }
        }
        return false;
    }
}
