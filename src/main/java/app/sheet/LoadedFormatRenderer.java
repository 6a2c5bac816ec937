package app.sheet;

/**
 * Save code 30 takes no options: the workbook is written in its own format, the one it was
 * loaded in (xlsx when that is none of the save formats), with that format's default options.
 */
class LoadedFormatRenderer implements Renderer {

	private Workbook workbook;

	private Renderer command;

	LoadedFormatRenderer(Workbook workbook) {
		this.workbook = workbook;
	}

	@Override
	public void process(ReadSource stream) throws Exception {
		int format = this.workbook.getZoomLevel();
		if (format <= 0 || format == 30 || format == 13 || format >= 17) {
			format = 6;
		}
		SaveOptions options = FileFormatUtil.createOptions(null, format, format, null);
		this.command = ShapeDrawer.createCommand(this.workbook, format, options);
		this.command.process(stream);
	}

	@Override
	public void reset() {
		if (this.command != null) {
			this.command.reset();
		}
		this.command = null;
		this.workbook = null;
	}

	@Override
	public void dispose() {
		reset();
	}
}
