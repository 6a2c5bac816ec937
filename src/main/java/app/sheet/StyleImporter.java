package app.sheet;

import java.util.HashMap;

/**
 * Brings the styles of a source workbook into a target workbook: StyleTableAdapter stands in for
 * the source's style table while the import runs, and each style it adds beyond the table's
 * former end has its font and number format taken into the target (onStyleAdded records it).
 */
class StyleImporter {
    final Source source;
    final Target target;
    // The styles the import added, by their index in the style table.
    final HashMap<Integer, WorkbookCellStyle> added = new HashMap<Integer, WorkbookCellStyle>();

    StyleImporter(Workbook source, int maxStyleCount, Workbook3 target) {
        this.source = new Source(source, maxStyleCount);
        this.target = new Target(target);
    }

    void onStyleAdded(WorkbookCellStyle style, int index) {
        this.added.put(index, style);
    }

    /** The workbook the styles come from, and how many styles its format allows. */
    static class Source {
        final Workbook workbook;
        final int maxStyleCount;

        Source(Workbook workbook, int maxStyleCount) {
            this.workbook = workbook;
            this.maxStyleCount = maxStyleCount;
        }
    }

    /** The workbook the styles go to: its font table and its number formats. */
    static class Target {
        final Workbook3 workbook;

        Target(Workbook3 workbook) {
            this.workbook = workbook;
        }

        Fonts getFonts() {
            return new Fonts(this.workbook);
        }

        int registerNumberFormat(String format) {
            return this.workbook.findOrAddExternalName(format);
        }
    }

    static class Fonts {
        private final Workbook3 workbook;

        Fonts(Workbook3 workbook) {
            this.workbook = workbook;
        }

        void add(ColorInfo font) {
            this.workbook.getFormulaStack().insertItem(font);
        }
    }
}
