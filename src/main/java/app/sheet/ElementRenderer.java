/*
 * Reads a workbook source through a SheetStreamReader built from the stored workbook and options,
 * and releases the reader in a finally block even when reading throws; reset and dispose clear
 * both references.
 */
package app.sheet;

class ElementRenderer implements Renderer {
    private Workbook context;
    private SaveOptions output;

    ElementRenderer(Workbook context, SaveOptions output) {
        this.context = context;
        this.output = output;
    }

    @Override
    public void process(ReadSource byteSource) throws Exception {
        // The options are cast to ViewOptionsExt, so any other SaveOptions type throws
        // ClassCastException here.
        SheetStreamReader sheetStreamReader = new SheetStreamReader(this.context, byteSource, (ViewOptionsExt) this.output);
        try {
            sheetStreamReader.readFrom(byteSource);
        } finally {
            sheetStreamReader.release();
        }
    }

    @Override
    public void reset() {
        this.context = null;
        this.output = null;
    }

    @Override
    public void dispose() {
        reset();
    }
}
