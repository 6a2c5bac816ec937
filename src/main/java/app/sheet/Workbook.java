/*
 * Holds a spreadsheet workbook: its sheet collection (Workbook3), view and calculation settings,
 * file path and two format numbers. zoomLevel is the file format code and mode is the formula
 * token form. A workbook starts empty or is filled from a file by FileLoader. Saving runs
 * exportWith, which prepares options and a stream, then saveTo, which renumbers sheets, lets
 * updateScale convert formula tokens when the mode changes, and hands the stream to a renderer
 * command. Token conversion walks every formula-bearing section through traverse with a
 * ParseListener, and recalculate and applyPendingChanges drop formulaStore entries whose cell no
 * longer holds them.
 */
package app.sheet;

import app.sheet.ByteCodec;
import app.sheet.Plot;
import app.sheet.StringCodec;
import app.sheet.Directories;
import app.sheet.FileStream;
import app.sheet.PathUtils;
import app.sheet.ReadSource;
import app.sheet.StreamFactory;
import documents.FileUtils;
import app.util.VersionInfo;
import text.TextUtil;
import java.util.HashMap;
import java.util.Iterator;

public class Workbook implements Plot {
    /**
     * Encoded bytes that getKey hands to decodeBytes, read only when the view settings carry a
     * password.
     */
    private static byte[] keyBytes = { 14, 61, 42, 39, 62, 42, 63, 34, 36, 37, 107, 4, 37, 39, 50, 101, 107, 8, 57, 46, 42, 63, 46, 47, 107, 60, 34, 63, 35, 107, 111, 48, 27, 54, 101, 8, 36, 59, 50, 57, 34, 44, 35, 63, 107, 121, 123, 123, 120, 107, 102, 107, 121, 123, 122, 125, 107, 10, 56, 59, 36, 56, 46, 107, 27, 63, 50, 107, 7, 63, 47, 101 };

    /**
     * Built lazily by getMetadataStore; config is built there or in getConfig, and whichever runs
     * first reads the OLE root.
     */
    MediaList metadataStore;
	BlobTable config;
	private String title;
	StyleTable styles;
	RelationList relations;
	boolean locked;
	Exporter exporter;
	BookStream protection = null;
	private String filePath;
	PaletteSource viewState;
	boolean optionFlag;
	/**
	 * File format code. isBiff8 checks it for 5, isOpenXml checks for 6 to 10 or 16, and saveTo
	 * replaces it with the save format.
	 */
	int zoomLevel;
	/**
	 * Formula token form. A value of 1 makes createWriter pick OperandReader and is the only mode
	 * in which pending formula updates run.
	 */
	private int mode;
	/**
	 * Set by dispose so that later calls to it do nothing.
	 */
	private boolean closed;
	private Workbook3 sheets;

	private HashMap attributes;
	ViewSettings viewSettings;


	public Workbook() {
		// A new empty workbook uses format code 6.
		this(6);
	}

    public Workbook(int i) {
        this.filePath = "";
        this.viewState = null;
        this.optionFlag = false;
        this.zoomLevel = 6;
        this.mode = 1;
        this.attributes = new HashMap();
        this.closed = false;
		// initMode runs after the defaults are set, because resolveMode reads the current mode of
		// 1.
		initMode(i);
		viewSettings = new ViewSettings(this);
        this.sheets = new Workbook3(this, false);
		this.viewState = new PaletteSource(true);;
	}


	public Workbook(String path) throws Exception {
        this.filePath = "";
        this.viewState = null;
        this.optionFlag = false;
        this.zoomLevel = 6;
        this.mode = 1;
        this.attributes = new HashMap();
        this.closed = false;
		loadFile(path, new CellStyle2());
	}


	// XOR-decodes the embedded text and fills in its placeholders
	private static String decodeBytes(byte[] encoded) {
		// Each byte is masked to 0..255 and XORed with 75, then decoded with the default encoding.
		byte[] decoded = new byte[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = (byte) ((encoded[i] & 255) ^ 75);
		}
		String text = StringCodec.replace(Encodings.getDefault().getString(decoded), "${P}", VersionInfo.getProductName());
		String prefix = VersionInfo.getBuildDate().substring(0, 4);
		// A fixed four-digit text is replaced by the first four characters of the build date, but
		// only when those characters are not already present.
		if (text.indexOf(prefix) < 0 && text.indexOf("2016") > -1) {
			text = StringCodec.replace(text, "2016", prefix);
		}
		return text;

	}

	/**
	 * Converts tokens only from mode 1 to 0 or from 0 to 1; every other pair returns untouched.
	 * The reader is picked for the mode being left, the same choice createWriter makes, and the
	 * context takes the zoom level that updateScale has already changed.
	 */
	private void switchFormat(int mode1, int mode2) throws Exception {
        ExpressionReader writer;
        ParseContext context;
        if (mode1 != 0) {
            if (mode1 != 1 || mode2 != 0) {
				return;
			}
            writer = new OperandReader();
            context = new ParseContext(this, 0, false, getZoomLevel(), true);
        } else if (mode2 != 1) {
			return;
		} else {
            writer = new FormulaTokenReader();
            context = new ParseContext(this, 0, false, getZoomLevel(), false);
        }
		saveWith(writer, context);
	}


	private void loadFile(String path, CellStyle2 cellReference) throws Exception {
		// The path and a fresh sheet collection are set before FileLoader gets this workbook.
		this.filePath = path;
		this.sheets = new Workbook3(this, true);
        // The stream is opened on the normalised path, while FileLoader receives the path as
        // passed.
        FileStream stream = StreamFactory.open(TextUtil.normalize(path), 3, 1, 3);
		try {
            new FileLoader(this).load(path, stream, cellReference);
			// A protection object left without a reader after loading is dropped.
			if (this.protection != null && this.protection.reader == null) {
				this.protection = null;
			}
		} finally {
			// The stream is closed even when loading throws.
			if (stream != null) {
				stream.close();
			}
		}
	}


	private void saveWith(ExpressionReader writer, ParseContext context) throws Exception {
		// First pass: each name-table token's length prefix is switched between a 4-byte form and
		// a 2-byte form. Byte runs of two bytes or fewer are left alone.
		for (ObjectEntry entry : (Iterable<ObjectEntry>) this.sheets.getNameTable()) {
			if (entry.getTokens() != null && entry.getTokens().size() > 0) {
				Iterator tokens = entry.getTokens().iterator();
				while (tokens.hasNext()) {
					FormulaToken3 token = (FormulaToken3) tokens.next();
					Chunk recordPart = token.chunk;
					if (recordPart.data != null && recordPart.data.length > 2) {
						// Switch the length prefix between its 4-byte and 2-byte forms
						if (context.useShortLength) {
							// 4-byte to 2-byte: the int L at offset 0 must lie in
							// 0..data.length-4. Bytes 0 and 1 are kept and L payload bytes from
							// offset 4 follow. For example, 10 bytes with L=6 become 8, and any
							// bytes past the payload are dropped.
							if (recordPart.data.length < 4) {
								throw new IllegalArgumentException("Formula record is truncated.");
							}
							int length = ByteCodec.readInt(recordPart.data, 0);
							if (length < 0 || length > recordPart.data.length - 4) {
								throw new IllegalArgumentException("Formula record length is out of range.");
							}
							byte[] converted = new byte[(length + 2)];
							converted[0] = recordPart.data[0];
							converted[1] = recordPart.data[1];
							System.arraycopy(recordPart.data, 4, converted, 2, converted.length - 2);
							recordPart.data = converted;
						} else {
							// 2-byte to 4-byte: the unsigned short at offset 0 is the length. For
							// example, 7 bytes with L=5 become 9: bytes 0 and 1 are copied, bytes
							// 2 and 3 stay zero, and data[2..6] lands at 4..8.
							int length = ByteCodec.readShort(recordPart.data, 0) & 65535;
							if (length > recordPart.data.length - 2) {
								throw new IllegalArgumentException("Formula record length is out of range.");
							}
							byte[] converted = new byte[(length + 4)];
							converted[0] = recordPart.data[0];
							converted[1] = recordPart.data[1];
							System.arraycopy(recordPart.data, 2, converted, 4, converted.length - 4);
							recordPart.data = converted;
						}
					}
				}
			}
		}
		Iterator sheetIterator = this.sheets.iterator();
		while (sheetIterator.hasNext()) {
			Sheet sheet = (Sheet) sheetIterator.next();
			ElementList shapeList = sheet.getShapes();
			if (shapeList != null && shapeList.getCount() > 0) {
				Iterator<Shape> shapeIterator = shapeList.iterator();
				while (shapeIterator.hasNext()) {
					Shape shape = shapeIterator.next();
					// Named shapes that have a sheet record refresh their reference against the
					// sheets before tokens are re-encoded.
					if (!StringCodec.isNullOrEmpty(shape.name) && shape.getSheetRecord() != null) {
						shape.getSheetRecord().updateReference(this.sheets, sheet, shape.name);
					}
				}
			}
		}
        // traverse feeds each section to the listener, and every chunk the listener re-encodes
        // takes the new bytes.
        ParseListener listener = new ParseListener(writer, context);
		traverse(listener);
		// Only with revision log entries is the context moved to cells with tracking on, after
		// which each getVbaProject entry patches its views' references through the same listener.
		if (isValid()) {
			context.startCells();
			context.hasRevisionLog = true;
			writer.setTracking(true);
			Iterator viewIterator = this.sheets.getVbaProject().iterator();
			while (viewIterator.hasNext()) {
				((ViewState2) viewIterator.next()).views.patchReferences(listener);
			}
		}
	}


	public void setPassword(String password) {
		this.sheets.setFilePath(password);
	}


	public void setFormatting(WorkbookCellStyle style) {
		this.sheets.addSheetRecord(style);
	}


	public void setFilePath(String path) {
		this.filePath = path;
	}


	public void setEventHandler(Placeholder3 handler) {
	}


	public void setTitle(String title) {
		this.title = title;
	}


	void updateScale(int level, boolean option, boolean convert) throws Exception {
		this.zoomLevel = level;
        // 22 saves the page image, which stores no formulas; resolveMode takes 22 as BIFF5.
        int newMode = level == 22 ? this.mode : FileFormatUtil.resolveMode(level, this.mode, option);
        // zoomLevel is set before conversion, so switchFormat's context sees the new code. mode is
        // assigned last; if switchFormat throws, mode keeps its old value while zoomLevel already
        // holds the new one.
        if (convert && newMode != this.mode) {
            switchFormat(this.mode, newMode);
		}
        this.mode = newMode;
	}


	void finalizeEdits() {
		// Pending formula updates run before the per-sheet caches are cleared.
		applyPendingChanges();
		clearFormulaCaches();
	}


	public void recalculate(CalcOptions options) {
        CellEvaluator evaluator;
        // Chained updates are looked for only while calculation is not suspended, not yet done,
        // and the mode is 1.
        boolean needsChain = !getViewSettings().isCalcSuspended() && !getViewSettings().calculated && getMode() == 1;
        int count = this.sheets.getCount();
        CellShiftException exc = null;
        boolean empty = true;
        boolean hasChained = false;
        boolean autoEvaluate = getViewSettings().autoEvaluate;
        boolean checkChain = needsChain;
        CellEvaluator initialEvaluator = autoEvaluate ? new CellEvaluator(this, 1, options) : null;
        // First pass over the sheets. With auto-evaluation each store is prepared and evaluated
        // with the sheet index set; without it the store state is set to 0. empty turns false at
        // the first sheet that has formulas.
        for (int i = 0; i < count; i++) {
            ItemStore store = this.sheets.get(i).getWorksheet().formulaStore;
            if (autoEvaluate) {
                store.prepare();
                initialEvaluator.setCellIndex(i);
            }
            if (store.count > 0) {
                ByteValue[] items = store.items;
                if (empty) {
                    empty = false;
                }
                // The backward scan stops at the first item needing update, and checkChain turning
                // false skips the scan on every later sheet.
                if (checkChain) {
                    int index = store.size - 1;
                    while (true) {
                        if (index <= -1) {
                            break;
                        } else if (items[index] != null && items[index].needsUpdate()) {
                            checkChain = false;
                            hasChained = true;
                            break;
                        } else {
                            index--;
                        }
                    }
                }
                if (autoEvaluate) {
                    store.evaluate(initialEvaluator);
                } else {
                    store.setState((byte) 0);
                }
            }
        }
        // When no sheet has formulas, nothing below runs except closing the evaluator created up
        // front.
        if (!empty) {
            this.sheets.releaseResources();
            // One evaluator serves the second pass: the one built up front when auto-evaluating,
            // otherwise a new one.
            if (!autoEvaluate) {
                evaluator = new CellEvaluator(this, 1, options);
            } else {
                evaluator = initialEvaluator;
            }
            try {
                try {
                    // Every sheet's cell table enters update mode 16. The finally block ends
                    // update mode on every sheet and closes the evaluator whatever happens.
                    for (int i3 = 0; i3 < count; i3++) {
                        this.sheets.get(i3).getWorksheet().getCellTable().beginUpdate(16);
                    }
                    if (hasChained) {
                        writeChanges(evaluator.getContext());
					}
                    CellValue lookup = new CellValue();
                    for (Sheet sheet : (Iterable<Sheet>) this.sheets) {
                        ItemStore sheetStore = sheet.getWorksheet().formulaStore;
                        if (sheetStore.count >= 1) {
                            RowGrid rows = sheet.getWorksheet().getCellTable().rows;
                            evaluator.setSheet(sheet);
                            int size = sheetStore.size;
                            for (int i5 = 0; i5 < size; i5++) {
                                ByteValue item = sheetStore.getItem(i5);
                                // Items of type 2 are skipped. Any other item stays only if the
                                // cell found at its row, with lookup.format set to its column,
                                // still holds it; otherwise it is removed from the store.
                                if (item != null && item.getType() != 2) {
                                    lookup.format = (short) item.column;
                                    CellValue found = rows.find(item.row, lookup, 4);
                                    if (found == null || found.value != item) {
                                        sheetStore.remove(i5);
                                    } else {
                                        evaluator.addFormula(item);
                                    }
                                }
                            }
                            // Each sheet id is marked complete after its formulas are added, and
                            // the state is flushed once at the end only when auto-evaluating.
                            evaluator.state.complete(sheet.getSheetId());
                        }
                    }
                    if (autoEvaluate) {
                        evaluator.state.flush();
                    }
				} catch (CellShiftException e) {
                    // A CellShiftException with code 17 and no message ends the pass quietly; any
                    // other is rethrown after the finally block has run.
                    if (e.getErrorCode() != 17 || !StringCodec.isNullOrEmpty(e.getMessage())) {
                        exc = e;
                    }
                    if (exc != null) {
                        throw exc;
                    }
                }
            } finally {
                for (int i6 = 0; i6 < count; i6++) {
                    this.sheets.get(i6).getWorksheet().getCellTable().endUpdate();
                }
                evaluator.close();
            }
        } else if (initialEvaluator != null) {
            initialEvaluator.close();
        }
    }


	public void setBorderStyle(ArgbColor color, int index) {
		// Only indexes 0 to 55 are accepted. They map to palette slots 8 to 63, so index 0 sets
		// slot 8 and index 55 sets slot 63.
		if (index < 0 || index > 55) {
			throw new IllegalArgumentException("Index is out of range.");
		}
		this.viewSettings.getPalette().setColor(color, index + 8);
	}


	public WorkbookBuilder createBuilder() {
		return new WorkbookBuilder(this);
	}


	public WorkbookCellStyle newRange() {
        WorkbookCellStyle range = new WorkbookCellStyle(this.sheets);
        range.initialize(this.sheets, 15);
        return range;
    }


	void applyPendingChanges() {
		// Returns at once when calculation is suspended, already done, or the mode is not 1.
		// Setting calculated at the end makes later calls return here.
		if (this.viewSettings.isCalcSuspended() || this.viewSettings.calculated || getMode() != 1) {
			return;
		}
        // With the new formula engine, the work goes to writeChanges with a fresh context.
        if (CellConstants.newFormulaEngine) {
            writeChanges(new ParseContext(this, 1, false));
            return;
        }
        // Sheets and items are walked from the end. An item needing update is removed when its
        // cell is gone or holds another value; otherwise it is updated with the sheet index.
        for (int i = this.sheets.getCount() - 1; i > -1; i--) {
            Worksheet worksheet = this.sheets.get(i).getWorksheet();
            ItemStore store = worksheet.formulaStore;
            if (store.count >= 1) {
				RowGrid rows = worksheet.getCellTable().rows;
				for (int i2 = store.size - 1; i2 > -1; i2--) {
					ByteValue item = store.items[i2];
					if (item != null && item.needsUpdate()) {
						Cell cell = rows.getCell(item.row, item.column);
						if (cell == null || cell.value.value != item) {
							store.remove(i2);
						} else {
							item.update(getSheets(), i);
						}
					}
				}
			}
		}
        getViewSettings().calculated = true;
    }


    PaletteSource getViewState() {
		return this.viewState;
	}


	String getFileStem() {
		// Returns the directory part of the path: if FileUtils.getFileName gives book.xls for
		// /data/book.xls, the result is /data/. An empty path, or a path that is only a file name,
		// gives null.
		String path = this.filePath;
		if (path == null || "".equals(path)) {
			return null;
		}
		String fileName = FileUtils.getFileName(this.filePath);
		if (fileName.length() == this.filePath.length()) {
			return null;
		}
		String fullPath = this.filePath;
		return fullPath.substring(0, (fullPath.length() - fileName.length()) + 0);
	}


	int getMode() {
		return this.mode;
	}


	void reset() {
		// zoomLevel, mode and title are kept. The old sheets are cleared, and a new ViewSettings
		// is built before the new sheet collection.
		this.filePath = "";
		this.sheets.clear();
		this.sheets = null;
		this.viewSettings = new ViewSettings(this);
		this.sheets = new Workbook3(this, false);
		this.protection = null;
	}


	void initMode(int level) {
		this.zoomLevel = level;
		// resolveMode reads the current mode, so the value of mode before this call changes the
		// result.
		this.mode = FileFormatUtil.resolveMode(level, this.mode, false);
	}


	public String getSheetNames() {
		return this.sheets.getFilePath();
	}


	public PrintOptions getDrawing() {
		return getSheets().getPrintOptions();
	}


	void clearFormulaCaches() {
		// Formula caches are dropped only when auto-evaluation is on.
		if (this.viewSettings.autoEvaluate) {
			Iterator<Sheet> it = this.sheets.iterator();
			while (it.hasNext()) {
				it.next().getWorksheet().formulaStore.cache = null;
			}
		}
	}


	public MediaList getMetadataStore() throws Exception {
		// Built on the first call. The OLE root is read only when config has not been built yet,
		// and config is created here first, so getConfig will not read the root again. finish runs
		// even when nothing was read.
		if (this.metadataStore == null) {
            this.metadataStore = new MediaList();
            MetadataReader reader = new MetadataReader(this);
			CompoundFile root = getSheets().getOleRoot();
			if (this.config == null && root != null) {
				this.config = new BlobTable();
				reader.read(root);
			}
			reader.finish();
		}
        return this.metadataStore;
    }


	public FieldList getLayout() {
		return getSheets().getPrintSetup();
	}


	public BlobTable getConfig() throws Exception {
		// A workbook without an OLE root keeps an empty table.
		if (this.config == null) {
			this.config = new BlobTable();
			CompoundFile root = getSheets().getOleRoot();
			if (root != null) {
				new MetadataReader(this).read(root);
			}
		}
		return this.config;
	}


	public StyleTable getStyles() {
		StyleTable current = this.styles;
		if (current == null) {
			StyleTable created = new StyleTable(this);
			this.styles = created;
			return created;
		}
		return current;
	}


	public WorkbookCellStyle getSelection() {
		return this.sheets.getHiddenSheet();
	}


	public int getZoomLevel() {
		return this.zoomLevel;
	}


	public String getFilePath() {
		return this.filePath;
	}


	void writeChanges(ParseContext context) {
		// Each item needing update is converted, and the context it returns is used for the next
		// item.
		context.sectionType = 1;
		for (int i = this.sheets.getCount() - 1; i > -1; i--) {
			Worksheet worksheet = this.sheets.get(i).getWorksheet();
			// With the new formula engine, the context's source switches to each worksheet's
			// workbook.
			if (CellConstants.newFormulaEngine) {
				context.setSource(worksheet.getWorkbook());
			}
			ItemStore store = worksheet.formulaStore;
			if (store.count >= 1) {
				RowGrid rows = worksheet.getCellTable().rows;
				for (int i2 = store.size - 1; i2 > -1; i2--) {
					ByteValue item = store.items[i2];
					if (item != null && item.needsUpdate()) {
						Cell cell = rows.getCell(item.row, item.column);
						if (cell == null || cell.value.value != item || !item.needsUpdate()) {
							store.remove(i2);
						} else {
							context = item.convert(context);
						}
					}
				}
			}
		}
		getViewSettings().calculated = true;
	}


	public String getTitle() {
		return this.title;
	}


	public ViewSettings getViewSettings() {
		return this.viewSettings;
	}



	public WorkbookCellStyle getSheetAt(int index) {
		return getSheets().getCellTable().getStyle(index);
	}


	public Workbook3 getSheets() {
		return this.sheets;
	}


	boolean isSingleMode() {
		return this.mode == 1;
	}


    public boolean needsRewrite() {
        // A rewrite is needed only when there is no OLE root, or flag bit 1 is set without bit 2,
        // and either document properties exist or some sheet has type 3.
        if (getSheets().getOleRoot() == null || (this.sheets.hasFlagBit1() && !this.sheets.hasFlagBit2())) {
            if (this.sheets.getDocProperties() != null) {
                return true;
            }
            Iterator iterator = this.sheets.iterator();
            while (iterator.hasNext()) {
                if (((Sheet) iterator.next()).getSheetType() == 3) {
                    return true;
                }
			}
		}
		return false;
	}


	public boolean isValid() throws Exception {
		return new RevisionLogChecker(this).hasRevisionLogEntries();
	}


	ExpressionReader createWriter() {
		return this.mode == 1 ? new OperandReader() : new FormulaTokenReader();
	}


	public boolean hasStyle(ArgbColor color) {
		return this.viewSettings.getPalette().contains(color);
	}


	public boolean isDirty() {
		return getViewSettings().dirty;
	}


	void onLoaded() {
	}


	void clearSignatures() {
		// Acts only when relations has entries. If the book is also dirty and not locked, it drops
		// protection, the two signature streams in the OLE root and the exporter, and clears
		// dirty. Every such call marks the book unsigned with signature state 2.
		if (this.relations != null && this.relations.entries.size() > 0) {
			if (isDirty() && !this.locked) {
				if (this.protection != null) {
					this.protection = null;
				}
				CompoundFile root = getSheets().getOleRoot();
				if (root != null) {
					root.getRoot().remove("_signatures");
					root.getRoot().remove("_xmlsignatures");
				}
				this.exporter = null;
				getViewSettings().dirty = false;
			}
			this.viewSettings.setSigned(false);
			this.viewSettings.setSignatureState(2);
		}
	}


	HashMap getAttributes() {
		return this.attributes;
	}


	public boolean isEncrypted() {
		return TextUtil.hasText(getViewSettings().password);
	}


    void traverse(ByteSink sink) {
        // Sections are offered in a fixed order: window views (2), outline (8), then each sheet. A
        // section is written only when sink.accept returns true, and isDone stops the whole walk
        // at once.
        ShiftTracker views = this.sheets.getWindowViews();
        if (views.getCount() > 0 && sink.accept(2)) {
            int count = views.getCount();
            for (int i = 0; i < count; i++) {
                Chunk chunk = views.get(i).chunk;
                if (chunk.data != null && chunk.data.length > 2) {
                    // A length of -1 is passed; when the sink re-encodes, the chunk takes its new
                    // bytes.
                    if (sink.write(chunk, chunk.data, 0, -1)) {
                        chunk.data = sink.getBytes();
					}
					if (sink.isDone()) {
						return;
					}
				}
			}
		}
		if (this.sheets.peekOutlineSettings() != null && this.sheets.peekOutlineSettings().getCount() > 0 && sink.accept(8)) {
			Iterator outlineIterator = this.sheets.getOutlineSettings().iterator();
			while (outlineIterator.hasNext()) {
				((ParsedObject) outlineIterator.next()).writeTo(sink);
				if (sink.isDone()) {
					return;
				}
			}
        }
        for (Sheet sheet : (Iterable<Sheet>) this.sheets) {
            // The handle's sheet is set to each sheet before that sheet's sections are written.
            if (sink.getHandle() != null) {
				sink.getHandle().sheet = sheet;
			}
			// A chart sheet with charts writes only its first chart (section 3). Every other sheet
			// writes shapes (4), formulas (1), validations (7), formula events (6), tables (12)
			// and controls (10), in that order.
			if (sheet.getSheetType() == 2 && sheet.getCharts().getCount() > 0 && sink.accept(3)) {
				sheet.getCharts().get(0).writeTo(sink);
				if (sink.isDone()) {
					return;
				}
            } else {
                if (sheet.getShapes() != null && sheet.getShapes().getCount() > 0 && sink.accept(4)) {
                    sheet.getShapes().applyEffects(sink);
                    if (sink.isDone()) {
                        return;
                    }
                }
                ItemStore store = sheet.getWorksheet().formulaStore;
                if (store.count > 0 && sink.accept(1)) {
                    store.writeTo(sink);
                    if (sink.isDone()) {
                        return;
                    }
                }
                DataValidationList validations = sheet.getValidations();
                if (validations.getCount() > 0 && sink.accept(7)) {
                    validations.applyStyles(sink);
                    if (sink.isDone()) {
                        return;
                    }
                }
                FormulaEvents events = sheet.formulaEvents;
                if (events != null && events.getCount() > 0 && sink.accept(6)) {
                    events.writeTo(sink);
                    if (sink.isDone()) {
                        return;
                    }
                }
                TableList tables = sheet.getTables();
                if (tables != null && tables.getCount() > 0 && sink.accept(12)) {
                    tables.paintTables(sink);
                    if (sink.isDone()) {
                        return;
                    }
                }
                ControlList controls = sheet.controls;
                if (controls != null && controls.getCount() > 0 && sink.accept(10)) {
                    controls.writeTo(sink);
                    if (sink.isDone()) {
                        return;
                    }
                }
			}
		}
	}


	String getKey() {
		if (TextUtil.hasText(getViewSettings().password)) {
			return decodeBytes(keyBytes);
		}
		return null;
	}


    void saveTo(ReadSource source, SaveOptions options) throws Exception {
        // Only a TableStyle with isHidden4 set gets page zooms worked out. Each sheet without a
        // custom zoom takes the renderer's zoom times 100, truncated, so 0.857 gives 85.
        if (!(options == null || !(options instanceof TableStyle) || !((TableStyle) options).isHidden4())) {
            ImagePrintOptions renderOptions = new ImagePrintOptions();
            for (Sheet sheet : (Iterable<Sheet>) getSheets()) {
                if (!sheet.getPageSetup().isCustomZoom()) {
                    SheetPageRenderer renderer = new SheetPageRenderer(sheet, renderOptions);
                    sheet.getPageSetup().setZoom((int) (renderer.getZoom() * 100.0));
				}
			}
		}
        boolean strict = false;
        options.zoomLevel = getZoomLevel();
        if (options.isRefreshCharts()) {
            for (int i = 0; i < getSheets().getCount(); i++) {
                Sheet sheet = getSheets().get(i);
                for (int i2 = 0; i2 < sheet.getCharts().getCount(); i2++) {
                    sheet.getCharts().get(i2).update();
                }
            }
        }
        // Sheet indexes are renumbered 0 to n-1 before conversion and rendering.
        for (int i3 = 0; i3 < this.sheets.getCount(); i3++) {
            this.sheets.get(i3).index = i3;
        }
        int format = FileFormatUtil.resolveFormat(options.getZoom(), this.zoomLevel);
        if (options instanceof ExtendedOptions) {
            strict = ((ExtendedOptions) options).isStrict();
        }
        // updateScale stores the resolved format and converts formula tokens when the mode
        // changes, with strict taken only from ExtendedOptions.
        updateScale(format, strict, true);
        try {
            Renderer command = ShapeDrawer.createCommand(this, format, options);
            // The command is reset both on success and on failure, and on failure the throwable is
            // rethrown.
            try {
                command.process(source);
            } catch (Throwable th) {
                if (command != null) {
                    command.reset();
                }
                throw th;
            }
            command.reset();
            // With clear-after-save set, the workbook is reset once the command has run.
            if (options.isClearAfterSave()) {
                reset();
            }
        } catch (Exception e) {
            throw e;
        } finally {
            // When diagnostics are on, the saved length is recorded in MiB even after a failure;
            // 3,145,728 bytes is recorded as 3.0.
            if (Diagnostics.getLevel() != 0) {
                double size = (double) source.getLength();
                SizeTracker.getInstance().record(size / 1048576.0d);
            }
        }
    }



    public void exportAs(String path, int format) throws Exception {
        exportWith(path, FileFormatUtil.createOptions(path, getZoomLevel(), format, null));
    }


	public void exportWith(String path, SaveOptions options) throws Exception {
		// The target directory is created first when the options ask for it and it is missing.
		if (options.isCreateDirectory()) {
			String directory = PathUtils.getDirectory(path);
			if (!Directories.exists(directory)) {
				Directories.create(directory);
			}
		}
		if (options instanceof TableStyle) {
			// A TableStyle whose format is not 6 to 10 takes its format from the path extension if
			// that maps into 6 to 10; otherwise it keeps its own.
			switch (options.getZoom()) {
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
					break;
				default:
					String extension = PathUtils.getExtension(path);
					int format = FileFormatUtil.formatFromExtension(extension);
					switch (format) {
						case 6:
						case 7:
						case 8:
						case 9:
						case 10:
							options.setZoom(format);
							break;
					}
			}

		} else if (options instanceof SpreadsheetOptions) {
			// Only the exact extension .xlt marks a SpreadsheetOptions save as a template.
			if (".xlt".equals(PathUtils.getExtension(path))) {
				((SpreadsheetOptions) options).isTemplate = true;
			}
		} else if (options instanceof PageOptions) {
			// Page output bypasses the stream and the stored path. PageExporter gets the active
			// sheet's name when only that sheet is wanted, and null otherwise.
			PageOptions pageOptions = (PageOptions) options;
			String sheetName = pageOptions.isActiveSheetOnly() ? getSheets().get(getSheets().getActiveSheetIndex()).getName() : null;
            new PageExporter(this, path, sheetName, pageOptions).export();
			return;
		}
		// Formats 13, 20, 21 and 22, as well as empty paths, leave the stored file path unchanged.
		switch (options.getZoom()) {
			case 13:
			case 20:
			case 21:
			case 22:
				break;
			default:
				if (!StringCodec.isNullOrEmpty(path)) {
					this.filePath = path;
				}
				break;
		}
        // The stream is closed once saveTo returns or throws.
        FileStream stream = StreamFactory.create(path);
		try {
			saveTo(stream, options);
		} catch (Exception e2) {
			throw e2;
		} finally {
			if (stream != null) {
				stream.close();
			}
		}
	}


	/**
	 * Sink that re-encodes formula bytes with one reader and one ParseContext. accept moves the
	 * context to the section being written, and write or writeBytes store the encoded result that
	 * getBytes returns.
	 */
	private class ParseListener extends ByteSink {
		private byte[] result;
		private ExpressionReader writer;
		private ParseContext context;


		ParseListener(ExpressionReader writer, ParseContext context) {
			this.writer = writer;
			this.context = context;
		}

		@Override
		public boolean accept(int section) {
			switch (section) {
				case 4:
					this.context.startShapes();
					return true;
				case 6:
					this.context.startFormulaEvents();
					return true;
				case 7:
					this.context.startValidations();
					return true;
				case 8:
					this.context.startOutline();
					return true;
				case 10:
					// Controls also set sectionType to 10 before starting.
					this.context.sectionType = 10;
					this.context.startControls();
					return true;
                case 11:
                    this.context.startDrawings();
                return true;
                case 9:
                    this.context.startExtras();
                    return true;
                case 12:
                    this.context.startTables();
                    return true;
                case 1:
                    this.context.startCells();
                    return true;
                case 3:
                    this.context.startChartSheet();
                    return true;
                case 2:
                    this.context.startWindowViews();
                    return true;
            }
			return false;
		}

		@Override
		public boolean write(Object target, byte[] bytes, int offset, int length) {
			boolean z = false;
			// The target is recorded on the context before encoding; writeBytes skips this and
			// leaves the last target in place.
			this.context.target = target;
			this.writer.setInput(bytes, offset, length);
            // A length above -1 passes true to encode, while traverse passes -1. A null result
            // means nothing was re-encoded, and false is returned.
            this.result = FormulaCodec.encode(this.writer, this.context, length > -1);
            if (this.result != null) {
				z = true;
			}
			return z;
		}


		@Override
		public boolean writeBytes(byte[] bytes, int offset, int length) {
			boolean z = false;
			this.writer.setInput(bytes, offset, length);
			this.result = FormulaCodec.encode(this.writer, this.context, length > -1);
			if (this.result != null) {
				z = true;
			}
			return z;
		}


		@Override
		public byte[] getBytes() {
			return this.result;
		}


		/**
		 * The context serves as the handle, so traverse sets the current sheet on it.
		 */
		@Override
		public FormulaToken2 getHandle() {
			return this.context;
		}
	}

	/**
	 * A shared workbook keeps a revision log that row and column edits would break, so they are
	 * refused before anything changes.
	 */
	void ensureEditable() {
		if (this.viewSettings.isShared()) {
			throw new CellShiftException(10, "This operation is not allowed in a shared workbook.");
		}
	}

	// The workbook's file format is .xls (BIFF8, FileFormatUtil code 5).
	boolean isBiff8() {
		return this.zoomLevel == 5;
	}

	// The workbook's file format is one of the Office Open XML packages (xlsx, xlsm, xltx, xltm,
	// xlam, xlsb), whose shapes are DrawingML.
	boolean isOpenXml() {
		// For example, codes 6 and 16 count and 11 does not.
		return this.zoomLevel >= 6 && this.zoomLevel <= 10 || this.zoomLevel == 16;
	}

	/** Releases the sheets and their cells; a disposed workbook stays closed. */
	public void dispose() {
		if (this.closed) {
			return;
		}
		// closed is set before the sheets are disposed, so a second call returns at once even if
		// the first stopped part-way.
		this.closed = true;
		for (int i = 0; i < this.sheets.getCount(); ++i) {
			this.sheets.get(i).getWorksheet().dispose();
		}
		this.sheets.clear();
	}

	/** The workbook-wide settings (load options included). */
	ViewSettings getFormat() {
		return getViewSettings();
	}

	/** The settings that carry the workbook's culture (numbers, dates, formula keywords). */
	ViewSettings getLocale() {
		return getViewSettings();
	}


	/** The workbook-wide settings, as the text code reads the culture from them. */
	ViewSettings getOptions() {
		return getViewSettings();
	}
	// Printer settings of new page setups: high resolution (600 dpi, draft) instead of 300 dpi.
	private boolean highDpi;

	boolean isHighDpi() {
		return this.highDpi;
	}

	void setHighDpi(boolean highDpi) {
		this.highDpi = highDpi;
	}

	// Text lines laid out wide (24 units per line instead of 26).
	private boolean wide;

	boolean isWide() {
		return this.wide;
	}

	void setWide(boolean wide) {
		this.wide = wide;
	}

	/** The settings formula names are resolved with (PtgFactory normalises defined names by their culture). */
	ViewSettings getResolver() {
		return getViewSettings();
	}

	/** What the workbook keeps from its last package load for saving it back. */
	final SaveState saveContext = new SaveState();

	/** The package load's leftovers a later save uses: the index map the reader handed on. */
	static class SaveState {
		final StreamEntry entry = new StreamEntry();
	}

	/** The culture formula keywords (TRUE/FALSE) are read in. */
	Culture getFormulaLocale() {
		return getViewSettings().getLocale();
	}

	/** Gives error texts such as "#REF!" as formulas write them. */
	Culture getLocalizer() {
		return getViewSettings().getLocale();
	}

	/** Maps function names of formula text to the names the engine knows. */
	Culture getNameMapper() {
		return getViewSettings().getLocale();
	}

	/** The workbook's external book records (its sheets' name table). */
	NameTable getNameTable() {
		return this.sheets.getNameTable();
	}

	/** The workbook's theme, whose fill and line styles shapes' style references index. */
	private Theme theme = new Theme();

	Theme getTheme() {
		return this.theme;
	}

	/**
	 * A reader in the book's token form that evaluates formula texts in this book
	 * (ExpressionReader.evaluate); Workbook3.getFormulaStack is the font list.
	 */
	ExpressionReader getFormulaStack() {
		// Each call builds a new reader in the current mode's token form and ties it to this
		// workbook.
		ExpressionReader stack = createWriter();
		stack.stackBook = this;
		return stack;
	}

	/** The culture settings values typed into cells are read with (getParsers). */
	ViewSettings getSettings() {
		return this.getViewSettings();
	}

	// Text follows the DrawingML defaults (11-point new text, theme fonts on shapes): the Open XML
	// formats, as TextObject reads it.
	boolean isCompatMode() {
		return isOpenXml();
	}

	/** The settings linked files are read with (ViewSettings.resolver). */
	ViewSettings getLinkOptions() {
		return getViewSettings();
	}

	/**
	 * Whether changing a chart's fill drops the chart's stored picture (its alt data), so that
	 * the picture is drawn again from the chart (FillFormat.clearTarget).
	 */
	boolean resetAltData = true;
}
