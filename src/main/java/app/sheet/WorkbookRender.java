/*
 * Renders a workbook to pages through DocumentExporter. The constructor sets up a font fallback
 * mapper and a page renderer, prepares the items and counts pages from them. renderTo checks the
 * format before handing the output to printPages.
 */
package app.sheet;

import java.util.ArrayList;
import app.sheet.ReadSource;

class WorkbookRender {
	private Workbook document;
	private ImagePrintOptions options;
	private DocumentExporter renderer;

	private int currentPage = 0;
	private int pageCount = 0;
	private ArrayList<Integer> pageBreaks;

	public WorkbookRender(Workbook book, ImagePrintOptions prefs) throws Exception {

		document = book;
		options = prefs;
		renderer = new DocumentExporter(document);

		String fontA = null;

		if (options.isUsePrimary()) {
			fontA = document.getSheets().get(0).getName();
		}
		FontFallbackMapper mapper = new FontFallbackMapper(fontA,
				options.getEudcFont());
		renderer.graphics = new gfx.PageRenderer(mapper);
		renderer.prepareItems(options);
		if (renderer.renderItems != null)
			pageCount = renderer.renderItems.size();
		pageBreaks = new ArrayList<Integer>();
	}

	void renderTo(ReadSource output) throws Exception {
		// A non-default format with code 0 becomes code 20; after that only codes 20 and 21 pass
		// and any other code throws, and a null output returns only after this check.
		if (options.getFormat() != ImageFormat.getDefault()
				&& options.getFormatCode() == 0)
			options.setFormatCode(20);

		if (options.getFormat() != ImageFormat.getDefault()
				&& options.getFormatCode() != 21
				&& options.getFormatCode() != 20)
			throw new CellShiftException(19,
					"WorkbookRender only support Tiff/XPS");
		if (output == null)
			return;

		renderer.printPages(output, options);

	}
}
