/*
 * Wraps a workbook for saving. The constructor records whether it is encrypted, uses the given
 * style remapper or creates one, and builds a base output path from the options title. It also
 * adds a render bridge when a listener is set, then wraps every sheet and every shape. dispose
 * clears the references and calls remap on the remapper before dropping it.
 */
package app.sheet;

import app.util.VersionInfo;
import app.sheet.Plot;
import app.sheet.ValueMath;
import java.util.Iterator;

/**
 * Holds the workbook with its sheet and shape wrappers and the style remapper.
 */
class WorkbookContext2 implements Plot {

    Workbook workbook;
    StyleRemapper remapper;
    ExtendedOptions extendedOptions;
    boolean encrypted;
    String basePath;

    SheetWrapper[] sheetWrappers;
    ShapeWrapper[] shapeWrappers;

    CryptoVerifier cryptoVerifier;
    PasswordVerifier passwordVerifier;
    RenderBridge renderBridge;

    public WorkbookContext2(StyleRemapper remapper, Workbook workbook, SaveOptions options) {

        this.workbook = workbook;
        this.encrypted = workbook.isEncrypted();

        // Stays null when options is another type or null.
        if (options instanceof ExtendedOptions) {
            this.extendedOptions = (ExtendedOptions) options;
        }

        // Without a remapper, one is created for this workbook with 5.
        this.remapper = remapper != null ? remapper : new StyleRemapper(workbook, 5);

        if (options != null) {
            // Configure the root path
            if (options.getTitle() != null) {
                this.basePath = options.getTitle();
                // A separator is added only when a non-empty title lacks a trailing slash or backslash.
                // The folder name with the formatted version is then appended.
                char ch = basePath.isEmpty() ? '/' : basePath.charAt(basePath.length() - 1);
                if (ch != '/' && ch != '\\') {
                    basePath += '/';
                }
                // Appends a fixed folder name plus the formatted build value.
                basePath += ("Aspose.Cells" + ValueMath.format(VersionInfo.getBuildDate()));
            }

            if (options.listener != null) {
                // The bridge shares the remapper chosen above.
                this.renderBridge = new RenderBridge(this.remapper, options.listener);
            }
        }

        // Both steps read the workbook field, which is already set.
        this.initSheets();
        this.initCharts();
    }

    private void initSheets() {

        // Sized from getCount, and filled in iterator order.
        this.sheetWrappers = new SheetWrapper[this.workbook.getSheets().getCount()];

        Iterator it = this.workbook.getSheets().iterator();

        int i = 0;

        Sheet sheet;

        while (it.hasNext()) {

            sheet = (Sheet) it.next();

            this.sheetWrappers[i] = new SheetWrapper(sheet);

            i++;

        }

    }

    private void initCharts() {

        // When the collection is null or empty, shapeWrappers stays null.
        ShapeCollection shapes = this.workbook.getSheets().peekOutlineSettings();

        if (shapes != null && shapes.getCount() > 0) {

            this.shapeWrappers = new ShapeWrapper[shapes.getCount()];
            ShapeWrapper shape;
            Iterator it = shapes.iterator();
            ParsedObject chart;
            int i = 0;

            while (it.hasNext()) {
                chart =  (ParsedObject) it.next();
                shape = new ShapeWrapper(chart);
                // Each shape wrapper starts disabled.
                shape.setEnabled(false);
                this.shapeWrappers[i] = shape;
                i++;
            }
        }

    }

    @Override
    public void dispose() {

        this.basePath = null;

        this.shapeWrappers = null;
        this.sheetWrappers = null;

        this.renderBridge = null;

        this.extendedOptions = null;

        this.passwordVerifier = null;
        this.cryptoVerifier = null;
        this.workbook = null;
        // remap runs while the remapper is still held, just before it is released.
        this.remapper.remap();
        this.remapper = null;
    }

}
