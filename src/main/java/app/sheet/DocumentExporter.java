/*
 * Renders a Workbook to paged output in one of two ways: as a whole document through a
 * gfx.DocumentRenderer (runExport), or as a list of PageItems that is built once (prepareItems or
 * prepareSinglePage) and then rendered one index at a time to images, EMF, kind-20 or kind-22
 * streams. Setup switches each sheet's cell table into a mode, saves its rows, row cache and
 * metric mappers in per-sheet arrays, and backs up shape anchors. Link targets from formulas,
 * recorded annotations and shape text are then resolved to cells. The image, EMF, kind-20 and
 * kind-22 per-page paths call restoreEngineState to reinstall that saved state, and call
 * restoreAllPages in a finally block to clear caches and put anchors back, so preparation must
 * come before any per-page export.
 */
package app.sheet;
import app.text.FontList;
import app.util.CharPadder;
import app.util.ExceptionFormatter;

import java.util.ArrayList;
import java.util.HashMap;

class DocumentExporter {
	/**
	 * Order matters: the position of each extension is the case number chooseFormat switches on,
	 * so inserting an entry shifts every later case.
	 */
	private static final FontList IMAGE_EXTENSIONS = new FontList(".bmp", ".emf", ".jpg", ".jpeg", ".png", ".gif", ".tif", ".tiff");
	/**
	 * Set only by prepareSinglePage to the sheet it was asked to prepare.
	 */
	private Sheet currentPage;
	/**
	 * Maps each Formula to the Cell it points at; rebuilt from scratch by every buildLinkMap call
	 * and handed to each PageItem in renderDocument.
	 */
	private HashMap linkTargets;
	private PageOutput output;
	/**
	 * The stream given to runExport, passed to output.beginWrite after each page and once more
	 * before the output is closed.
	 */
	private ReadSource progressMonitor = null;
	docx.render.LayoutListener graphics = null;
	gfx.DocumentMetadata metadata = null;
	HashMap attributes = new HashMap();
	/**
	 * Memory figure at the last forced collection; renderDocument collects again only after usage
	 * grows more than 100000000 past it.
	 */
	private long memoryThreshold = 100000000L;
	boolean ready = false;
	/**
	 * One list per sheet index of links recorded by MarkupListener during the recalculation in
	 * renderDocument; stays null unless isEnabled3 is set.
	 */
	ObjectList[] annotationsPerPage = null;
	String outputName = null;
	private gfx.SpreadRenderer spreadRenderer = null;
	/**
	 * Sheet index to the int[] of shape anchor types saved by backupPageState; restorePage writes
	 * them back and stores null.
	 */
	private HashMap savedStates = new HashMap();
	private Workbook document;
	private Workbook3 pageList;
	private double[] scale;
	private SheetStyles context;
	private HashMap pageToIndex;
	private ArrayList pendingOps;
	ArrayList renderItems;
	private HashMap fieldMap;
	private HashMap fieldValues;
	private HashMap seenActions;
	private HashMap fieldTypes;
	/**
	 * The per-sheet arrays below are sized from the sheet count at construction and indexed by
	 * sheet position, so sheets added afterwards have no slot.
	 */
	private RowGrid[] pageStates;
	private IndexMapper[] contentStates;
	private DataTable[] overlayStates;
	/**
	 * A null entry marks a sheet that setupPageEngine never prepared; restoreEngineState and
	 * restoreAllPages use this to skip the row cache and metric steps.
	 */
	private SheetRow[][] fontStates;
	HashMap[] pageLinksByIndex;
	/**
	 * Sheet index to ShapeParams; each page loop reads the entry for every sheet in the layout
	 * states and calls getPercent on it, so an entry must exist for each of those sheets.
	 */
	HashMap pageTransforms;

	/**
	 * Only allocates the shared maps and per-sheet arrays; nothing is laid out until
	 * renderDocument, prepareItems or prepareSinglePage runs.
	 */
	DocumentExporter(Workbook workbook) {
		this.document = workbook;
		this.pageList = workbook.getSheets();
		this.scale = new double[]{1.0, 1.0};
		this.context = workbook.getSheets().getStyles();
		this.pageToIndex = new HashMap();
		this.pendingOps = new ArrayList();
		this.renderItems = new ArrayList();
		this.fieldMap = new HashMap();
		this.fieldValues = new HashMap();
		this.seenActions = new HashMap();
		this.fieldTypes = new HashMap();
		this.pageStates = new RowGrid[workbook.getSheets().getCount()];
		this.contentStates = new IndexMapper[this.pageStates.length];
		this.overlayStates = new DataTable[this.pageStates.length];
		this.fontStates = new SheetRow[this.pageStates.length][];
		this.pageLinksByIndex = new HashMap[this.pageStates.length];
		this.pageTransforms = new HashMap();
	}

	/**
	 * A null name means the caller has no file name, so the format set in the options is used
	 * unchanged.
	 */
	private ImageFormat chooseFormat(String name, ImagePrintOptions options) throws Exception {
		if (name == null)
			return options.getFormat();
		String lowerName = PathUtils.getExtension(name);
		// The lowercased extension is looked up in IMAGE_EXTENSIONS; for example "JPEG" lowercases
		// to the entry at position 3, which shares the jpeg case with position 2, and any
		// unmatched index falls through to the options format.
		switch (IMAGE_EXTENSIONS.indexOf(lowerName.toLowerCase())) {
			case 0:
				return ImageFormat.bmp();
			case 1:
				return ImageFormat.emf();
			case 2:
			case 3:
				return ImageFormat.jpeg();
			case 4:
				return ImageFormat.png();
			case 5:
				return ImageFormat.gif();
			case 6:
			case 7:
				return ImageFormat.tiff();
		}
		return options.getFormat();
	}

	/**
	 * Visible sheets get the full setupPageEngine treatment; hidden sheets only get mode 16 and
	 * have their rows table recorded, so their fontStates slot stays null.
	 */
	private void initPages() {
		for (int i = 0; i < this.pageStates.length; ++i) {
			Sheet page = this.document.getSheets().get(i);
			if (page.isVisible()) {
				this.setupPageEngine(page, i);
				continue;
			}
			Worksheet worksheet = page.getWorksheet();
			worksheet.getCellTable().setMode(16);
			this.pageStates[i] = worksheet.getCellTable().rows;
		}
	}

	/**
	 * Resolves one Formula's text to a target cell in linkTargets, first as a direct sheet!cell
	 * address and otherwise as a defined name; a formula that already has a target or has no text
	 * is left alone.
	 */
	private void resolveLink(HashMap links, Formula field, Sheet sheet, boolean register) {
		if (this.linkTargets.get(field) != null)
			return;
		if (field.getText() == null)
			return;
		// The text is lowercased before both the sheet-name lookup and the defined-name lookup, so
		// matching depends on those lookups accepting lowercase names.
		String text = field.getText().toLowerCase();
		int separator = text.indexOf("!");
		int targetSheet = -1;
		if (separator > 0) {
			String targetAddr;
			String[] parts = CharPadder.split(text, '!');
			String sheetName = parts[0];
			text = text.substring(separator + 1);
			// Drops the first and last characters of a quoted sheet name: "'q1 data'" becomes "q1
			// data", because substring(1, length - 2 + 1) is substring(1, length - 1).
			if (sheetName.charAt(0) == '\'') {
				sheetName = sheetName.substring(1, sheetName.length() - 2 + 1);
			}
			Sheet resolved = this.document.getSheets().findSheetByName(sheetName);
			targetSheet = resolved != null ? resolved.getIndex() : -1;
			// The direct path is taken only for a single cell reference on a sheet that was found;
			// an empty address, a range containing ":" or an unknown sheet goes to the
			// defined-name lookup, with text already cut to the part after "!".
			if (!(parts[1] == null || "".equals(parts[1]) || parts[1].indexOf(":") != -1 || resolved == null || !RangeUtil.isCellRef(targetAddr = parts[1]))) {
				try {
					// Absolute markers are stripped before parsing, so "$B$7" is parsed as "B7".
					targetAddr = CharPadder.replace(targetAddr, "$", "");
					int[] row = new int[1];
					int[] col = new int[1];
					AddressParser.parse(targetAddr, row, col);
					int r1 = row[0];
					int col1 = col[0];
					Cell cell = resolved.getWorksheet().getCellOrCreate(r1, col1, false);
					this.linkTargets.put(field, cell);
					if (sheet != null) {
						CellListener items = sheet.getWorksheet().getCellTable();
						CellArea area = field.getArea();
						int lastRow = area.lastRow;
						int firstCol = area.firstColumn;
						int lastCol = area.lastColumn;
						// The row is obtained for every cell of the formula's area, but cells are
						// attached to the formula only when register is true, which buildLinkMap
						// passes only for annotation links.
						for (int r = area.firstRow; r <= lastRow; ++r) {
							SheetRow row1 = items.obtainRow(r, false, true, false);
							for (int c = firstCol; c <= lastCol; ++c) {
								Cell item = row1.getCellSafe(c);
								if (!register)
									continue;
								field.addCell(item);
							}
						}
					}
					return;
				}
				catch (Exception exception) {
					// fall back to the defined-name lookup below
				}
			}
		}
		// Any parse or lookup failure in the direct path ends up here; targetSheet stays -1 when
		// the text had no "!" or the sheet was not found.
		int definedName = this.document.getSheets().getNames().indexOf(text, targetSheet, true);
		if (definedName != -1) {
			WorksheetRange reference = this.document.getSheets().getNames().get(definedName).getReference();
			// At most one range is considered, and only its top-left cell becomes the target.
			WorksheetRange[] ranges = reference == null ? null : new WorksheetRange[]{reference};
			if (ranges != null && ranges.length != 0) {
				WorksheetRange range = ranges[0];
				int sheetIndex = range.getWorkbookSheet().getIndex();
				Sheet sheetObj = this.document.getSheets().get(sheetIndex);
				Worksheet sheetObjWs = sheetObj.getWorksheet();
				Cell cell = sheetObjWs.getCellOrCreate(range.getFirstRow(), range.getFirstColumn(), false);
				if (this.linkTargets.get(field) == null) {
					this.linkTargets.put(field, cell);
				}
			}
		}
	}

	/**
	 * Records the action and its whole subtree depth-first in seenActions with null values, so
	 * only key membership carries meaning.
	 */
	private void markActionTree(ActionItem action) {
		if (action == null)
			return;
		this.seenActions.put(action, null);
		if (action.getChildren() != null && action.getChildren().size() > 0) {
			for (Object childObj : action.getChildren()) {
				this.markActionTree((ActionItem)childObj);
			}
		}
	}

	/**
	 * Adds outline entries to the renderer context; it casts graphics to gfx.DocumentRenderer, so
	 * it can only run while that renderer is live, as in applyBookmarks.
	 */
	private void applyActions(ActionItem action, int level) {
		if (action == null)
			return;
		if (CharPadder.isNullOrEmpty(action.getKey())) {
			// An action with an empty key adds no entry, and the decrement cancels the increment
			// below, so its children sit at the action's own level: a keyless root at level 0 puts
			// its children at level 0.
			--level;
		} else {
			// An inactive keyed action returns before its children are visited, so its entire
			// subtree is omitted.
			if (!action.isActive())
				return;
			gfx.PdfPageWriter docCtx = ((gfx.DocumentRenderer)this.graphics).getContext();
			gfx.ItemRef ref = new gfx.ItemRef(action.section, action.key, docCtx.getScale());
			// Without a target name the entry points straight at the section and key; with one it
			// points at the name, and the name is registered to that same location.
			if (CharPadder.isNullOrEmpty(action.getTargetName())) {
				docCtx.getItems().add(action.getKey(), level, ref, action.getOrder());
			} else {
				gfx.ObjectRef targetRef = new gfx.ObjectRef(docCtx.getScale(), action.getTargetName());
				docCtx.getItems().add(action.getKey(), level, targetRef, action.getOrder());
				docCtx.register(action.getTargetName(), ref);
			}
		}
		if (action.getChildren() != null && action.getChildren().size() > 0) {
			++level;
			for (Object childObj : action.getChildren()) {
				this.applyActions((ActionItem)childObj, level);
			}
		}
	}

	/**
	 * Renders every laid-out page of the visible sheets through one gfx.DocumentRenderer and
	 * closes the output; runExport wraps it with error translation and state restoration.
	 */
	private void renderDocument(SettingsNode options) throws Exception {
		this.outputName = options.getOutputName();
		// Recalculates with recalc turned off so MarkupListener can record link calls into
		// annotationsPerPage; this must happen before buildLinkMap, which reads those lists.
		if (options.isEnabled3()) {
			this.annotationsPerPage = new ObjectList[this.pageStates.length];
			boolean recalcState = this.document.getViewSettings().isRecalcEnabled();
			this.document.getViewSettings().setRecalcEnabled(false);
			CalcOptions recalcOptions = new CalcOptions();
			recalcOptions.autoCalc = true;
			recalcOptions.eventSink = new MarkupListener(this.annotationsPerPage);
			this.document.recalculate(recalcOptions);
			this.document.getViewSettings().setRecalcEnabled(recalcState);
		}
		this.metadata = options.metadata;
		this.metadata.setOptions(options.options);
		this.metadata.setFormat(options.copies);
		// Each document property is read in its own try so a missing or non-string property leaves
		// only that metadata field unset.
		try {
			this.metadata.setAuthor((String)this.document.getDrawing().getProperty("Author").getValue());
			if (this.metadata.getAuthor() != null) {
				this.metadata.setAuthor(this.metadata.getAuthor().trim());
			}
		}
		catch (Exception exception) {
			// document properties are optional
		}
		try {
			this.metadata.setTitle((String)this.document.getDrawing().getProperty("Title").getValue());
			if (this.metadata.getTitle() != null) {
				this.metadata.setTitle(this.metadata.getTitle().trim());
			}
		}
		catch (Exception exception) {
			// document properties are optional
		}
		try {
			this.metadata.setSubject((String)this.document.getDrawing().getProperty("Subject").getValue());
			if (this.metadata.getSubject() != null) {
				this.metadata.setSubject(this.metadata.getSubject().trim());
			}
		}
		catch (Exception exception) {
			// document properties are optional
		}
		try {
			this.metadata.setKeywords((String)this.document.getDrawing().getProperty("Keywords").getValue());
			if (this.metadata.getKeywords() != null) {
				this.metadata.setKeywords(this.metadata.getKeywords().trim());
			}
		}
		catch (Exception exception) {
			// document properties are optional
		}
		// Custom properties are copied, as name to string value, only when propertyFlags is
		// nonzero and the print setup collection exists.
		if (this.metadata.propertyFlags != 0 && this.document.getSheets().getPrintSetup() != null) {
			this.metadata.customProperties = new HashMap();
			for (Object propObj : this.document.getSheets().getPrintSetup()) {
				Property prop = (Property)propObj;
				this.metadata.customProperties.put(prop.getName(), prop.valueToString());
			}
		}
		this.output = new PageOutput();
		ImagePrintOptions ropts = options.renderOptions;
		ropts.setSourceFlags(options.getFlags());
		if (options.getLayout() != null) {
			this.document.getViewSettings().customLayout = options.getLayout();
		}
		// pageMode is true only when the copies value is exactly 2.
		ropts.pageMode = options.getCopies() == 2;
		FontFallbackMapper screenFontCache = new FontFallbackMapper(ropts.isOwnerEnabled() ? this.document.getSheets().getFonts().getPrimaryFont() : null, ropts.getOwnerKey());
		this.graphics = new gfx.DocumentRenderer(screenFontCache, this.output, this.metadata, ropts.getFirstIndex());
		((gfx.DocumentRenderer)this.graphics).style = options.getStyle();
		this.buildLinkMap();
		// Pivot table layouts on visible sheets are computed before initPages and layout, and only
		// for tables not already marked computed.
		for (int i = 0; i < this.pageStates.length; ++i) {
			Sheet p = this.document.getSheets().get(i);
			if (!p.isVisible() || p.getPivotTables() == null || p.getPivotTables().getCount() <= 0) continue;
			for (int j = 0; j < p.getPivotTables().getCount(); ++j) {
				if (!p.isVisible() || p.getPivotTables().get(j).computed) continue;
				p.getPivotTables().get(j).ensureLayoutComputed();
			}
		}
		this.initPages();
		new HashMap();
		// Every outline action is marked as seen before pages render; seenActions is shared with
		// each PageItem.
		this.markActionTree(this.metadata.getActionTree());
		this.context = this.document.getSheets().getStyles();
		// The outline is built from the renderer context, so it needs graphics to have been
		// created above.
		if (this.metadata.getAnnotationSource() != null) {
			this.metadata.setOutline(new gfx.Outline(((gfx.DocumentRenderer)this.graphics).getContext(), this.metadata.getAnnotationSource()));
			this.metadata.getPipeline().flush();
		}
		LayoutBuilder layoutBuilder = new LayoutBuilder(this.document, this);
		layoutBuilder.listener = this.graphics;
		// Hidden sheets are never added to the layout, so they produce no pages in this path.
		for (int i = 0; i < this.pageStates.length; ++i) {
			Sheet p = this.document.getSheets().get(i);
			if (!p.isVisible()) continue;
			layoutBuilder.addSheet(p, ropts);
		}
		CellEvaluator engine = EvaluatorFactory.create(this.document);
		try {
		StyleConfig styleConfig = new StyleConfig();
		styleConfig.setColorScheme(this.document.getViewSettings().getColorScheme());
		WeightedPathScorer markupHandler = new WeightedPathScorer(this.document, true, true);
		styleConfig.setOwner(markupHandler);
		int prevSheet = -1;
		int prevPart = -1;
		int printIndex = 1;
		// The loop always starts at layout state 0 and stops once i - firstIndex reaches maxCount:
		// with firstIndex 0 and maxCount 5, states 0 to 4 are rendered.
		for (int i = 0; i < layoutBuilder.states.size() && i - ropts.getFirstIndex() < ropts.getMaxCount(); ++i) {
			PrintedPageLayout state = (PrintedPageLayout)layoutBuilder.states.get(i);
			// A new output page starts when the sheet changes, or, on the same sheet, when a known
			// partIndex differs from the previous known one.
			if (state.sheetIndex != prevSheet && prevSheet != -1) {
				this.graphics.nextPage();
			}
			if (state.sheetIndex == prevSheet && prevPart != -1 && state.partIndex != -1 && state.partIndex != prevPart) {
				this.graphics.nextPage();
			}
			// every 200 pages, collect once usage has grown past the threshold
			if (i % 200 == 0 && i != 0) {
				long used = MemoryMonitor.sample(false);
				// With the starting threshold of 100000000, a sample of 250000000 at page 200
				// triggers a collection and raises the threshold to 250000000; a sample of
				// 180000000 would not.
				if (used - this.memoryThreshold > 100000000L) {
					this.memoryThreshold = used;
					MemoryMonitor.collect();
					MemoryMonitor.release();
				}
			}
			Sheet p = this.document.getSheets().get(state.sheetIndex);
			// The page counter restarts from the sheet's getPaperSize value whenever the sheet
			// changes and its scale is not locked; otherwise it keeps counting on from the
			// previous page.
			if (state.sheetIndex != prevSheet && !p.getPageSetup().isScaleLocked()) {
				printIndex = p.getPageSetup().getPaperSize();
			}
			markupHandler.setScale(((ShapeParams)this.pageTransforms.get(state.sheetIndex)).getPercent());
			PageItem pageItem = new PageItem(p, state, printIndex++, layoutBuilder.states.size(), layoutBuilder.states, ropts, this, i, engine, styleConfig);
			pageItem.targets = this.linkTargets;
			pageItem.seen = this.seenActions;
			pageItem.fields = this.fieldMap;
			pageItem.values = this.fieldValues;
			pageItem.types = this.fieldTypes;
			// Set per page, since it depends on that page's sheet setup as well as the forceFlag
			// option.
			this.graphics.setSkipEmpty(p.getPageSetup().getCentered() || ropts.forceFlag);
			this.graphics.renderItem(pageItem);
			prevSheet = state.sheetIndex;
			prevPart = state.partIndex;
			this.output.beginWrite(this.progressMonitor);
			this.output.endWrite();
			this.document.onLoaded();
		}
		// With no layout states the export fails with code 6 unless empty output is allowed, in
		// which case one default-sized blank page is rendered.
		if (layoutBuilder.states.size() == 0) {
			if (!ropts.isEmptyAllowed()) {
				throw new CellShiftException(6, "There is nothing to output/print.");
			}
			PageItem defaultPage = this.defaultPageItem();
			this.graphics.renderItem(defaultPage);
		}
		// Form fields and bookmarks are applied after all pages are rendered, because they refer
		// to page positions the renderer has already produced.
		this.applyFormFields();
		this.applyBookmarks();
		this.graphics.finish();
		this.output.beginWrite(this.progressMonitor);
		this.output.close();
		// Nulling output here marks success, so the finally block closes the output only when an
		// exception left it open.
		this.output = null;
		this.graphics = null;
		} finally {
			if (this.output != null) {
				this.output.close();
			}
			// The evaluator is released on both success and failure.
			engine.release();
		}
	}

	/**
	 * Saves each shape's anchor type under the sheet index and then forces anchor mode 2 on every
	 * shape; restorePage undoes this and relies on the shape count staying the same in between.
	 */
	private void backupPageState(Sheet page) {
		ElementList vmls = page.getShapes();
		if (vmls != null) {
			int[] vals = new int[vmls.getCount()];
			this.savedStates.put(page.getIndex(), vals);
			for (int i = 0; i < vmls.getCount(); ++i) {
				Shape vml = vmls.get(i);
				vals[i] = vml.getAnchorType();
				vml.setAnchorMode(2);
			}
		}
	}

	/**
	 * Prepares a sheet for layout: backs up anchors, puts the cell table in mode 17 and configures
	 * it, then records the rows table, row cache and the two metric mappers so restoreEngineState
	 * can reinstall them after restoreAllPages has cleared them.
	 */
	private void setupPageEngine(Sheet page, int index) {
		this.backupPageState(page);
		Worksheet md = page.getWorksheet();
		md.getCellTable().setMode(17);
		this.pageStates[index] = md.getCellTable().rows;
		md.getCellTable().configure(2, true);
		this.fontStates[page.getIndex()] = md.getCellTable().rowCache;
		// The same mapper object is kept in the per-sheet array and installed on the worksheet, so
		// restoreEngineState reinstalls the instance built here.
		this.overlayStates[index] = new ScaledValueMapper(md, 16383);
		md.rowMetrics = this.overlayStates[index];
		this.contentStates[index] = new IndexValueLookup(md, 16383);
		md.columnMetrics = this.contentStates[index];
		TableList tables = page.getTables();
		// A sheet with tables gets an empty per-sheet link map, and its tables are refreshed.
		if (tables != null && tables.getCount() > 0) {
			this.pageLinksByIndex[index] = new HashMap();
			tables.refresh();
		}
	}

	/**
	 * Reinstalls the per-sheet state saved during preparation, which restoreAllPages cleared after
	 * the previous render, and re-applies anchor backups for the sheets that prepared items refer
	 * to.
	 */
	private void restoreEngineState() {
		if (this.renderItems != null && this.renderItems.size() > 0) {
			int lastPage = -1;
			for (PageItem item : (ArrayList<PageItem>)this.renderItems) {
				// Only consecutive repeats are skipped, so a sheet whose items are not adjacent is
				// backed up again, overwriting its saved anchors with the forced mode.
				if (item.sheet == null || item.sheet.getIndex() == lastPage)
					continue;
				lastPage = item.sheet.getIndex();
				this.backupPageState(item.sheet);
			}
		}
		// Rows are restored for every sheet; row cache and metrics only for sheets that
		// setupPageEngine prepared, and tables are reset wherever any exist.
		for (int i = 0; i < this.pageStates.length; ++i) {
			Sheet page = this.document.getSheets().get(i);
			Worksheet worksheet = page.getWorksheet();
			worksheet.getCellTable().rows = this.pageStates[i];
			if (this.fontStates[i] != null) {
				worksheet.getCellTable().rowCache = this.fontStates[i];
				worksheet.rowMetrics = this.overlayStates[i];
				worksheet.columnMetrics = this.contentStates[i];
			}
			TableList tables = page.getTables();
			if (tables == null || tables.getCount() <= 0) continue;
			tables.reset();
		}
	}

	/**
	 * Hands one page to StreamPainter, which receives this exporter; no engine state is restored
	 * here.
	 */
	private void renderViaDelegate(int pageIndex, ImagePrintOptions options, ReadSource stream) throws Exception {
		new StreamPainter().paintPage(stream, options, pageIndex, this);
	}

	/**
	 * Puts back the anchor types saved for this sheet and clears the entry; a sheet without a
	 * saved entry is only marked null.
	 */
	private void restorePage(Sheet page) {
		int[] vals = (int[])this.savedStates.get(page.getIndex());
		if (vals != null) {
			for (int i = 0; i < vals.length; ++i) {
				page.getShapes().get(i).setAnchorMode(vals[i]);
			}
		}
		this.savedStates.put(page.getIndex(), null);
	}

	/**
	 * Undoes the render setup after every render: clears each sheet's cell cache, clears the row
	 * cache and rebuilds metrics for prepared sheets, then restores shape anchors for all sheets.
	 */
	private void restoreAllPages() {
		for (int i = 0; i < this.pageStates.length; ++i) {
			Sheet page = this.document.getSheets().get(i);
			Worksheet md = page.getWorksheet();
			md.getCellTable().clearCache();
			if (this.fontStates[i] != null) {
				md.getCellTable().clearRowCache();
				md.initColumnMetrics();
				md.initRowMetrics();
			}
		}
		for (Object pageObj : this.document.getSheets()) {
			this.restorePage((Sheet)pageObj);
		}
	}

	/**
	 * Rebuilds linkTargets from three sources per visible sheet of type 1: the sheet's formulas,
	 * the annotation links recorded during recalculation, and the text of its shapes.
	 */
	private void buildLinkMap() {
		HashMap names = new HashMap();
		for (Object o : this.document.getSheets().getNames()) {
			DefinedName dn = (DefinedName)o;
			names.put(dn.getName(), dn);
		}
		this.linkTargets = new HashMap();
		for (int p = 0; p < this.document.getSheets().getCount(); ++p) {
			ObjectList links;
			Sheet sheet = this.document.getSheets().get(p);
			if (sheet.getSheetType() != 1 || !sheet.isVisible()) continue;
			for (int i = 0; i < sheet.getFormulas().getCount(); ++i) {
				this.resolveLink(names, sheet.getFormulas().get(i), sheet, false);
			}
			// Annotation links are the only source resolved with register true, so only their
			// areas get their cells attached to the formula.
			if (this.annotationsPerPage != null && (links = this.annotationsPerPage[p]) != null) {
				for (int i = 0; i < links.getCount(); ++i) {
					this.resolveLink(names, links.get(i), sheet, true);
				}
			}
			if (sheet.getShapes() == null) continue;
			for (Object elementObj : sheet.getShapes()) {
				Shape element = (Shape)elementObj;
				Formula text = element.getFormattedText();
				if (text == null) continue;
				// Shape text is resolved with no sheet, so only the target cell is recorded and no
				// area cells are walked.
				this.resolveLink(names, text, null, false);
			}
		}
	}

	/**
	 * Builds the fallback blank page; the size starts from fixed defaults and is adjusted by the
	 * first sheet's page setup when the workbook has any sheet.
	 */
	private PageItem defaultPageItem() {
		double width = 8.267716535433072;
		double height = 11.692913385826772;
		if (this.document != null && this.document.getSheets().getCount() > 0) {
			PageSetup setup = this.document.getSheets().get(0).getPageSetup();
			double[] w = new double[]{width};
			double[] h = new double[]{height};
			PageSizer.applySize(setup, w, h);
			width = w[0];
			height = h[0];
		}
		return PageItem.ofSize(width, height);
	}

	/**
	 * Applies the values collected in fieldValues to the matching renderer annotations and
	 * registers each field's location; skipped unless the renderer is a gfx.DocumentRenderer and
	 * at least one field was recorded.
	 */
	private void applyFormFields() {
		if (this.graphics instanceof gfx.DocumentRenderer && this.fieldMap != null && this.fieldMap.size() > 0) {
			gfx.PdfPageWriter docCtx = ((gfx.DocumentRenderer)this.graphics).getContext();
			for (Object fieldObj : this.fieldMap.keySet()) {
				Cell cr = (Cell)this.fieldMap.get(fieldObj);
				String data = (String)this.fieldValues.get(cr);
				if (data == null || data.length() <= 0) continue;
				// The stored string holds page, x and y joined by '_': "3_12.5_40" gives page 3 at
				// point (12.5, 40); at least three parts are assumed.
				String[] parts = CharPadder.split(data, '_');
				int pn = StringCodec.parseInt(parts[0]);
				float fx = Float.parseFloat(parts[1]);
				float fy = Float.parseFloat(parts[2]);
				NamedItem field = (NamedItem)this.fieldTypes.get(fieldObj);
				// Every annotation in the layout whose name equals the field's name receives the
				// whole stored string as its value.
				for (gfx.Annotation annot : (ArrayList<gfx.Annotation>)((gfx.DocumentRenderer)this.graphics).getContext().getLayout().list) {
					if (!CharPadder.areEqual(annot.getName(), field.getName())) continue;
					annot.setValue((String)this.fieldValues.get(cr));
				}
				field.setValue((String)this.fieldValues.get(cr));
				docCtx.register(field.getName(), new gfx.ItemRef(pn, new geom2.FloatPoint(fx, fy), docCtx.getScale()));
			}
		}
	}

	/**
	 * Emits outline entries for the action tree starting at level 0, or does nothing when the
	 * document has no tree.
	 */
	private void applyBookmarks() {
		if (this.metadata.getActionTree() == null) {
			return;
		}
		this.applyActions(this.metadata.getActionTree(), 0);
	}

	/**
	 * Draws one prepared PageItem into a new bitmap; an index at or past the item count yields
	 * null, CellShiftException is rethrown as is and any other failure becomes code 4.
	 */
	geom2.ArgbBitmap renderPageImage(int index, ImagePrintOptions options) throws Exception {
		geom2.ArgbBitmap img = null;
		float sx = 1.0f;
		float sy = 1.0f;
		int width = 1;
		int height = 1;
		PageItem child = null;
		try {
			if (index >= this.renderItems.size()) {
				return null;
			}
			if (index >= 0 && index < this.renderItems.size()) {
				options.setActive(true);
			}
			if (index < 0) {
				options.setActive(false);
			}
			// Must run before drawing because preparation ended with restoreAllPages.
			this.restoreEngineState();
			child = (PageItem)this.renderItems.get(index);
			// With a pixel size, scale = pixels / (page inches × screen dpi): a page 8.5 wide at
			// 96 dpi into 816 pixels gives 816 / 816 = 1.0.
			if (options.pixelWidth > 0 && options.pixelHeight > 0) {
				img = gfx.ImageFactory.createImage(options.pixelWidth, options.pixelHeight, options.getBackground());
				sx = (float)((double)options.pixelWidth / (child.widthInches * (double)UnitConverter.getScreenDpi()));
				sy = (float)((double)options.pixelHeight / (child.heightInches * (double)UnitConverter.getScreenDpi()));
			} else {
				// Otherwise the bitmap is the page size times the scale, rounded up: 8.5 × 150
				// gives 1275 pixels wide.
				img = gfx.ImageFactory.createImage((int)Math.ceil(child.widthInches * options.getScaleX()), (int)Math.ceil(child.heightInches * options.getScaleY()), options.getBackground());
				// When AddressParser.isSquare(img) is true the scale is divided by the screen dpi,
				// so 150 / 96 gives 1.5625; otherwise it is divided by the bitmap's own width and
				// height.
				if (!AddressParser.isSquare(img)) {
					sx = (float)options.getScaleX() / (float)img.getWidth();
					sy = (float)options.getScaleY() / (float)img.getHeight();
				} else {
					sx = (float)options.getScaleX() / (float)UnitConverter.getScreenDpi();
					sy = (float)options.getScaleY() / (float)UnitConverter.getScreenDpi();
				}
			}
			width = img.getSize().getWidth();
			height = img.getSize().getHeight();
			
			geom2.Graphics g = geom2.Graphics.fromBitmap(img);
			try {
				g.setQuality(2);
				g.setBackground(options.isColor() ? ArgbColor.empty() : ArgbColor.white());
				g.scale(sx, sy);
				gfx.PageRenderer pr = (gfx.PageRenderer)this.graphics;
				pr.listener = options.getListener();
				pr.drawPage(child, g);
				img.setDpi(options.getScaleX(), options.getScaleY());
				pr.finish();
			} finally {
				g.dispose();
			}
		}
		catch (CellShiftException ee) {
			ExceptionFormatter.ignoreException(ee);
			throw ee;
		}
		catch (Exception e) {
			ExceptionFormatter.ignoreException(e);
			throw new CellShiftException(4, e.getMessage());
		} finally {
			// Runs on every exit, including the early null return, so engine state is cleared even
			// when no image was made.
			this.restoreAllPages();
		}
		// Reached only on success; when the sheet's setup is centered and neither forceFlag nor
		// the item's passThrough is set, a grayscale copy replaces the image and the original is
		// released.
		if (!options.forceFlag && !child.passThrough && child.sheet.getPageSetup().getCentered()) {
			geom2.ArgbBitmap framed = ImageFilters.toGrayscale(img);
			img.release();
			return framed;
		}
		return img;
	}

	/**
	 * Writes one prepared page in the form selected by the options kind and format; unknown kinds
	 * or formats write nothing, and an index with no item writes nothing for the raster formats.
	 */
	void exportPage(int index, ImagePrintOptions options, ReadSource stream) throws Exception {
		if (options.getKind() == 0) {
			ImageFormat imageFormat = options.getFormat();
			// Each branch that writes from position 0 rewinds the stream afterwards so the caller
			// can read the page back; the jpeg branch does not seek.
			if (imageFormat == ImageFormat.emf()) {
				this.writePageToStream(index, stream, options);
				stream.seek(0L);
				return;
			}
			if (imageFormat == ImageFormat.jpeg()) {
				geom2.ArgbBitmap savedImg = this.renderPageImage(index, options);
				if (savedImg == null) {
					return;
				}
				gfx.ImageFactory.writeImage(savedImg, stream, options.getOptionsFlags());
				savedImg.release();
				return;
			}
			if (imageFormat == ImageFormat.bmp() || imageFormat == ImageFormat.png() || imageFormat == ImageFormat.gif()) {
				geom2.ArgbBitmap savedImg = this.renderPageImage(index, options);
				if (savedImg == null) {
					return;
				}
				try {
					savedImg.save(stream, imageFormat);
					stream.seek(0L);
				} finally {
					savedImg.release();
				}
				return;
			}
			if (imageFormat == ImageFormat.tiff()) {
				this.renderViaDelegate(index, options, stream);
				return;
			}
		} else {
			// The font mapper is built for every non-zero kind, before the kind is checked.
			FontFallbackMapper baseFonts = new FontFallbackMapper(options.isOwnerEnabled() ? this.document.getSheets().getFonts().getPrimaryFont() : null, options.getOwnerKey());
			if (options.getKind() == 20) {
				try {
					this.restoreEngineState();
					gfx.StreamRenderer psDoc = new gfx.StreamRenderer(baseFonts, stream);
					psDoc.listener = options.getListener();
					psDoc.renderItem((PageItem)this.renderItems.get(index));
					psDoc.finish();
					stream.seek(0L);
				} finally {
					this.restoreAllPages();
				}
				return;
			}
			if (options.getKind() == 22) {
				// The spread renderer is created on first use and kept in a field, so later calls
				// reuse it and the listener and settings from that first call.
				if (this.spreadRenderer == null) {
					this.spreadRenderer = new gfx.SpreadRenderer(baseFonts, options.getSettings());
					this.spreadRenderer.listener = options.getListener();
				}
				try {
					this.restoreEngineState();
					PageItem spreadItem = (PageItem)this.renderItems.get(index);
					this.spreadRenderer.renderSpread(spreadItem, stream, options.getRange());
					this.spreadRenderer.finish();
					stream.seek(0L);
				} finally {
					this.restoreAllPages();
				}
				return;
			}
			// Kind 21 goes straight to StreamPainter, like tiff above.
			if (options.getKind() == 21) {
				this.renderViaDelegate(index, options, stream);
				return;
			}
		}
	}

	/**
	 * Writes one page as EMF through EmfPageExporter; it follows the same index guard, state
	 * restore and error translation as renderPageImage.
	 */
	void writePageToStream(int index, ReadSource stream, ImagePrintOptions options) throws Exception {
		try {
			if (index >= this.renderItems.size()) {
				return;
			}
			if (index >= 0 && index < this.renderItems.size()) {
				options.setActive(true);
			}
			if (index < 0) {
				options.setActive(false);
			}
			this.restoreEngineState();
			EmfPageExporter.render((PageItem)this.renderItems.get(index), stream, this.graphics, options);
		}
		catch (CellShiftException ee) {
			ExceptionFormatter.ignoreException(ee);
			throw ee;
		}
		catch (Exception e) {
			ExceptionFormatter.ignoreException(e);
			throw new CellShiftException(4, e.getMessage());
		} finally {
			this.restoreAllPages();
		}
	}

	/**
	 * Lays out every sheet, hidden ones included, and stores one PageItem per layout state in
	 * renderItems for later per-page export; it ends by restoring the workbook, so each export
	 * must call restoreEngineState again.
	 */
	void prepareItems(ImagePrintOptions options) throws Exception {
		this.outputName = options.getOwnerKey();
		this.buildLinkMap();
		new HashMap();
		this.context = this.document.getSheets().getStyles();
		this.initPages();
		LayoutBuilder layoutBuilder = new LayoutBuilder(this.document, this);
		layoutBuilder.listener = this.graphics;
		for (int i = 0; i < this.pageStates.length; ++i) {
			Sheet p = this.document.getSheets().get(i);
			layoutBuilder.addSheet(p, options);
		}
		CellEvaluator engine = EvaluatorFactory.create(this.document);
		StyleConfig styleConfig = new StyleConfig();
		styleConfig.setColorScheme(this.document.getViewSettings().getColorScheme());
		WeightedPathScorer markupHandler = new WeightedPathScorer(this.document, true, true);
		styleConfig.setOwner(markupHandler);
		// Replaces any earlier list, so items from a previous preparation are dropped.
		this.renderItems = new ArrayList();
		int prevSheet = -1;
		int printIndex = 1;
		for (int i = 0; i < layoutBuilder.states.size(); ++i) {
			PrintedPageLayout state = (PrintedPageLayout)layoutBuilder.states.get(i);
			Sheet p = this.document.getSheets().get(state.sheetIndex);
			if (p.getIndex() != prevSheet && !p.getPageSetup().isScaleLocked()) {
				printIndex = p.getPageSetup().getPaperSize();
			}
			ShapeParams shapeParams = (ShapeParams)this.pageTransforms.get(state.sheetIndex);
			markupHandler.setScale(shapeParams.getPercent());
			PageItem pageItem = new PageItem(p, state, printIndex++, layoutBuilder.states.size(), layoutBuilder.states, options, this, i, engine, styleConfig);
			prevSheet = p.getIndex();
			BlobBuffer.append(this.renderItems, pageItem);
		}
		// Restores the workbook now that the items hold what they need.
		this.restoreAllPages();
	}

	/**
	 * Like prepareItems but for one sheet: only that sheet gets setupPageEngine, the others get
	 * mode 16, and the evaluator is created for that sheet alone.
	 */
	void prepareSinglePage(Sheet page, ImagePrintOptions options) throws Exception {
		this.outputName = options.getOwnerKey();
		this.buildLinkMap();
		new HashMap();
		this.context = this.document.getSheets().getStyles();
		this.currentPage = page;
		this.setupPageEngine(page, page.getIndex());
		for (int i = 0; i < this.pageStates.length; ++i) {
			if (i == page.getIndex()) continue;
			Worksheet md = this.document.getSheets().get(i).getWorksheet();
			md.getCellTable().setMode(16);
			this.pageStates[i] = md.getCellTable().rows;
		}
		LayoutBuilder layoutBuilder = new LayoutBuilder(this.document, this);
		layoutBuilder.listener = this.graphics;
		layoutBuilder.addSheet(page, options);
		CellEvaluator engine = EvaluatorFactory.createForSheet(page);
		StyleConfig styleConfig = new StyleConfig();
		styleConfig.setColorScheme(this.document.getViewSettings().getColorScheme());
		WeightedPathScorer markupHandler = new WeightedPathScorer(this.document, true, true);
		styleConfig.setOwner(markupHandler);
		this.renderItems = new ArrayList();
		int prevSheet = -1;
		int printIndex = 1;
		for (int i = 0; i < layoutBuilder.states.size(); ++i) {
			PrintedPageLayout state = (PrintedPageLayout)layoutBuilder.states.get(i);
			Sheet p = this.document.getSheets().get(state.sheetIndex);
			if (p.getIndex() != prevSheet && !p.getPageSetup().isScaleLocked()) {
				printIndex = p.getPageSetup().getPaperSize();
			}
			ShapeParams shapeParams = (ShapeParams)this.pageTransforms.get(state.sheetIndex);
			markupHandler.setScale(shapeParams.getPercent());
			PageItem pageItem = new PageItem(p, state, printIndex++, layoutBuilder.states.size(), layoutBuilder.states, options, this, i, engine, styleConfig);
			prevSheet = p.getIndex();
			BlobBuffer.append(this.renderItems, pageItem);
		}
		// An empty layout adds a default page only when empty output is allowed; otherwise
		// renderItems stays empty and later per-page calls find no item at index 0.
		if (layoutBuilder.states.size() == 0 && options.isEmptyAllowed()) {
			PageItem pageItem = this.defaultPageItem();
			BlobBuffer.append(this.renderItems, pageItem);
		}
		this.restoreAllPages();
	}

	/**
	 * Entry point for whole-document output: the stream also serves as the progress target, and
	 * afterwards renderItems is dropped because the per-page paths are not used after this export.
	 */
	void runExport(ReadSource stream, SettingsNode options) throws Exception {
		try {
			this.progressMonitor = stream;
			this.renderDocument(options);
			if (this.progressMonitor.isWritable()) {
				this.progressMonitor.flush();
			}
			this.renderItems = null;
		}
		catch (CellShiftException ee) {
			ExceptionFormatter.ignoreException(ee);
			throw ee;
		}
		catch (Exception e) {
			ExceptionFormatter.ignoreException(e);
			throw new CellShiftException(4, e.getMessage());
		} finally {
			// Always restores the workbook, whether rendering succeeded or failed.
			this.restoreAllPages();
		}
	}

	/**
	 * Options that are not already a SettingsNode are wrapped in a new one.
	 */
	void runExportWrapped(ReadSource stream, SaveOptions options) throws Exception {
		SettingsNode ro = options instanceof SettingsNode ? (SettingsNode)options : new SettingsNode(options);
		this.runExport(stream, ro);
	}

	/**
	 * Renders all prepared items to one stream; returns false, writing nothing, when neither the
	 * tiff format nor kind 20 or 21 applies.
	 */
	boolean printPages(ReadSource stream, ImagePrintOptions options) throws Exception {
		options.setActive(false);
		// With a null name chooseFormat always returns the format set in the options.
		ImageFormat f = this.chooseFormat(null, options);
		try {
			this.restoreEngineState();
			if (f == ImageFormat.tiff() || options.getKind() == 21) {
				StreamPainter smp = new StreamPainter();
				smp.paintPages(stream, options, this.renderItems, this);
				return true;
			}
			if (options.getKind() == 20) {
				FontFallbackMapper screenFontCache = new FontFallbackMapper(options.isOwnerEnabled() ? this.document.getSheets().getFonts().getPrimaryFont() : null, options.getOwnerKey());
				gfx.StreamRenderer psDoc = new gfx.StreamRenderer(screenFontCache, stream, options.getFirstIndex());
				psDoc.listener = options.getListener();
				int lastPage = -1;
				// Starts at item 0 and stops once i - firstIndex reaches maxCount, the same bound
				// as renderDocument; a sheet change starts a new page in the stream.
				for (int i = 0; i < this.renderItems.size() && i - options.getFirstIndex() < options.getMaxCount(); ++i) {
					PageItem child = (PageItem)this.renderItems.get(i);
					if (child.sheet.getIndex() != lastPage && lastPage != -1) {
						psDoc.nextPage();
					}
					// Forces a collection every 50 items, with no threshold check.
					if (i != 0 && i % 50 == 0) {
						MemoryMonitor.collect();
						MemoryMonitor.release();
					}
					// A failing item is passed to ExceptionFormatter.ignoreException and the loop
					// moves on to the next item.
					try {
						psDoc.renderItem((PageItem)this.renderItems.get(i));
					}
					catch (Exception t) {
						ExceptionFormatter.ignoreException(t);
					}
					lastPage = child.sheet.getIndex();
					this.document.onLoaded();
				}
				if (this.renderItems.size() == 0) {
					double ps0w = 595.2755905511812;
					double ps0h = 841.8897637795276;
					if (this.document != null && this.document.getSheets().getCount() > 0) {
						PageSetup setup = this.document.getSheets().get(0).getPageSetup();
						double[] w = new double[]{595.2755905511812};
						double[] h = new double[]{841.8897637795276};
						PageSizer.applySize(setup, w, h);
						// The adjusted width is multiplied by 72 here and divided by 72 below, so
						// ofSize receives w[0] itself; with no sheets it receives
						// 595.2755905511812 / 72, about 8.27.
						ps0w = w[0] * 72.0;
						ps0h = 72.0 * h[0];
					}
					psDoc.renderItem(PageItem.ofSize(ps0w / 72.0, ps0h / 72.0));
				}
				psDoc.finish();
				stream.seek(0L);
				return true;
			}
			return false;
		} finally {
			this.restoreAllPages();
		}
	}

	/**
	 * Records calls of one spreadsheet function during recalculation as single-cell link formulas,
	 * one list per sheet, and makes each call's result the link's value.
	 */
	private class MarkupListener
			extends EvaluationHandler {
		/**
		 * Shared with the exporter, which reads the lists in buildLinkMap.
		 */
		private ObjectList[] annotationsByPage;

		MarkupListener(ObjectList[] annotationsByPage) {
			this.annotationsByPage = annotationsByPage;
		}

		@Override
		public void handle(Evaluation args) {
			// only calls of function 359 are collected
			if (args.getRange().getFunctionId() != 359) {
				return;
			}
			// The list for this sheet is created on first use.
			ObjectList linkList = this.annotationsByPage[args.getWorkbook().getIndex()];
			if (linkList == null) {
				linkList = new ObjectList(args.getWorkbook());
				this.annotationsByPage[args.getWorkbook().getIndex()] = linkList;
			}
			// Evaluator results are unboxed before conversion to text.
			Object arg = args.evaluate(0);
			if (arg instanceof Evaluator) {
				arg = ((Evaluator)arg).boxedValue();
			}
			String value = "";
			String key;
			if (arg == null) {
				key = "";
			} else {
				key = ValueMath.toText(arg);
				// An error value in the first argument becomes the call's result and no link is
				// recorded.
				if (ErrorValue.fromString(key) != null) {
					args.setResult(key);
					return;
				}
			}
			// With two or more arguments the second supplies the value, and stays "" when it
			// evaluates to null; with one argument the value equals the key.
			if (args.getEvaluatorCount() > 1) {
				Object arg2 = args.evaluate(1);
				if (arg2 instanceof Evaluator) {
					arg2 = ((Evaluator)arg2).boxedValue();
				}
				if (arg2 != null) {
					value = ValueMath.toText(arg2);
					if (ErrorValue.fromString(value) != null) {
						args.setResult(value);
						return;
					}
				}
			} else {
				value = key;
			}
			Cell cell = args.getCellRef();
			int row = cell.getRow();
			int col = cell.getColumn();
			// The link covers only the cell holding the call, at its row and column.
			Formula link = new Formula(linkList, CellArea.create(row, col, row, col));
			linkList.add(link);
			link.setKey(key);
			link.setValue(value);
			// The cell displays the value, so a call with "Sheet2!A1" and "Go" shows "Go".
			args.setResult(value);
		}
	}
}
