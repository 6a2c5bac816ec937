package app.sheet;

/**
 * Brings styles into the workbook of a format owner (source): StyleTableAdapter stands in for
 * that workbook's style table while the import runs.
 */
class StyleImporter {
    final RecordSource source;

    StyleImporter(RecordSource source) {
        this.source = source;
    }
}
