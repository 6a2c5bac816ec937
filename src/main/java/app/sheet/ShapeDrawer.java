package app.sheet;

class ShapeDrawer implements Renderer {
	private Workbook workbook;
	private ViewOptions2 options;

	ShapeDrawer(Workbook workbook, ViewOptions2 options) {
		this.workbook = workbook;
		this.options = options;
	}

	/**
	 * Picks the renderer by options.getZoom(). Values 13 and 20 to 22 come back to this class, and
	 * process handles exactly those. Any unlisted value gets DefaultRenderer. edit reaches only
	 * EditRenderer.
	 */
	static Renderer createCommand(Workbook workbook, int edit, ViewOptions2 options) throws Exception {
		switch (options.getZoom()) {
			case 1:
			case 11:
				return new Kind1Renderer(workbook, options);
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
				return new EditRenderer(workbook, edit, options);
			case 12:
				return new Kind12Renderer(workbook, options);
			case 13:
				return new ShapeDrawer(workbook, options);
			case 14:
				return new Kind14Renderer(workbook, options);
			case 15:
				return new Kind15Renderer(workbook, options);
			case 16:
				return new EncryptedWorkbookWriter(workbook, workbook.needsRewrite(), options);
			case 17:
				return new ElementRenderer(workbook, options);
			case 20:
			case 21:
			case 22:
				return new ShapeDrawer(workbook, options);
			case 30:
				return new Kind30Renderer(workbook);
			default:
				return new DefaultRenderer(workbook, options);
		}
	}

	@Override
	public void process(ReadSource stream) throws Exception {
		switch (options.getZoom()) {
			case 13:
				new DocumentExporter(workbook).runExportWrapped(stream, options);
				break;
			case 20: {
				StandardRow fOp = StandardRow.wrap(options);
				WorkbookRender wb = new WorkbookRender(workbook, fOp.getFormat());
				wb.renderTo(stream);
				break;
			}
			case 21: {
				WorkbookFormatOptions fOp = WorkbookFormatOptions.wrap(options);
				WorkbookRender wb = new WorkbookRender(workbook, fOp.getFormat());
				wb.renderTo(stream);
				break;
			}
			case 22: {
				SheetPageOptions fOp = SheetPageOptions.wrap(options);
				// A sheet index of -1 means the active sheet.
				int sheet = fOp.getSheetIndex() == -1 ? workbook.getSheets().getActiveIndex() : fOp.getSheetIndex();
				Sheet worksheet = workbook.getSheets().get(sheet);
				PageRenderer3 wb = new PageRenderer3(worksheet, fOp.getFormat());
				// Only the first page is rendered. A sheet with no pages writes nothing to stream.
				if (wb.getPageCount() > 0)
					wb.renderPage(0, stream);
				break;
			}
		}
	}

	@Override
	public void reset() {
		// Both fields are null after this, so process must not be called again.
		workbook = null;
		options = null;
	}
}
