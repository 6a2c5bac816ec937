/*
 * Serializes one sheet model into the inherited binary stream, driven entirely by fillContent.
 * fillContent writes an opening record, then calls the section writers in a fixed order that sets
 * the record order in the output, and ends with a closing record. Most optional sections return
 * early when their collection is empty or null. Non-empty sections are bracketed by numeric begin
 * and end records. Cell and range writers share context.formatMap to resolve cell formats, and
 * color records take the workbook cached at construction.
 */
package app.sheet;

import java.util.ArrayList;

import app.sheet.ByteBufferStream;
import app.sheet.BlobBuffer;

class SheetRecordWriter extends BaseWriter {

	/**
	 * Supplies the workbook, the formatMap used by every cell and span record, and the options
	 * that decide whether the worksheet is cleared after writing.
	 */
	private BuildContext context;

	private AuthRequest model;

	private Workbook book;

	/**
	 * book is read from context.workbook once, here, so a later change to the context's workbook
	 * does not affect this writer.
	 */
	SheetRecordWriter(BuildContext context, AuthRequest model) {
		super();
		this.context = context;
		this.book = context.workbook;
		this.model = model;
	}

	/**
	 * Skipped when the filter list is null or empty. Otherwise a ChartHeaderRecord opens the list,
	 * and each filter writes its own record, then its metadata, then a 503 closer. A 501 record
	 * closes the whole list.
	 */
	private void writeFilters() throws Exception {
		ScenarioList ark = model.sheet.filters;
		if (ark == null || ark.getCount() == 0) {
			return;
		}
		new ChartHeaderRecord(ark).write(stream);
		for (int f = 0; f < ark.getCount(); f++) {
			ItemInfo filter = ark.get(f);
			LoginPacket record = new LoginPacket(filter);
			record.write(stream);

			// Every metadata element is cast to Annotation, so any other element type throws
			// ClassCastException.
			for (Object c : filter.getMetadata()) {
				new AnnotationRecord((Annotation) c).write(stream);
			}

			BinaryRecordBase.writeRecord(503, stream);
		}

		BinaryRecordBase.writeRecord(501, stream);
	}

	/**
	 * Record 422 opens the list, and 424 closes each custom view. Each view writes its options
	 * record, then its optional view record (with isShadowed passed as the grid flag), then its
	 * marks, then its own page properties. Record 425 closes the list.
	 */
	private void writeRows() throws Exception {
		Sheet sheet = model.sheet;
		ListBase rows = sheet.renderOptionsList;
		if (rows == null || rows.getCount() == 0)
			return;

		new BinaryRecordBase(422).write(stream);
		for (Object o : sheet.renderOptionsList) {
			CustomView row = (CustomView) o;

			RenderOptionsRecord info = new RenderOptionsRecord(row);
			info.write(stream);

			SpanResizer sectionView = row.painter;

			if (sectionView != null) {
				writeView(sectionView, row.isShadowed());
			}

			CellReferenceList mergeList = row.shading;
			if (mergeList != null) {
				writeMarks(mergeList);
			}

			// Reuses writeSheetProperties with the view's own fields, so null or empty parts are
			// skipped exactly as they are for the sheet itself.
			writeSheetProperties(row.animator, row.title, row.sampler, row.cache);

			new BinaryRecordBase(424).write(stream);
		}

		new BinaryRecordBase(425).write(stream);
	}

	/**
	 * Runs only when some conditional formatting matches, and only formattings with
	 * hasMatching(true) are written. writeTableRows selects formattings by countMatching(false) ==
	 * 0 instead. This section is wrapped in an extension block closed by 36, with 1135 and 1136
	 * bracketing the list.
	 */
	private void writeSheetData() throws Exception {
		Sheet sheet = model.sheet;
		if (sheet.getConditionalFormats().hasMatchingItems() == false) {
			return;
		}
		new ExtensionBeginRecord().write(stream);

		new BinaryRecordBase(1135).write(stream);
		for (int i = 0; i < sheet.getConditionalFormats().getCount(); i++) {
			ConditionalFormatting row = sheet.getConditionalFormats().get(i);

			if (row.hasMatching(true)) {
				PayloadWriter crs = new PayloadWriter();
				crs.writePayload(row);
				crs.write(stream);

				for (int j = 0; j < row.getRuleCount(); j++) {
					ArrayValue el = row.getRule(j);

					ItemPacket esotf = new ItemPacket();
					esotf.encode(el);
					esotf.write(stream);

					// Rule types 4, 3 and 2 get an extra payload through the true-flag writers.
					// Any other type writes only its header record followed by the 1049 closer.
					int elType = el.getType();
					switch (elType) {

					case 4:
						writeMultiCells(el);
						break;

					case 3:
						writeRichMerge(el);
						break;

					case 2:
						writeShapeGroup(el);
						break;
					}

					new BinaryRecordBase(1049).write(stream);
				}

				new BinaryRecordBase(1047).write(stream);

			}
		}

		new BinaryRecordBase(1136).write(stream);
		new BinaryRecordBase(36).write(stream);
	}

	/**
	 * Both a null and an empty group list write nothing. Each group writes its record, then 1056,
	 * its streams, 1057 and 1042, all inside an extension block closed by 36.
	 */
	private void writeScenarios() throws Exception {
		Sheet sheet = model.sheet;
		if (sheet.getStreamGroups() == null)
			return;
		if (sheet.getStreamGroups().getCount() == 0)
			return;

		new ExtensionBeginRecord().write(stream);
		new BinaryRecordBase(1058).write(stream);
		for (Object g : sheet.getStreamGroups()) {
			RecordStreamGroup s = (RecordStreamGroup) g;
			RecordStreamGroupRecord sc = new RecordStreamGroupRecord(s);
			sc.write(stream);
			new BinaryRecordBase(1056).write(stream);
			for (RecordStream re : s.getStreams()) {
				SeriesTextRecord st = new SeriesTextRecord(re);
				st.write(stream);
			}
			new BinaryRecordBase(1057).write(stream);
			new BinaryRecordBase(1042).write(stream);
		}
		new BinaryRecordBase(1059).write(stream);
		new BinaryRecordBase(36).write(stream);
	}

	/**
	 * Only relationships whose type equals the slicer relationship string are kept. They are
	 * written in the iteration order of relationships.values(), and each contributes only its id.
	 */
	private void writeSlicers() throws Exception {
		RelationshipTable rels = model.relationshipTable;
		if (rels == null)
			return;

		ArrayList slicers = new ArrayList();
		for (Relationship v : rels.relationships.values())
			if (v.type.equals("http://schemas.microsoft.com/office/2007/relationships/slicer"))
				BlobBuffer.add(slicers, v);
		int count = slicers.size();
		if (count <= 0)
			return;

		new ExtensionBeginRecord().write(stream);
		new BinaryRecordBase(1079).write(stream);
		for (int k = 0; k < count; k++) {
			Relationship rel = (Relationship) slicers.get(k);
			SlicerRecord s = new SlicerRecord(rel.id);
			s.write(stream);
			new BinaryRecordBase(1082).write(stream);
		}
		new BinaryRecordBase(1080).write(stream);
		new BinaryRecordBase(36).write(stream);
	}

	private void writeEmbeddedObjects() throws Exception {
		// if not used
		ArrayList list = model.embeddedObjects;
		// model.embeddedObjects must be non-null.
		if (list.size() == 0)
			return;

		// Entries are written in list order, bracketed by 638 and 640. The size check above
		// already requires the list to be non-null.
		new BinaryRecordBase(638).write(stream);

		for (int i = 0; i < list.size(); i++) {
			EmbeddedObjectEntry item = (EmbeddedObjectEntry) list.get(i);
			new PayloadHeader(item).write(stream);
		}

		new BinaryRecordBase(640).write(stream);
	}

	private void writeConnections() throws Exception {
		// if not used
		if (model.importEntries.size() == 0)
			return;
		// importEntries is dereferenced by the size check, so it must be non-null even when
		// unused.
		new BinaryRecordBase(643).write(stream);
		ArrayList items = model.importEntries;
		for (int j = 0; j < items.size(); j++) {
			ImportEntry conn = (ImportEntry) items.get(j);
			ImportEntryRecord ctc = new ImportEntryRecord(conn);
			ctc.write(stream);
		}
		new BinaryRecordBase(645).write(stream);
	}

	private void writeQueryTables() throws Exception {
		// If not used
		int k = model.layerPairs.size();
		if (k == 0)
			return;
		// The opening record carries the pair count k. Each pair then contributes only its target
		// value as a Utf16Record, and 662 closes the list.
		new BinaryRecordBase(660, k).write(stream);

		for (LayerPair e : (ArrayList<LayerPair>) model.layerPairs) {
			Utf16Record st = new Utf16Record(e.target.value);
			st.write(stream);
		}

		new BinaryRecordBase(662).write(stream);
	}

	/**
	 * Writes no begin or end record of its own; fillContent calls it only when externalLinks is
	 * non-null and non-empty.
	 */
	private void writeImages() throws Exception {

		for (int i = 0; i < model.externalLinks.size(); i++) {
			ExternalLinkInfo hp = (ExternalLinkInfo) model.externalLinks.get(i);

			HyperlinkRecord cu = new HyperlinkRecord();
			cu.writeHyperlink(hp);
			cu.write(stream);
		}

	}

	/**
	 * Writes the column groups; gaps before, between and after them are filled with the
	 * open-ended group, if there is one.
	 */
	private void writeBreaks() throws Exception {

		// If nothing to write, do nothing.
		ChannelState cp;

		RangeSpans cci = model.sheet.getWorksheet().getRangeSpans();
		// With no listed groups, the section is written only for a non-default open-ended group.
		// Otherwise not even the 390 and 391 pair is emitted.
		if (cci.getCount() == 0) {
			// one more column is necessary if it has open-ended group
			cp = cci.tail;
			if (cp == null || cp.isNonDefault() == false)
				return;
		}

		new BinaryRecordBase(390).write(stream);

		// lastCol becomes the first column of the open-ended group when one exists, and 16383 is
		// the highest column any record here covers.
		int lastCol = 16383;
		ChannelState lastGroup = null;
		DoubleSpanRecord dsr;
		// sr holds the first column not yet covered by a written record.
		int sr = 0;

		// copy the open-ended group so it can be written around the listed groups
		cp = cci.tail;
		// Because the constructor builds a new object, the setLevel calls below change only
		// lastGroup and leave cci.tail untouched.
		if (cp != null && cp.isNonDefault()) {
			cp = new ChannelState(cp.getLevel(), model.sheet, cci.getSettings(), cp);
			lastGroup = cp;
			lastCol = cp.getLevel();
		} else {
			cp = null;
		}

		/*
		 * When some columns are defined as group, write out them.
		 */
		for (int i = 0; i < cci.getCount(); i++) {
			cp = cci.getEntryAt(i);

			int currMinor = cp.getLevel();

			// fill the gap before the current group with the open-ended group.
			if (currMinor - sr != 0 && lastGroup != null && currMinor > lastCol) {
				int lastMajor = (sr < lastCol) ? lastCol : sr;
				lastGroup.setLevel(lastMajor);

				dsr = new DoubleSpanRecord();
				dsr.fill(lastGroup, currMinor - 1, ColumnWidthUtil.resolve(book.getSheets()), context.formatMap);
				dsr.write(stream);
			}

			cp.getIndex();
			int prevGroup = 0;
			// This inner loop advances the outer index i while following entries sit in adjacent
			// columns and match cp. On the first mismatch it steps i back, so the outer loop's i++
			// revisits that entry. For example, matching groups at 3, 4 and 5 followed by one at 7
			// give one record for 3..5, and 7 starts the next pass.
			for (i++; i < cci.getCount(); i++) {

				ChannelState next = cci.getEntryAt(i);
				if (next.getLevel() != (currMinor + prevGroup) + 1 || cp.isSameAs(next) == false) {
					i--;
					break;
				}
				prevGroup++;
			}

			dsr = new DoubleSpanRecord();
			dsr.fill(cp, currMinor + prevGroup, ColumnWidthUtil.resolve(book.getSheets()), context.formatMap);
			dsr.write(stream);

			// Moves sr past the last column just written, which is currMinor + prevGroup.
			sr = cp.getLevel() + prevGroup + 1;
		}

		/*
		 * Process the open-ended group column after specified column groups. There might be no
		 * contiguous group. Need to specify group column range correctly.
		 */
		if (lastGroup != null && sr <= 16383) {
			// The trailing open-ended record runs from max(sr, lastCol) through 16383. With no
			// listed groups, sr is 0, so this reduces to lastCol..16383; for example, sr 6 and
			// lastCol 10 give 10..16383.
			sr = sr >= lastCol ? sr : lastCol;
			lastGroup.setLevel(sr);
			dsr = new DoubleSpanRecord();
			dsr.fill(lastGroup, 16383, ColumnWidthUtil.resolve(book.getSheets()), context.formatMap);
			dsr.write(stream);
		}

		new BinaryRecordBase(391).write(stream);
	}

	private void writeCellValues() throws Exception {

		// The 145 and 146 pair is written even when the row store is empty.
		new BinaryRecordBase(145).write(stream);

		Worksheet cs = model.sheet.getWorksheet();

		IndexRangeMap li = cs.getRowStore();
		if (li.size() > 0) {
			CellListener cli = cs.getCellTable();
			// Walks every stored row index in order, and a negative value from next() ends the
			// walk.
			IntIterator itr = li.getRangeAt(-1, -1, false);
			int i;
			while ((i = itr.next()) >= 0) {
				SheetRow rci = cli.rowAt(i, false);
				// A row with no cells writes only a span record covering columns 0..0, through
				// writeFormulaCell.
				if (rci.row.size() == 0) {
					writeFormulaCell(rci.row);
				} else {
					writeRowCells(cs, rci);
				}
			}

		}

		new BinaryRecordBase(146).write(stream);
	}

	private void writePageSetup() throws Exception {
		// Always written. The sheet view header, the view with the sheet's gridline flag, and the
		// marks sit inside 133..134, with 138 before the closer.
		new BinaryRecordBase(133).write(stream);

		SheetViewRecord setupi = new SheetViewRecord();
		setupi.buildHeader(model.sheet);
		setupi.write(stream);

		writeView(model.sheet.getView(), model.sheet.isDisplayGridlines());

		writeMarks(model.sheet.getMarks());

		new BinaryRecordBase(138).write(stream);

		new BinaryRecordBase(134).write(stream);
	}

	@Override
	void fillContent() throws Exception {

		// Records 129 and 130 bracket the whole sheet. Each conditional call below writes its
		// section only when that part of the model is present.
		Sheet sheet = model.sheet;

		new BinaryRecordBase(129).write(stream);

		ConnectPacket pri = new ConnectPacket();
		pri.writeHeader(sheet);
		pri.write(stream);

		writeDimension();

		writePageSetup();

		writeTheme(sheet, book);

		writeBreaks();

		writeCellValues();

		if (model.sheet.protection != null) {
			new SheetProtectionRecord(sheet.getProtection()).write(stream);
		}

		writeNotes();

		writeFilters();

		if (sheet.hasFormulaParser()) {
			writeShapes(sheet.getFormulaParser(), stream);
		}

		writeRows();

		if (sheet.getWorksheet().mergedAreas != null && sheet.getWorksheet().mergedAreas.getCount() != 0) {
			writeSharedStrings(sheet);
		}

		// writeTableRows is reached only when formulaEvents is non-null, although it reads the
		// conditional format list.
		if (sheet.formulaEvents != null && sheet.getConditionalFormats().getCount() != 0) {
			writeTableRows(sheet);
		}
		if (sheet.getConditionalRules().getCount() != 0) {
			writeExtensions(sheet);
		}

		if (model.externalLinks != null && model.externalLinks.size() > 0) {
			writeImages();
		}

		writeSheetProperties(sheet.getPageSetup(), model.tabName, sheet.getRowBreaks(), sheet.getColumnBreaks());

		// model.drawingRelId must be non-null. Only its text may be null.
		String drawingRelId = model.drawingRelId.text;
		if (drawingRelId != null) {
			new DrawingRelIdRecord(drawingRelId).write(stream);
		}

		// curState, saveState and prefix are each optional, and a null value simply omits its
		// record.
		String curState = model.curState;
		if (curState != null) {
			new CurStateRecord(curState).write(stream);
		}
		String save = model.saveState;
		if (save != null) {
			new SaveStateRecord(save).write(stream);
		}
		String pre = model.prefix;
		if (pre != null) {
			new NameRecord(pre).write(stream);
		}

		writeEmbeddedObjects();

		writeConnections();

		writeQueryTables();

		writeSheetData();

		writeScenarios();

		writeSlicers();

		new BinaryRecordBase(130).write(stream);

		// Clearing happens only after every section above has read the worksheet.
		if (context.options.shouldClear()) {
			model.sheet.getWorksheet().clear();
		}
	}

	/**
	 * Static, so it writes to the stream it is given rather than this writer's own. The header
	 * record comes first, then each column writes an ExtendedValueRecord, a type-specific record
	 * set and a 164 closer, and 162 closes the group.
	 */
	static void writeShapes(FormulaParser parser, ByteBufferStream os) throws Exception {

		AutoFilterBeginRecord nri = new AutoFilterBeginRecord(parser.getHeader());
		nri.write(os);

		for (int i = 0; i < parser.columns.size(); i++) {
			FilterColumn sh = (FilterColumn) parser.columns.get(i);
			// Columns of type 6 are skipped completely, with no 164 closer either.
			if (sh.getFilterType() == 6) {
				continue;
			}
			ExtendedValueRecord sd = new ExtendedValueRecord(sh);
			sd.write(os);
			BinaryRecordBase so = null;
			int shType = sh.getFilterType();
			switch (shType) {
			case 0:
				ColorFilter lt = (ColorFilter) sh.getFilter();
				PlotterRecord plotter = new PlotterRecord();
				so = plotter;
				plotter.fill(lt);
				so.write(os);
				break;
			case 2:
				ValueEntry rt = (ValueEntry) sh.getFilter();
				ValueRecord value = new ValueRecord();
				so = value;
				value.writeData(rt);
				so.write(os);
				break;
			case 5:
				Top10Filter ct = (Top10Filter) sh.getFilter();
				OutlineStateRecord outline = new OutlineStateRecord();
				so = outline;
				outline.fill(ct);
				so.write(os);
				break;
			case 1:
				CustomFilters ppt = (CustomFilters) sh.getFilter();
				// The second value is 1 only for a multiple list holding more than one custom
				// filter, so a multiple list with a single filter still gives 0.
				so = new BinaryRecordBase(172, (ppt.isMultiple() && ppt.getCount() > 1) ? 1 : 0);
				so.write(os);
				for (int k = 0; k < ppt.getCount(); k++) {
					CustomFilter pt = ppt.get(k);
					OperandRecord operand = new OperandRecord();
					operand.fill(pt);
					operand.write(os);
				}
				so = new BinaryRecordBase(173);
				so.write(os);
				break;
			case 3:
				ValueFilters sp = (ValueFilters) sh.getFilter();
				new ValueListRecord(sp).write(os);
				// Each list item is either a DateCondition or is cast to String; any other type
				// throws ClassCastException.
				for (int k = 0; k < sp.getCount(); k++) {
					Object o = sp.get(k);
					if (o instanceof DateCondition) {
						DateConditionRecord condition = new DateConditionRecord();
						so = condition;
						condition.fill((DateCondition) o);
					} else {
						so = new TextValueRecord((String) o);
					}
					so.write(os);
				}

				so = new BinaryRecordBase(166);
				so.write(os);
				break;
			case 4:
				IconFilter sfp = (IconFilter) sh.getFilter();
				SpatialValueRecord spatial = new SpatialValueRecord();
				so = spatial;
				spatial.fill(sfp);
				so.write(os);
				break;
			}
			// Filter types that match no case still get their ExtendedValueRecord and this closer.
			so = new BinaryRecordBase(164);
			so.write(os);
		}

		BinaryRecordBase so = new BinaryRecordBase(162);
		so.write(os);
	}

	/**
	 * Writes a span record for the row's first and last columns, then one value record per cell.
	 * Formula records, when a cell has them, follow that cell's value record.
	 */
	private void writeRowCells(Worksheet sheet, SheetRow rci) throws Exception {

		CellSheet als = rci.row;

		RowSpanRecord ai = new RowSpanRecord();
		ai.fill(als, als.columnAt(0), als.columnAt(als.size() - 1), context.formatMap);
		ai.write(stream);

		sheet.getCellTable();
		IntIterator itr = als.getRangeAt(-1, -1, false);
		// One 18-byte buffer is reused for every cell. Each encoder returns how many bytes it
		// filled, and only that prefix is written.
		byte[] buffer = new byte[18];
		Cell cell = null;
		Cell prevCell;

		int i;
		while ((i = itr.next()) >= 0) {

			int bufIndex = 0;
			prevCell = cell;
			cell = new Cell(rci, i);

			// a cell that does not directly follow the previous one starts a new run
			boolean isFirst = true;
			// isFirst is false only when the cell sits directly after the previous one. For
			// example, columns 2, 3 and 5 give true, false and true.
			if (prevCell != null) {
				if (prevCell.getColumn() + 1 == cell.getColumn()) {
					isFirst = false;
				}
			}

			// Types 1 and 6 share FormulaCellWriter. Type 3 takes no isFirst flag, and type 5
			// writes a full DateCellRecord instead of using the buffer.
			switch (cell.value.type) {

			case 1:
			case 6:
				bufIndex = FormulaCellWriter.write(buffer, isFirst, cell, context.formatMap);
				stream.write(buffer, 0, bufIndex);
				break;
			case 2:
				bufIndex = RecordHeaderWriter.writeHeader(buffer, isFirst, cell, context.formatMap);
				stream.write(buffer, 0, bufIndex);
				break;
			case 3:
				bufIndex = IndexCellWriter.write(buffer, cell, context.formatMap);
				stream.write(buffer, 0, bufIndex);
				break;
			case 4:
				bufIndex = HeaderWriter.writeHeader(buffer, isFirst, cell, context.formatMap);
				stream.write(buffer, 0, bufIndex);
				break;
			case 5:
				DateCellRecord ri = new DateCellRecord();
				ri.fill(cell, context.formatMap);
				ri.write(stream);
				break;
			case 0:
				bufIndex = SectionWriter.writeSectionHeader(buffer, isFirst, cell, context.formatMap);
				stream.write(buffer, 0, bufIndex);
				break;
			}
			if (cell.hasFormulaRecord()) {
				if (cell.isFormula()) {
					FormulaRecord pfti = new FormulaRecord(cell.getFormula());
					pfti.write(stream);
				} else if (cell.isFutureFormula()) {
					FutureFormulaRecord ppt = new FutureFormulaRecord(cell.getFormula());
					ppt.write(stream);
				}
			}
		}

	}

	/**
	 * The flag selects between the two encodings used by the true-flag and false-flag rule paths.
	 */
	private void writeCellRange(ConditionalFormatValue range, boolean isExcel2010) throws Exception {
		new HeaderPacket(range, isExcel2010).write(stream);
	}

	/**
	 * This is the false-flag icon-set variant used by writeTableRows. It writes no cache points
	 * and closes with 466.
	 */
	private void writeObjectGroup(ArrayValue part) throws Exception {
		PercentBands ctrl2d = part.getPercentBands();

		IconSetRecord iconSet = new IconSetRecord(false);
		iconSet.writeFlags(ctrl2d);
		iconSet.write(stream);

		for (int i = 0; i < ctrl2d.getPoints().getCount(); i++) {
			ConditionalFormatValue cr = ctrl2d.getPoints().get(i);
			writeCellRange(cr, false);
		}

		new BinaryRecordBase(466).write(stream);
	}

	private void writePictureOptions(PageSetup pageSetup) throws Exception {
		PageSetupOptionsRecord pi = new PageSetupOptionsRecord();
		pi.fill(pageSetup);
		pi.write(stream);
		new BinaryRecordBase(480).write(stream);
	}

	/**
	 * Every part is optional. Page setup writes three records before the breaks and its options
	 * after them, and the row and column break lists close with 393 and 395 respectively.
	 */
	private void writeSheetProperties(PageSetup pr, String tabName, PageBreakList rowBreaks, ColumnVisitor colBreaks) throws Exception {

		if (pr != null) {
			new PageSetupRecord(pr).write(stream);

			new StatsRecord(pr).write(stream);

			new TabNameRecord(pr, tabName).write(stream);
		}

		if (rowBreaks != null && rowBreaks.getCount() > 0) {
			new RowBreaksRecord(rowBreaks).write(stream);
			for (int i = 0; i < rowBreaks.getCount(); i++) {
				HeaderBuilder hpi = new HeaderBuilder();
				hpi.writeHeaderFromRecord(rowBreaks.get(i));
				hpi.write(stream);
			}
			new BinaryRecordBase(393).write(stream);
		}

		if (colBreaks != null && colBreaks.getCount() > 0) {
			new ColumnBreaksRecord(colBreaks).write(stream);

			for (int i = 0; i < colBreaks.getCount(); i++) {
				HeaderBuilder hpi = new HeaderBuilder();
				hpi.writeHeaderFromAlt(colBreaks.get(i));
				hpi.write(stream);
			}
			new BinaryRecordBase(395).write(stream);
		}

		if (pr != null) {
			writePictureOptions(pr);
		}
	}

	/**
	 * A null view writes nothing. The sheet's own view options are always used, even for a custom
	 * view.
	 */
	private void writeView(SpanResizer v, boolean showGrid) throws Exception {
		if (v == null)
			return;
		ViewRecord i = new ViewRecord();
		i.fill(v, showGrid, model.sheet.getViewOptions());
		i.write(stream);
	}

	/**
	 * A count block comes first, then one IndexHeaderBlock per rule, and 574 closes the list.
	 */
	private void writeExtensions(Sheet sheet) throws Exception {

		// If not use, do nothing
		if (sheet.getConditionalRules().getCount() == 0)
			return;

		ItemCountBlock eli = new ItemCountBlock();
		eli.fillCount(sheet.getConditionalRules());
		eli.write(stream);

		for (int i = 0; i < sheet.getConditionalRules().getCount(); i++) {
			ConditionalRule rfi = sheet.getConditionalRules().get(i);
			IndexHeaderBlock rfai = new IndexHeaderBlock();
			rfai.fill(rfi);
			rfai.write(stream);
		}

		new BinaryRecordBase(574).write(stream);
	}

	private void writeTheme(Sheet sheet, Workbook book) throws Exception {
		ThemeRecord thi = new ThemeRecord(sheet, book);
		thi.write(stream);
	}

	/**
	 * Writes no bracketing records. Every element is cast to CellRangeTracker.
	 */
	private void writeMarks(CellReferenceList ppr3) throws Exception {

		// If nothing to write, do nothing.
		if (ppr3 == null)
			return;

		for (int i = 0; i < ppr3.size(); i++) {
			CellRangeTracker cr = (CellRangeTracker) ppr3.get(i);
			HeaderedRecord mai = new HeaderedRecord();
			mai.writeHeader(cr);
			mai.write(stream);
		}
	}

	/**
	 * Used for rows with no cells, so the span is fixed at columns 0..0.
	 */
	private void writeFormulaCell(CellSheet content) throws Exception {

		RowSpanRecord ai = new RowSpanRecord();
		ai.fill(content, 0, 0, context.formatMap);
		ai.write(stream);
	}

	/**
	 * This is the true-flag icon-set variant. It adds the cached points when hasCache is true and
	 * closes with 1155.
	 */
	private void writeMultiCells(ArrayValue part) throws Exception {
		PercentBands ctrl2d = part.getPercentBands();

		IconSetRecord iconSet;
		iconSet = new IconSetRecord(true);

		iconSet.writeFlags(ctrl2d);
		iconSet.write(stream);

		ConditionalFormatValue cr;

		for (int i = 0; i < ctrl2d.getPoints().getCount(); i++) {
			cr = ctrl2d.getPoints().get(i);
			writeCellRange(cr, true);
		}

		if (ctrl2d.hasCache()) {
			for (int i = 0; i < ctrl2d.getCache().getCount(); i++) {
				IndexedPoint cc = ctrl2d.getCache().get(i);
				new IndexedPointRecord(cc).write(stream);
			}
		}

		new BinaryRecordBase(1155).write(stream);
	}

	private void writeTableRows(Sheet sheet) throws Exception {

		// If not use, do nothing
		if (sheet.getConditionalFormats().getCount() == 0)
			return;

		// prepare() runs once before the loop, and only formattings with countMatching(false) == 0
		// are written.
		sheet.getConditionalFormats().prepare();

		for (int i = 0; i < sheet.getConditionalFormats().getCount(); i++) {
			ConditionalFormatting row = sheet.getConditionalFormats().get(i);

			if (row.countMatching(false) == 0) {
				ConditionalFormattingRecord data = new ConditionalFormattingRecord();
				data.fill(row);
				data.write(stream);

				for (int k = 0; k < row.getRuleCount(); k++) {
					ArrayValue el = row.getRule(k);
					ArrayValueRecord colHeader = new ArrayValueRecord();
					colHeader.fill(el);
					colHeader.write(stream);

					if (el.getType() == 4) {
						writeObjectGroup(el);
					} else if (el.getType() == 3) {
						// A type 3 rule is followed by an extension block that carries the rule
						// info's key after the data bar.
						writeOleObject(el);

						new ExtensionBeginRecord().write(stream);
						new InfoKeyRecord(el.getInfo().getKey()).write(stream);
						new BinaryRecordBase(36).write(stream);

					} else if (el.getType() == 2) {
						writeAnchor(el);
					}

					new BinaryRecordBase(464).write(stream);
				}
				new BinaryRecordBase(462).write(stream);
			}
		}
	}

	/**
	 * This is the false-flag data bar: start rule, end rule, a single color, then 468.
	 */
	private void writeOleObject(ArrayValue part) throws Exception {

		DataBarFormat info = part.getDataBar();

		DataBarRecord hii = new DataBarRecord(info, false);
		hii.write(stream);

		writeCellRange(info.startRule, false);
		writeCellRange(info.endRule, false);

		ColorSpecRecord pi = new ColorSpecRecord(info.getColor(), book, false);
		pi.write(stream);

		new BinaryRecordBase(468).write(stream);
	}

	private void writeSharedStrings(Sheet sheet) throws Exception {
		MergedAreaList marli = sheet.getWorksheet().mergedAreas;

		// The opening record carries the merged-area count, and each area becomes one
		// IdentifierBlock.
		new BinaryRecordBase(177, marli.getCount()).write(stream);

		for (int i = 0; i < marli.getCount(); i++) {
			CellArea range = marli.getArea(i);
			new IdentifierBlock(range).write(stream);
		}

		new BinaryRecordBase(178).write(stream);

	}

	private void writeRichMerge(ArrayValue part) throws Exception {
		DataBarFormat info = part.getDataBar();

		DataBarRecord hii = new DataBarRecord(info, true);
		hii.write(stream);

		writeCellRange(info.startRule, true);
		writeCellRange(info.endRule, true);

		// Colors are added in a fixed order: the fill color when fill mode is 1, the fill color
		// when color fill mode is 0, the border color when border mode is 0, and the axis color
		// unless axis mode is 2. For example, modes 1, 1, 0 and 2 yield two records, one for the
		// fill color and one for the border color.
		ArrayList images = new ArrayList();
		if (info.getFillOptions().getMode() == 1) {
			BlobBuffer.add(images, (info.getFillOptions()).getColor());
		}
		if ((info.getColorOptions()).getFillMode() == 0) {
			BlobBuffer.add(images, (info.getColorOptions()).getFillColor());
		}
		if ((info.getColorOptions()).getBorderMode() == 0) {
			BlobBuffer.add(images, (info.getColorOptions()).getBorderColor());
		}
		if (info.getAxisMode() != 2) {
			BlobBuffer.add(images, info.getAxisColor());
		}

		for (ColorDefinition imagePlace : (ArrayList<ColorDefinition>) images) {
			ColorSpecRecord pi = new ColorSpecRecord(imagePlace, book, true);
			pi.write(stream);
		}

		new BinaryRecordBase(1156).write(stream);
	}

	private void writeNotes() throws Exception {
		AllowEditRangeList notes = model.sheet.getAllowEditRanges();
		// getAllowEditRanges must be non-null. The entries are written without bracketing records.
		if (notes.getCount() == 0)
			return;
		for (int i = 0; i < notes.getCount(); i++) {
			MarkupElement dti = notes.get(i);
			MarkupElementRecord si = new MarkupElementRecord(dti);
			si.write(stream);
		}
	}

	/**
	 * Rules are written in max, mid, min order but colors in low, mid, high order. Both middle
	 * entries appear only when midRule is non-null, and this variant closes with 470.
	 */
	private void writeAnchor(ArrayValue part) throws Exception {

		ColorScale info = part.getColorScale();

		new BinaryRecordBase(469).write(stream);

		writeCellRange(info.maxRule, false);
		if (info.midRule != null) {
			writeCellRange(info.midRule, false);
		}
		writeCellRange(info.minRule, false);

		ColorSpecRecord pi = new ColorSpecRecord(info.getLowColor(), book, false);
		pi.write(stream);
		if (info.midRule != null) {
			pi = new ColorSpecRecord(info.getMidColor(), book, false);
			pi.write(stream);
		}
		pi = new ColorSpecRecord(info.getHighColor(), book, false);
		pi.write(stream);

		new BinaryRecordBase(470).write(stream);
	}

	private void writeDimension() throws Exception {

		int lastRow;

		Worksheet sheet = model.sheet.getWorksheet();
		byte[] buffer = new byte[19];
		int bufIndex = 0;
		int firstRow = 0, firstCol = 0;
		lastRow = sheet.getEffectiveRow(0);
		// A negative lastRow or lastCol means the sheet has no data, so the range falls back to
		// 0,0 through 0,0.
		int lastCol = sheet.getMaxColumnOr((short) -1);

		if (lastRow >= 0 && lastCol >= 0) {
			firstRow = sheet.getLastRowWithData();
			firstCol = sheet.getHeightIndex();
		} else {
			lastRow = 0;
			lastCol = 0;
		}

		// After three fixed leading bytes, the area is written at offset 3, and all 19 bytes are
		// always sent.
		buffer[bufIndex++] = (byte) 0x94;
		buffer[bufIndex++] = 0x01;
		buffer[bufIndex++] = 0x10;
		CellArea range = CellArea.create(firstRow, firstCol, lastRow, lastCol);
		ByteUtil.putArea(range, buffer, bufIndex);
		stream.write(buffer, 0, 19);
	}

	/**
	 * This is the true-flag color scale, with the same ordering as writeAnchor, bracketed by 1157
	 * and 1158.
	 */
	private void writeShapeGroup(ArrayValue part) throws Exception {

		new BinaryRecordBase(1157).write(stream);
		ColorScale info = part.getColorScale();
		writeCellRange(info.maxRule, true);
		if (info.midRule != null) {
			writeCellRange(info.midRule, true);
		}
		writeCellRange(info.minRule, true);

		ColorSpecRecord pi = new ColorSpecRecord(info.getLowColor(), book, true);
		pi.write(stream);
		if (info.midRule != null) {
			pi = new ColorSpecRecord(info.getMidColor(), book, true);
			pi.write(stream);
		}
		pi = new ColorSpecRecord(info.getHighColor(), book, true);
		pi.write(stream);

		new BinaryRecordBase(1158).write(stream);
	}

}
