package app.sheet;

/**
 * A page export (PageOptions): the pages of every sheet, or only of the sheet named, drawn one
 * after the other into the file at path.
 */
class PageExporter {
    private final Workbook workbook;
    private final String path;
    private final String sheetName;
    private final PageOptions options;

    PageExporter(Workbook workbook, String path, String sheetName, PageOptions options) {
        this.workbook = workbook;
        this.path = path;
        this.sheetName = sheetName;
        this.options = options;
    }

    void export() throws Exception {
        FileStream stream = StreamFactory.create(this.path);
        try {
            ImagePrintOptions format = new ImagePrintOptions();
            Workbook3 sheets = this.workbook.getSheets();
            for (int i = 0; i < sheets.getCount(); i++) {
                Sheet sheet = sheets.get(i);
                if (this.sheetName != null && !this.sheetName.equals(sheet.getName())) {
                    continue;
                }
                SheetPageRenderer renderer = new SheetPageRenderer(sheet, format);
                for (int page = 0; page < renderer.getPageCount(); page++) {
                    renderer.renderPage(page, stream);
                }
            }
        } finally {
            stream.close();
        }
    }
}
